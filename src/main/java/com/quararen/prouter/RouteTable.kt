package com.quararen.prouter

/** Route path -> activity class name. Each area adds its screens here, one line each. */
object RouteTable {
    val routes = hashMapOf(
        "/login/login" to "com.galmeto.biz.login.LoginActivity",
        "/main/main" to "com.talbevia.live.activity.main.MainActivity",
        "/liveroom/ViewerLiveRoomActivity" to "com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity",
    )
}
