/*
 * Shows a paged list of moments filtered by a type string taken from the fragment arguments, and
 * stops paging with a first-charge offer for users who have not recharged. initView creates the
 * dialog, reads the type, wires the recycler view and refresh layout, then builds a
 * SmartRefreshHelper whose page callback either asks DynamicVm for that page or shows the dialog
 * and ends loading. The dialog's callback fetches a live list and opens one room through ARouter
 * and PRouter. The dialog must be assigned before the first refresh, because both paging paths
 * read it.
 */
package com.quararen.moment.dynamic.page

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.MomentModel
import com.example.basebean.bean.TopicBean
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.moment.R
import com.quararen.moment.dynamic.AbsDynamicFragment
import com.quararen.moment.dynamic.DynamicVm
import com.quararen.moment.dynamic.TopicDetailsActivity
import com.quararen.prouter.PRouter
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.service.live.LiveReposity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.fragment_moment_list.*
import kotlin.random.Random

class MomentListFragment : AbsDynamicFragment<DynamicVm>() {

    companion object {
        @JvmField
        val TYPE_HOT = "hot"

        @JvmField
        val TYPE_NEW = "new"

        @JvmField
        val TYPE_FOLLOW = "follow"

        /**
         * The type is stored under the "type" key that initView reads back; any string is accepted
         * and passed on to requestMomentList.
         */
        fun newInstance(type: String): MomentListFragment {
            return MomentListFragment().apply {
                arguments = Bundle().apply {
                    putString("type", type)
                }
            }
        }
    }

    fun loadLiveList() {
        ReposityManager.get().getRepo(LiveReposity::class.java)
            .liveList(UserInfoManager.getUserId().toString(), "rm")
            .subscribe({
                // open one of the first three recommended rooms at random
                if (it.isNotEmpty()) {
                    // For a list of 5 rooms the range is 0 until 3, so index 0, 1 or 2 is chosen;
                    // for 2 rooms it is 0 until 2. The isNotEmpty check keeps the range from being
                    // empty.
                    getEntenModel(it[(0 until minOf(it.size, 3)).random(Random)])
                }
            }, { (it.message ?: it.toString()).asToast() })
    }

    /**
     * Assigned first thing in initView, before the page callback or the load-more listener can
     * check isAdded on it.
     */
    lateinit var firstChargeDialog: FirstChargeDialog

    private fun onFirstChargeCallback() {
        loadLiveList()
    }

    override fun observeLiveData() {
        super.observeLiveData()

    }

    override lateinit var smartRefreshHelper: SmartRefreshHelper<MomentModel>

    /**
     * Resolved lazily from the synthetic view, so the first access must come after the layout is
     * inflated.
     */
    override val containerView: ViewGroup by lazy { flRecyContent }

    override val recyclerView: RecyclerView by lazy { recycler_view }

    /**
     * Stays empty when the arguments are missing or have no "type"; an empty type is not
     * TYPE_FOLLOW, so it still gets recommended users on page 0.
     */
    var type: String = ""

    override var pageType: String = "moment"

    override fun initView(rootView: View?) {
        firstChargeDialog = FirstChargeDialog()
        firstChargeDialog.setCallback {
            onFirstChargeCallback()
        }

        arguments?.let {
            type = it.getString("type") ?: ""
        }

        if (type != TYPE_FOLLOW) {
            llHeader.visibility = View.GONE
        } else {
            llHeader.visibility = View.GONE
        }

        // linearLayoutManager and adapter are not declared here; they come from the superclass, so
        // they are attached only after super.initView has run.
        super.initView(rootView)

        recycler_view.layoutManager = linearLayoutManager
        recycler_view.adapter = adapter
        refresh_layout.setOnLoadMoreListener { refreshLayout ->
            onRefreshLoadMore(refreshLayout)
        }
        // Page 0 always requests moments. With the guide switch on and no recharge, page 1 shows
        // the dialog and ends load-more instead of requesting.
        smartRefreshHelper =
            SmartRefreshHelper(
                adapter,
                recycler_view,
                refresh_layout,
                emptyView,
                5,
                0,
                true
            ) { page ->

                // the first-charge dialog stops paging past the first page
                if (ConstantCacha.firstRechargeGuideSwitch && !ConstantCacha.isRecharge && page > 0) {
                    if (!firstChargeDialog.isAdded) {
                        firstChargeDialog.show(requireFragmentManager())
                    }
                    adapter.loadMoreEnd(true)
                    refresh_layout
                        .setEnableLoadMore(true)
                    refresh_layout
                        .finishRefresh()
                } else {
                    viewModel.requestMomentList(
                        page,
                        type = type
                    )
                }
                // This runs in both branches above, so recommended users are requested on every
                // first-page load unless the type is TYPE_FOLLOW.
                if (type != TYPE_FOLLOW && page == 0)
                    viewModel.requestRecommendUsers()
            }
        // Starts the initial load through the page callback above.
        smartRefreshHelper.refresh()

        //点击精选
        ivTopIcon.setOnClickListener {
            // Opens the topic details screen with a fixed topic whose id is TopicBean.topID.
            var topicBean =
                TopicBean()
            topicBean.content = "精选"
            topicBean.id = TopicBean.topID
            TopicDetailsActivity.start(requireContext(), topicBean)
        }
    }

    private fun onRefreshLoadMore(refreshLayout: RefreshLayout) {
        // A load-more gesture shows the offer only while it is open and unpaid. finishLoadMore() is called in
        // every case.
        if (ConstantCacha.firstRechargeGuideSwitch && !ConstantCacha.isRecharge) {

            if (!firstChargeDialog.isAdded) {
                firstChargeDialog.show(requireFragmentManager())
            }
        }
        refresh_layout.finishLoadMore()
    }

    /**
     * Requests the room model with the host uid, room id, current user id and order number. On
     * success it routes to the viewer activity with an empty room list; on error it prints the
     * stack trace and shows the message as a toast.
     */
    fun getEntenModel(liveModel: LiveModel) {
        ReposityManager.get().getRepo(LiveReposity::class.java)
            .getEntenModel(
                liveModel.host.uid,
                liveModel.avRoomId,"",
                UserInfoManager.getUserId(),
                liveModel.order_num.toString(),"0"
            ).subscribe({ entenModel ->
                val list = arrayListOf<LiveModel>()
                val postcard = ARouter.getInstance()
                    .build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel", liveModel)
                    .withSerializable("entenModel", entenModel)
                    .withSerializable("ROOM_LIST", list)
                PRouter.route(context, postcard, null)
            }, {
                it.printStackTrace()
                (it.message ?: it.toString()).asToast()
            })
    }

    override fun initData(argments: Bundle?) {

    }

    /**
     * The layout must contain the synthetic views read here: recycler_view, refresh_layout,
     * flRecyContent, llHeader and ivTopIcon.
     */
    override fun requestLayoutId(): Int {
        return R.layout.fragment_moment_list
    }


    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
