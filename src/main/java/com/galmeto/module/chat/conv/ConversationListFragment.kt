/*
 * Shows the chat conversation list: a RecyclerView of one-to-one conversations under a header view
 * that carries official messages, member applications, the group conversation and moment messages,
 * plus an optional banner ad. Data reaches the screen on two paths: ConversationViewModel LiveData
 * replaces adapter or header content, while IM push callbacks from ImMessageListenerManager patch
 * the adapter's list in place through onRefreshConversations. messageHeadViewHolder is created in
 * initView, and every observer and IM callback uses it, so none of them may run before initView.
 * Listeners registered in initView and setViewData are removed again in onDestroyView and
 * onDestroy.
 */
package com.galmeto.module.chat.conv

import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.im.IMConversationItem
import com.example.basebean.bean.im.IMConversationType
import com.example.libv2im.ImMessageListenerManager
import com.example.libv2im.V2MessageTool
import com.im.libim.IMManagerUser
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.readerAds.AdsHelper
import com.quararen.readerAds.banner.BannerAdHelper
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.quararen.widget.util.OnItemClickListener
import com.galmeto.base.BaseFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserStatusMonitor
import com.galmeto.module.chat.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.tencent.imsdk.v2.V2TIMConversation

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConversationListFragment : BaseFragment<ConversationViewModel>(), ImMessageListenerManager.RefreshMessageListener {

    companion object {
        /**
         * Stores anchorUid in the arguments bundle under the key "anchorUid".
         */
        fun newInstance(anchorUid: String): ConversationListFragment {
            val fragment = ConversationListFragment()
            val bundle = Bundle()
            bundle.putString("anchorUid", anchorUid)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Lazy creation delays requireContext() and lifecycle access until the first ad load, when the
     * fragment is attached.
     */
    private val bannerAdHelperLazy by lazy {
        createBannerAdHelper()
    }

    /**
     * When an ad is shown, the vClose button is made visible so the user can dismiss it, and the
     * reload listener sends a reload back into loadBannerAd.
     */
    private fun createBannerAdHelper(): BannerAdHelper {
        return BannerAdHelper(
            requireContext(),
            30 * 1000,
            lifecycle,
            EnvironmentConfig.AD_BANNER_MESSAGE,
            handler = object : AdsHelper.OnLoadAdSimpleHandler {
                override fun onAdShow() {
                    requireView().findViewById<View>(R.id.vClose).visibility = View.VISIBLE
                }

                override fun onAdClose() {
                }
            }
        )
            .also { it.setOnReloadListener { loadBannerAd() } }
    }

    private fun getBannerAdHelper(): BannerAdHelper {
        return bannerAdHelperLazy
    }

    override fun onRefresh() {

    }

    /**
     * launchWhenStarted suspends until the fragment is started, then waits 1000 ms before
     * measuring. The banner width is the screen width in dp minus 30, so a 390 dp screen requests
     * a 360 dp wide banner.
     */
    private fun loadBannerAd() {
        lifecycleScope.launchWhenStarted {
            delay(1000)
            val screenWidth = ViewUtil.px2dp(ScreenUtil.getScreenWidth())
            val w = screenWidth - 30
            getBannerAdHelper()?.loadBanner(
                w,
                2.30769,
                requireView().findViewById<CardView>(R.id.bannerContainer),
                requireActivity()
            )
        }
    }

    /**
     * Only an account switch matters here: it empties the list and header so conversations from
     * the previous account are not shown.
     */
    private val userStatusListener = object : UserStatusMonitor.UserStatusListener {
        override fun onSwitch(loginData: LoginModel) {
            clearConversations()
        }

        override fun onLoginOut() {
        }

        override fun onLogin(loginModel: LoginModel) {
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.chat_conversation_list
    }

    private fun getAdapter(): ConversationListAdapter {
        return adapterLazy
    }

    private val adapterLazy by lazy {
        createAdapter()
    }

    private fun createAdapter(): ConversationListAdapter {
        return ConversationListAdapter()
    }

    private lateinit var messageHeadViewHolder: ConversationHeadViewHolder

    /**
     * Every observer writes into the header holder or the adapter; none of them merges with
     * existing data.
     */
    override fun observeLiveData() {
        viewModel.officialMsgData.observe(this, {
            messageHeadViewHolder.setOfficialMsg(it)
        })
        viewModel.applyMemberData.observe(this, {
            messageHeadViewHolder.setApplyMember(it)
        })
        viewModel.groupConversationData.observe(this, {
            messageHeadViewHolder.setGroupConversation(it)
        })
        viewModel.momentMsgData.observe(this, {
            // Both branches end the pull-to-refresh spinner, so this LiveData is what closes a
            // refresh started by the user or by autoRefresh.
            if (it != null) {
                messageHeadViewHolder.setMomentMsg(it)
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
            }
        })
        viewModel.conversationListData.observe(this, {
            LogUtil.d("会话列表--》" + it?.size)
            // Replaces the whole adapter list, which undoes any in-place moves made earlier by
            // onRefreshConversations.
            getAdapter().setNewData(it)
        })
    }

    /**
     * Resets the list and three header sections; the group conversation section is left as it was.
     */
    private fun clearConversations() {
        getAdapter().setNewData(listOf())
        messageHeadViewHolder.setMomentMsg(null)
        messageHeadViewHolder.setApplyMember(null)
        messageHeadViewHolder.setOfficialMsg(null)
    }

    /**
     * The banner is requested only when the global ad switch is on; otherwise the ad views never
     * get content.
     */
    override fun initData(argments: Bundle?) {
        // 是否显示广告
        if (ConstantCacha.showAdvSwitch) {
            loadBannerAd()
        }
    }

    override fun onDestroy() {
        // Pairs with the register(userStatusListener, true) call in setViewData.
        UserStatusMonitor.register(userStatusListener, false)
        super.onDestroy()
    }

    override fun initView(rootView: View) {
        // Closing hides the whole rlAd container, not only the banner card.
        requireView().findViewById<View>(R.id.vClose).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.rlAd).visibility = View.GONE
        }
        // The header is inflated without a parent and attached as the adapter's header, so it
        // scrolls with the list.
        val headView = mInflater.inflate(R.layout.chat_conversation_list_topview, null)
        messageHeadViewHolder = ConversationHeadViewHolder(headView)
        getAdapter().addHeaderView(headView)
        // Subscribes to both new-conversation and changed-conversation events; onDestroyView
        // removes both subscriptions.
        ImMessageListenerManager.getNewConversationListeners().add(this)
        ImMessageListenerManager.getConversationChangedListeners().add(this)
        // Load-more is disabled; only pull-down refresh is used, and it reloads the full list
        // through the view model.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setOnRefreshListener {
            refreshConversations(it)
        }
        requireView().findViewById<TextView>(R.id.tvClear).setOnClickListener {
            clearAllUnread()
        }
    }

    private fun refreshConversations(it: RefreshLayout) {
        // The spinner is not stopped here; it stops when momentMsgData next emits.
        viewModel.loadConversations()
    }

    /**
     * Local items are marked read first so the UI updates at once. The server-side call follows,
     * and when a guild group id exists, that group conversation is also marked read. Every branch
     * ends in refreshLocalMsgState.
     */
    private fun clearAllUnread() {
        getAdapter().data.forEach {
            it.setReadMessage()
        }
        viewModel.markAllRead {
            if (!TextUtils.isEmpty(GuildInfoManager.getGroupId())) {
                IMManagerUser.getImService()
                    ?.markConversationRead(IMConversationType.Group, GuildInfoManager.getGroupId()) {
                        if (it) {
                            refreshLocalMsgState()
                        } else {
                            refreshLocalMsgState()
                        }
                    }
            } else {
                refreshLocalMsgState()
            }
        }
    }

    /**
     * Merges pushed conversations into the adapter's live list. localData is a copy used only for
     * the starting size, while raw is the adapter's own list and is changed in place. One-to-one
     * conversations that match a local peer are moved to the top as freshly converted items. Group
     * conversations go to the header, and the "c2c_admin" conversation is never added to the list.
     * Example: list [A, B, C] with an update for C gives C removed at index 2 and reinserted at 0,
     * so the list becomes [C', A, B].
     */
    override fun onRefreshConversations(v2TIMConversation: List<V2TIMConversation>) {
        val localData = ArrayList(getAdapter().data)
        var raw = getAdapter().data
        v2TIMConversation.forEach {
            var noMatchLocalConv = true
            val countRaw = localData.size
            for (index in 0 until countRaw) {
                if (it.lastMessage != null && it.lastMessage.groupID == null) {
                    // 已有的单聊会话移到列表顶部
                    if (raw[index].peer.equals(it.lastMessage.userID) && it.conversationID != "c2c_admin") {
                        raw.removeAt(index)
                        val imCnv = (IMManagerUser.getImService() as V2MessageTool).convertConversation(it)
                        raw.add(0, imCnv)
                        noMatchLocalConv = false
                    }
                } else if (it.lastMessage != null && it.lastMessage.groupID != null) {
                    // 消息列表不包含群消息
                    val imCnv = (IMManagerUser.getImService() as V2MessageTool).convertConversation(it)
                    // Group messages are shown only in the header, never as list rows.
                    messageHeadViewHolder.setGroupConversation(imCnv)
                }
            }
            //列表中没有找到对应会话
            if (noMatchLocalConv) {
                if (it.lastMessage != null && it.lastMessage.groupID == null && it.conversationID != "c2c_admin") {
                    val item = (IMManagerUser.getImService() as V2MessageTool)
                        .convertConversation(it)
                    if (item != null) {
                        if (raw.isEmpty()) {
                            // When the list is empty, a new ArrayList receives the item, and
                            // setNewData below installs it.
                            raw = ArrayList()
                        }
                        raw.add(item)
                    }
                } else if (it.lastMessage != null) {
                    val item = (IMManagerUser.getImService() as V2MessageTool)
                        .convertConversation(it)
                    messageHeadViewHolder.setGroupConversation(item)
                }
            }
        }
        // Hands the merged list back so the adapter redraws all rows.
        getAdapter().setNewData(raw)
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Registers for login, logout and account-switch events; the registration is undone in
        // onDestroy.
        UserStatusMonitor.register(userStatusListener, true)
        requireView().findViewById<RecyclerView>(R.id.msgRv).layoutManager =
            LinearLayoutManager(getActivityContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.msgRv).adapter = getAdapter()
        requireView().findViewById<RecyclerView>(R.id.msgRv)
            .addOnItemTouchListener(object : OnItemClickListener() {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    openPrivateChat(position)
                }

                override fun onItemLongPress(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    event: MotionEvent,
                    position: Int
                ) {
                    //显示删除会话弹窗
                    super.onItemLongClick(adapter, view, position)
                    // Only one-to-one rows get the option menu. It opens at the touch x position
                    // with a y offset of 0.
                    getAdapter().getItem(position)?.let {
                        if (it.imConversationType != IMConversationType.C2C) {
                            return
                        }
                        showOptionMenu(view!!, event.x.toInt(), 0, position, it)
                    }
                }

                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    super.onItemChildClick(adapter, view, position)
                    when (view?.id) {
                        // Tapping an avatar opens the peer's user home. isCanShowLiving is true
                        // only when the view model's anchorUid is empty, and the peer string is
                        // passed as an Int uid.
                        R.id.headIv -> {
                            val postcard: Postcard =
                                ARouter.getInstance().build("/userCenter/userHome")
                                    .withBoolean("isCanShowLiving", TextUtils.isEmpty(viewModel.anchorUid))
                                    .withInt("uid", getAdapter().getData()[position].peer.toInt())
                            PRouter.route(getContext(), postcard)
                        }
                    }
                }
            })
    }

    /**
     * Rows that are not one-to-one conversations are ignored; the chat screen receives the
     * conversation type and peer.
     */
    private fun openPrivateChat(position: Int) {
        getAdapter().getItem(position)?.let {
            if (it.imConversationType != IMConversationType.C2C) {
                return
            }
            val postcard: Postcard =
                ARouter.getInstance().build("/message/private_chat")
                    .withSerializable("conv_type", it.imConversationType)
                    .withString("conv_peer", it.peer)
            PRouter.route(getActivity(), postcard)
        }
    }

    private fun refreshLocalMsgState() {
        // autoRefresh triggers the refresh listener, which reloads conversations from the view
        // model. notifyDataSetChanged redraws the rows already marked read in clearAllUnread.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).autoRefresh()
        lifecycleScope.launch {
            getAdapter().notifyDataSetChanged()
        }
        ToastUtil.show(AppCache.getContext(), "消息全部已读")
    }

    /**
     * The first callback pins a conversation when topType is 1, unpins it when topType is 0, and
     * then re-sorts the adapter. The second callback redraws the single row, and the third removes
     * it.
     */
    private fun showOptionMenu(view: View, x: Int, y: Int, position: Int, item: IMConversationItem) {
        val op = ConversationPopMenu(requireActivity(), view,
            item,
            {
                if (it.topType == 1) {
                    viewModel.setConversationTop(it.conversationID)
                } else if (it.topType == 0) {
                    viewModel.cancelConversationTop(it.conversationID)
                }
                getAdapter().sortData()
            }, {
                getAdapter().refreshNotifyItemChanged(position)
            }, {
                getAdapter().remove(position)
            })
        op.show(x, y)
    }

    override fun onRefreshCount(count: Long) {
    }

    override fun onResume() {
        super.onResume()
        // Reloads the list every time the page becomes visible, so it catches changes made in
        // other screens.
        viewModel.loadConversations()
        viewModel.onPageResume()
    }

    override fun onPause() {
        viewModel.onPagePause()
        super.onPause()
    }

    override fun onDestroyView() {
        // Releases the header holder and unsubscribes from IM events before the view is gone, so
        // later pushes cannot reach views that no longer exist.
        messageHeadViewHolder.release()
        ImMessageListenerManager.getNewConversationListeners().remove(this)
        ImMessageListenerManager.getConversationChangedListeners().remove(this)
        super.onDestroyView()
    }
}
