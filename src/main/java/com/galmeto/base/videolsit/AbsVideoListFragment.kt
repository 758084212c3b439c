/*
 * A base fragment that shows a vertical, page-by-page list of playable items and moves one shared
 * video player onto whichever page is selected. initView builds the refresh helper and the
 * optional cover view, then calls initAdapter, initRecyView and initOtherView, and finally
 * autoRefresh, in that order. PagerLayoutManager callbacks pause the player when a page leaves and
 * call onSelect when a page is chosen. onSelect moves the player to the new page's
 * SmallVideoCtroller, sets the URL, then starts or stops playback and pre-caches the next item.
 * The fields currentPositon, isFirstEnter, isRefresh and isAdPage are shared between these steps
 * and together decide whether playback starts.
 */
package com.galmeto.base.videolsit

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.bean.PlayAble
import com.hapi.player.cache.HttpProxyCacheManager
import com.hapi.player.video.LifecycleVideoView
import com.galmeto.base.R
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

abstract class AbsVideoListFragment<T : PlayAble> : SimpleBaseFragment() {

    /**
     * Created in initView around the adapter, list, refresh layout and empty view; whenever it
     * needs a page it calls getData with that page number.
     */
    var smartRefreshHelper: SmartRefreshHelper<T>? = null

    /**
     * Lazy so requireView runs only on first access; touching it before the view exists throws.
     */
    protected val recyContent by lazy {
        requireView().findViewById<FrameLayout>(R.id.flRecyContent)
    }
    /**
     * Stays -1 until initRecyView stores getStartPosition(); every onSelect that gets past its
     * first line updates it.
     */
    protected var currentPositon = -1


    /**
     * Set to true only after item 0 is selected; together with isFirstEnter it decides whether
     * onSelect stops or starts playback.
     */
    private var isRefresh = false
    var isFirstEnter = true
    /**
     * 视频播放器
     */
    protected val mVideoPlayer: LifecycleVideoView by lazy {
        (layoutInflater.inflate(
            R.layout.video_view,
            requireView().findViewById<FrameLayout>(R.id.flCoverContent),
            false/*不需要附属于父布局InflateException: attachToRoot =true*/
        ) as LifecycleVideoView).apply {
            // Observes the fragment's lifecycle, so the single player follows the fragment's
            // lifecycle events.
            lifecycle.addObserver(this)
        }
    }


    fun scrollToTop() {
        requireView().findViewById<RecyclerView>(R.id.rvVideoList).scrollToPosition(0)
    }

    /**
     * 分页布局管理器，滑动选中时切换播放的视频
     */
    protected val mLayoutManager:PagerLayoutManager by lazy {
        // Lazy, and it references mVideoPlayer, so creating it also inflates the player.
        PagerLayoutManager(context, OrientationHelper.VERTICAL).apply {
            setViewGroup(mVideoPlayer, object : PagerLayoutManager.IreloadInterface {
                // Runs when the current page leaves, so audio does not carry over while the next
                // page is being selected.
                override fun onDestroyPage(isNext: Boolean, position: Int, view: View?) {
                    if (mVideoPlayer.isPlaying()) {
                        mVideoPlayer.pause()
                    }
                }

                /**
                 * 重新加载页面方法
                 * @param position 滑动选中到的item的位置
                 */
                override fun onReloadPage(position: Int, isBottom: Boolean, view: View?) {
                    // For -1000 the stored position is selected again with isFirstEnter set; for
                    // example, 3 stays 3, while 12 is replaced by 0.
                    if (position == -1000) {
                        val currentPositon = if (this@AbsVideoListFragment.currentPositon<10) this@AbsVideoListFragment.currentPositon else 0
                        isFirstEnter = true
                        onSelect(currentPositon, view, isBottom)
                        return
                    }
                    // Selecting the page that is already current is ignored; any other page counts
                    // as a swipe, so isFirstEnter is cleared and playback may start.
                    if (position != currentPositon) {
                        isFirstEnter = false
                        onSelect(position, view, isBottom)
                    }

                }

                /**
                 * 填充选中page值的方法
                 * @param currentPosition 当前播放的视频位置
                 */
                override fun fillPageSelected(currentPosition: Int) {
                }

                /**
                 * 滑动回调
                 * @param dy 滑动距离
                 */
                override fun onScroll(dy: Int): Int {
                    // Always -1, whatever dy is.
                    return -1
                }
            })
        }
    }


