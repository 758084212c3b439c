package com.galmeto.module.chat.conv

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.im.IMConversationItem
import com.example.basebean.bean.im.IMConversationType
import com.example.libv2im.V2MessageTool
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.module.chat.ChatReposity
import com.galmeto.module.chat.UnreadMsgHelper
import com.im.libim.IMManagerUser
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.tencent.imsdk.v2.V2TIMManager

/**
 * The messages tab: the user's one-to-one IM conversations (pinned first, then newest first), the guild group
 * conversation and the newest official message, member application and moment notice. The "anchorUid" argument
 * is set when the list is shown inside a live room.
 */
class ConversationViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    val anchorUid: String? = bundle?.getString("anchorUid")
    val officialMsgData = MutableLiveData<ConversationNotice?>()
    val applyMemberData = MutableLiveData<ConversationNotice?>()
    val momentMsgData = MutableLiveData<ConversationNotice?>()
    val groupConversationData = MutableLiveData<IMConversationItem?>()
    val conversationListData = MutableLiveData<List<IMConversationItem>?>()

    fun loadConversations() {
        val tool = IMManagerUser.getImService() as? V2MessageTool
        val items = V2TIMManager.getConversationManager().conversationList.mapNotNull { tool?.convertConversation(it) }
        val uid = UserInfoManager.getUserId()
        // The guild's group is picked once the backend has named it: the main screen asks too, but its answer may come
        // after this load.
        getRepo(UserReposity::class.java).getOrganizeUserType(uid).subscribe({ guild ->
            GuildInfoManager.updateOrganizeUserType(guild)
            groupConversationData.value = V2TIMManager.getConversationManager().conversationList
                .firstOrNull { it.groupID != null && it.groupID == guild.group_id }?.let { tool?.convertConversation(it) }
        }, { groupConversationData.value = null })
        // A mutable list: the fragment edits the adapter's list in place when the IM reports changes.
        conversationListData.value = ArrayList(items.filter {
            it.imConversationType == IMConversationType.C2C && it.conversationID != "c2c_admin"
        }.sortedWith(ConversationListAdapter.ORDER))
        val repo = getRepo(ChatReposity::class.java)
        repo.latestNotice(uid, "official").subscribe({ officialMsgData.value = it }, { officialMsgData.value = null })
        repo.latestNotice(uid, "apply").subscribe({ applyMemberData.value = it }, { applyMemberData.value = null })
        repo.latestNotice(uid, "moment").subscribe({ momentMsgData.value = it }, { momentMsgData.value = null })
    }

    /** Marks the notices and every one-to-one conversation read, then calls back, whether or not the server call worked. */
    fun markAllRead(callback: () -> Unit) {
        val markIm = {
            val manager = V2TIMManager.getConversationManager()
            manager.conversationList.filter { it.groupID == null }.forEach { manager.markConversationRead(it.conversationID) }
            callback()
        }
        getRepo(ChatReposity::class.java).readAll(UserInfoManager.getUserId()).subscribe({ markIm() }, { markIm() })
    }

    fun setConversationTop(conversationID: String) {
        V2TIMManager.getConversationManager().pinConversation(conversationID, true)
    }

    fun cancelConversationTop(conversationID: String) {
        V2TIMManager.getConversationManager().pinConversation(conversationID, false)
    }

    /** The tab shows again: the unread count is brought up to date. */
    fun onPageResume() {
        UnreadMsgHelper.getInstance().refreshUnread()
    }

    /** Nothing is held while the tab is hidden. */
    fun onPagePause() {
    }
}
