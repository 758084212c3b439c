package com.talbevia.live.activity.main.homepage.pages

/** State shared by the live home pages: isBack asks the next list load to scroll back to the top. */
object BaseHomeSubPage {
    @JvmStatic
    var isBack = false

    @JvmStatic
    fun setNeedRefresh(needRefresh: Boolean) {
        isBack = needRefresh
    }
}
