package com.galmeto.base.constants

object AppConstant {
    /** Where a web page was opened from, relative to a live room. */
    object LiveRoomType {
        val outLiveRoom = 1
    }
}