    open fun onSelect(position: Int, v: View?, isBottom: Boolean) {
        this@AbsVideoListFragment.currentPositon = position
        // The previous controller is detached and passed to addPlayStatusListener with false
        // before the new page's controller is looked up.
        lastSmallVideoCtroller?.detach()
        if (lastSmallVideoCtroller != null) {
            mVideoPlayer.addPlayStatusListener(lastSmallVideoCtroller!!,false)
        }
        lastSmallVideoCtroller = v?.findViewById(R.id.smallVideoCtroller)

        // A page with no controller, a position past the data, or a null playUrl is treated as an
        // ad page. The early return leaves the player unattached and isRefresh unchanged.
        if (lastSmallVideoCtroller == null
            || position >= mCommonVideoAdapter.data.size
            || mCommonVideoAdapter.data[position]?.playUrl == null
        ) {
            Log.d("TAG-->", "come in")
            Log.d("TAG-lastSmallVideoCtroller-data-->", "${lastSmallVideoCtroller != null}")
            isAdPage = true
            return
        }
        isAdPage = false
        mVideoPlayer.addPlayStatusListener(
            lastSmallVideoCtroller!!,
            true
        )

        lastSmallVideoCtroller?.attach(mVideoPlayer)
        val coverImage = mCommonVideoAdapter.data[position].videoCover
        val playUrl = mCommonVideoAdapter.data[position].playUrl
        playUrl?.let {
            mVideoPlayer.setUp(it, null, false)
            // On the first selection after entering, before item 0 has ever been selected, the
            // player is only set up and stopped; after that, onSelectsStartPlayCheck starts it.
            if (isFirstEnter && !isRefresh) {
                onSelectsStopPlay()
            } else {
                onSelectsStartPlayCheck()
            }
            // Pre-caches only the following item's URL path, passing 40, and only when that item
            // exists in the data.
            if (position + 1 < mCommonVideoAdapter.data.size) {
                val nextItem = mCommonVideoAdapter.data[position + 1]
                Log.d("HttpProxyCacheManager", "HttpProxyCacheManager " + position)
                nextItem.playUrl?.let { it1 ->
                    HttpProxyCacheManager.getInstance().preCache(activity,
                        it1.path,40)
                }
            }
        }


        //默认第一个item开始播放时候加入刷新标志
        if (position == 0) {
            // Example: selecting item 0 sets this to true, so a later first-enter reselection
            // starts playback instead of stopping it.
            isRefresh = true
        } else {
            isRefresh = false
        }
    }

    open fun onSelectsStartPlayCheck() {
        // Ad pages never start playback through this check, whereas onSelectsStartPlay starts it
        // unconditionally.
        if (!isAdPage) {
            mVideoPlayer.startPlay()
        }
    }
    open fun onSelectsStartPlay() {
        mVideoPlayer.startPlay()
    }
    open fun onSelectsStopPlay() {
        mVideoPlayer.stop()
    }


    /**
     * 视频列表适配器
     */
    abstract val mCommonVideoAdapter: CommonVideoAdapter<T>
    abstract val firstChargeDialog: FirstChargeDialog
    /**
     * Controller of the currently selected page; onSelect replaces it on each selection.
     */
    private var lastSmallVideoCtroller: SmallVideoCtroller? = null
    var isShow = false
    /**
     * isShow allows at most one attempt per fragment instance, and isAdded stops a second show
     * while the dialog is already attached.
     */
    private fun showFirstCharge() {
        if (isShow) {
            return
        }
        isShow = true
        if (firstChargeDialog.isAdded) {
            return
        }
        firstChargeDialog.show(childFragmentManager)
    }

    fun autoRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    /**
     * Subclasses may return a view; initView adds it to flCoverContent and makes that container
     * visible.
     */
    open fun getCoverLayout(parent: ViewGroup): View? {
        return null
    }
    var isAdPage = false

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_common_refresh_list
    }


    abstract fun getData(page: Int)
    abstract fun initAdapter()
    abstract fun getStartPosition(): Int
    private fun initRecyView() {
        // Reuses the single lazy layout manager, which onDestroyView detaches from the old list.
        requireView().findViewById<RecyclerView>(R.id.rvVideoList).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rvVideoList).animation = null
        requireView().findViewById<RecyclerView>(R.id.rvVideoList).adapter = mCommonVideoAdapter
        currentPositon = getStartPosition()
        // A non-zero start position is scrolled to both through the list and through the layout
        // manager with offset 0.
        if (currentPositon != 0) {
            requireView().findViewById<RecyclerView>(R.id.rvVideoList).scrollToPosition(getStartPosition())
            mLayoutManager.scrollToPositionWithOffset(getStartPosition(),0)
        }
    }

    open fun initOtherView() {}
    final override fun initView(contentView: View) {
        this.smartRefreshHelper = SmartRefreshHelper(
            mCommonVideoAdapter,
            requireView().findViewById<RecyclerView>(R.id.rvVideoList),
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout),
            requireView().findViewById<CommonEmptyView>(R.id.emptyView),
            1,
            0,
            true
        ) { page ->
            getData(page)
        }

        val coverView = getCoverLayout(requireView().findViewById<FrameLayout>(R.id.flCoverContent))
        if (coverView != null) {
            requireView().findViewById<FrameLayout>(R.id.flCoverContent).addView(coverView)
            requireView().findViewById<FrameLayout>(R.id.flCoverContent).visibility = View.VISIBLE
        }

        // initAdapter runs before initRecyView, which reads mCommonVideoAdapter and sets it on the
        // list.
        initAdapter()
        initRecyView()
        initOtherView()
        // Runs last, so the first data load starts only after the adapter and layout manager are
        // in place.
        autoRefresh()
    }

    override fun onDestroyView() {
        // The one layout manager lives as long as the fragment; it leaves the old list so that
        // initView can set it on the list of a recreated view.
        requireView().findViewById<RecyclerView>(R.id.rvVideoList).layoutManager = null
        super.onDestroyView()
    }
}
