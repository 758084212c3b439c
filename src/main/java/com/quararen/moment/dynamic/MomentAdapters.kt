package com.quararen.moment.dynamic

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.basebean.bean.MomentModel
import com.example.basebean.bean.TopicBean
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.quararen.moment.R

/**
 * The feed's row adapter with its taps joined: the avatar or live badge of an anchor on live enters the
 * room, like toggles, follow follows the author, "more" on one's own moment deletes it, a #topic# opens
 * the topic. [hideComment] hides the comment count.
 */
fun Context.newMomentAdapter(
    owner: LifecycleOwner,
    onEnterRoom: (MomentModel) -> Unit,
    vm: DynamicVm,
    layoutManager: LinearLayoutManager,
    fragmentManager: FragmentManager,
    outGiftAniHelper: OutGiftAniHelper,
    hideComment: Boolean
): BaseQuickAdapter<MomentModel, *> {
    val adapter = DynamicAdapter(owner)
    adapter.hideComment = hideComment
    adapter.topicClickListener = { name, id ->
        TopicDetailsActivity.start(this, TopicBean().apply { content = name; this.id = id })
    }
    adapter.setOnItemChildClickListener { _, view, position ->
        val model = adapter.getItem(position) ?: return@setOnItemChildClickListener
        when (view.id) {
            R.id.ivAvatar, R.id.llLiving -> if (model.isOn_live) onEnterRoom(model)
            R.id.tvLike -> vm.like(model) { adapter.refreshNotifyItemChanged(position) }
            R.id.follow_webp -> vm.follow(position, model)
            R.id.flMore -> if (model.uid == UserInfoManager.getUserId().toString()) vm.delete(model)
        }
    }
    return adapter
}
