/*
 * Fills the base video list from MomentVideoReposity and wires the adapter's action callbacks to
 * it. Each callback calls the backend, updates the item from the answer where one is given, and
 * hands the item back through done so the adapter can redraw; a failure only shows a toast. When
 * ads are on, each loaded page is followed by a request for one draw ad, appended as a video entry
 * holding only the ad view.
 */
package com.quararen.moment.dynamic.page

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.MomentVideo
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.videolsit.AbsVideoListFragment
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.moment.R
import com.quararen.readerAds.draw.DrawVideoAdHelper

/**
 * The short-video tab: pages of videos from the backend, with a draw ad after each page when ads are
 * on. Follow, like, comment, gift and share on a page go to the backend; the page updates on success.
 */
class MomentVideoFragment : AbsVideoListFragment<MomentVideo>() {
    private val repo get() = ReposityManager.get().getRepo(MomentVideoReposity::class.java)
    override val mCommonVideoAdapter by lazy { MomentVideoAdapter(mVideoPlayer) }
    override val firstChargeDialog by lazy { FirstChargeDialog() }
    /**
     * Built on first use, which needs the fragment attached for requireContext() and its
     * lifecycle.
     */
    private val drawAdHelper by lazy {
        DrawVideoAdHelper(requireContext(), lifecycle, EnvironmentConfig.AD_DRAW_VIDEO, onRenderSuccess = {
            mCommonVideoAdapter.addData(listOf(MomentVideo().apply { adView = it }))
        })
    }

    override fun getData(page: Int) {
        repo.videoList(page).subscribe({
            // has_more tells the refresh helper whether another page exists; fastjson converts the
            // list to MomentVideo items.
            smartRefreshHelper?.onFetchDataFinish(it.getJSONArray("list").toJavaList(MomentVideo::class.java), it.getBooleanValue("has_more"))
            // The ad request follows the page, so a rendered ad lands after that page's videos.
            if (ConstantCacha.showAdvSwitch) drawAdHelper.loadOneDrawVideoAd()
        }, {
            fail(it)
            smartRefreshHelper?.onFetchDataError()
        })
    }

    override fun initAdapter() {
        mCommonVideoAdapter.setFollowCallback { item, done ->
            repo.follow(item.uid).subscribe({ done(item) }, ::fail)
        }
        mCommonVideoAdapter.setLikeCallback { item, like, done ->
            repo.like(item.id, like).subscribe({
                // The item takes the requested state and the server's count only once the call
                // succeeds.
                item.is_star = like
                item.like_num = it.like_num
                done(item, it)
            }, ::fail)
        }
        mCommonVideoAdapter.setCommentCallback { item, done ->
            val input = EditText(requireContext())
            AlertDialog.Builder(requireContext()).setTitle(R.string.video_comment).setView(input)
                .setPositiveButton(R.string.video_comment_send) { _, _ ->
                    repo.comment(item.id, input.text.toString())
                        .subscribe({ done(1, it.getIntValue("comment_num")) }, ::fail)
                }.show()
        }
        mCommonVideoAdapter.setGiftCallback { item, done ->
            repo.gift(item.id).subscribe({
                item.gift_num = it.getIntValue("gift_num")
                done(item)
            }, ::fail)
        }
        mCommonVideoAdapter.setShareCallback { item, done ->
            repo.share(item.id).subscribe({ done(item) }, ::fail)
        }
    }

    override fun getStartPosition() = 0

    private fun fail(e: Throwable) = (e.message ?: e.toString()).asToast()
}
