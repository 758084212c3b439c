package com.example.basebean.bean

/** The reply to a goal-reward claim: the claimed task and the text shown to the user. */
class GoalClaimBean {
    var task_id: String = ""
    var desctxt: String = ""
}
