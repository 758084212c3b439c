package com.example.basebean.bean

/** The app's web config: the golden-autumn card page warmed up in the web cache. */
class AppConfigBean {
    var golden_autumn_card: WebCard = WebCard()

    class WebCard {
        var href: String = ""
    }
}

/** The Maotai event: whether it runs and whether the user has bought (0 none). */
class MaoTaiBean {
    var isMaotaiTune: Boolean = false
    var isBuy: Int = 0
}

/** Today's daily sign-in: the day in the run and its reward. */
class SignBean {
    var day: Int = 0
    var reward: String = ""
}

/** An activity the server announces. */
class ActiveBean {
    var title: String = ""
    var content: String = ""
    var url: String = ""
}
