/*
 * Binds hot-anchor rows with the host's nickname and the room title, and setType decides whether
 * titles carry a ranking place.
 */
package com.talbevia.live.activity.main.homepage.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.LiveModel
import com.talbevia.live.R

/** Grid of hot anchors; type 0 is the ranking, whose rows show their place. */
class HotAnchorAdapter : BaseQuickAdapter<LiveModel, BaseViewHolder>(R.layout.item_live_anchor) {
    private var type = 0

    fun setType(type: Int) {
        this.type = type
        // Rebinds every visible row so the place prefix appears or vanishes at once rather than on
        // the next scroll.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        // The place is one more than the adapter position, so the row at position 0 reads "1. "
        // before its title, and any type other than 0 adds nothing.
        val place = if (type == 0) "${helper.adapterPosition + 1}. " else ""
        helper.setText(R.id.tvAnchorName, item.host.nickname)
            .setText(R.id.tvRoomTitle, place + item.title)
    }
}
