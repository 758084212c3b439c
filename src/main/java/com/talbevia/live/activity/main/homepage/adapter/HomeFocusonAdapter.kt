/*
 * Binds each followed anchor's row in the shared item_live_anchor layout: the host's nickname, and
 * a live-on or live-off label chosen from the model's online_live flag.
 */
package com.talbevia.live.activity.main.homepage.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.LiveModel
import com.talbevia.live.R

/** Strip of followed anchors, each marked live or not. */
class HomeFocusonAdapter : BaseQuickAdapter<LiveModel, BaseViewHolder>(R.layout.item_live_anchor) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        // Only the exact string "1" picks live_on, and any other value, null included, shows
        // live_off.
        helper.setText(R.id.tvAnchorName, item.host.nickname)
            .setText(R.id.tvRoomTitle, mContext.getString(if (item.online_live == "1") R.string.live_on else R.string.live_off))
    }
}
