package com.example.basebean.bean

/** A fan-group goal. status: 0 needs a charge, 1 to do, 2 reward can be claimed, 3 done. */
class GroupGoalBean {
    var id: Int = 0
    var status: Int = 0
    var title: String = ""
    var intimacy: Int = 0
}
