/*
 * Binds each search result's nickname and follow label, choosing the followed or follow string
 * from isFollow.
 */
package com.galmeto.module.search.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.SearchModel
import com.talbevia.live.R

/** Search results: a user with a follow button (or the followed mark). */
class SearchAdapter : BaseQuickAdapter<SearchModel, BaseViewHolder>(R.layout.item_search) {
    override fun convert(helper: BaseViewHolder, item: SearchModel) {
        // Taps on the follow button and cover are reported through the adapter's child click
        // listener, not handled here.
        helper.setText(R.id.tvNickname, item.nickname)
            .setText(R.id.tvFollow, mContext.getString(if (item.isFollow) R.string.search_followed else R.string.search_follow))
            .addOnClickListener(R.id.tvFollow, R.id.searchCover)
    }
}
