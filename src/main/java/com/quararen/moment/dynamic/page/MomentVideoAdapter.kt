/*
 * Binds each MomentVideo row of a scrolling video list. It fills the row's overlay with the
 * author's avatar and medal, the counters and the follow, like, comment, gift and share buttons,
 * on top of the playback that CommonVideoAdapter sets up. Button presses go to callbacks the host
 * sets; each callback gets the item and a completion lambda that the host calls once the action
 * succeeds, and that lambda then updates the row's views. Rows that carry an adView skip the
 * overlay setup and show only that view. A double tap on a row goes through performLikeClick, so
 * it acts like a tap on the like button.
 */
package com.quararen.moment.dynamic.page

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.MomentVideo
import com.example.basebean.bean.MomontLike
import com.example.basebean.bean.PlayAble
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.hapi.player.video.LifecycleVideoView
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.videolsit.CommonVideoAdapter
import com.galmeto.base.videolsit.SmallVideoCtroller
import com.galmeto.base.widget.SimpleWebpView
import de.hdodenhof.circleimageview.CircleImageView

class MomentVideoAdapter(mLifecycleVideoView: LifecycleVideoView) :
    CommonVideoAdapter<MomentVideo>(mLifecycleVideoView) {
    /**
     * Called with the item and a completion lambda. The completion ignores its argument and only
     * re-reads item.gift_num, so the host must update gift_num on the item before calling it.
     */
    private var giftCallback: ((MomentVideo, ((MomentVideo) -> Unit)) -> Unit)? = null
    private var shareCallback: ((MomentVideo, ((MomentVideo) -> Unit)) -> Unit)? = null
    private var followCallback: ((MomentVideo, ((MomentVideo) -> Unit)) -> Unit)? = null
    /**
     * The Boolean is the requested new like state. The completion updates the views from
     * item.like_num, so the host must update that field itself. The completion's MomontLike
     * decides whether the coin animation plays.
     */
    private var likeCallback: ((MomentVideo, Boolean, ((MomentVideo, MomontLike) -> Unit)) -> Unit)? =
        null
    /**
     * Called just before likeCallback on each tap of the like button, and also when likeCallback
     * is null.
     */
    private var likePreCallback: (() -> Unit)? = null
    /**
     * Only the completion's second Int is used; it becomes the new comment count shown, and the
     * first Int is ignored.
     */
    private var commentCallback: ((MomentVideo, ((Int, Int) -> Unit)) -> Unit)? = null
    private val videoView = mLifecycleVideoView

    override fun convert(holder: BaseViewHolder, able: MomentVideo) {
        // The item must be a non-null MomentVideo.
        convertMoment(holder, able)
    }

    /**
     * attachToRoot is false, so the inflated cover is returned without being added to parent.
     */
    override fun getCoverLayout(parent: ViewGroup): View {
        return LayoutInflater.from(mContext).inflate(R.layout.item_moment_cover, parent, false)
    }

    /**
     * Always returns true via performLikeClick. Because the like button toggles, a double tap on
     * an already liked video requests an unlike.
     */
    override fun doubleClickCall(holder: BaseViewHolder, able: MomentVideo): Boolean {
        return performLikeClick(holder, able)
    }

    /**
     * The base convert runs first. The row is then tagged with the item id, so code holding only
     * the view can tell which moment it shows.
     */
    protected fun convertMoment(helper: BaseViewHolder, item: MomentVideo) {
        super.convert(helper, item)
        Log.d("convertPlayer", "convert ${getData().indexOf(item)}")
        helper.itemView.tag = item.id
        bindItemViews(helper, item)
    }

    /**
     * Listeners are set again on every bind and capture this item, so a recycled holder always
     * acts on the item it currently shows.
     */
    fun bindItemViews(helper: BaseViewHolder, item: MomentVideo) {
        // Ad rows detach and hide the small video controller and show the ad view in video_layout.
        // The early return leaves every overlay listener below unset for this bind.
        if (item.adView != null) {
            val smallVideoCtroller =
                helper.itemView.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller)
            smallVideoCtroller.detach()
            smallVideoCtroller.removeAllViews()
            smallVideoCtroller.visibility = View.GONE
            // A View can have only one parent, and adding one that is still attached elsewhere
            // throws IllegalStateException. The ad view is therefore removed from its old parent
            // first, for example a holder it was bound to before.
            if ((item.adView as View).parent != null) {
                ((item.adView as View).parent as ViewGroup).removeView(item.adView as View)
            }
            helper.itemView.findViewById<FrameLayout>(R.id.video_layout)
                .addView((item.adView) as View?)
            helper.itemView.findViewById<FrameLayout>(R.id.video_layout).visibility = View.VISIBLE
            return
        } else {
            // Clearing video_layout on normal rows stops an ad view left from an earlier binding
            // of this recycled holder from staying on screen.
            helper.itemView.findViewById<FrameLayout>(R.id.video_layout).visibility = View.GONE
            helper.itemView.findViewById<FrameLayout>(R.id.video_layout).removeAllViews()
        }
        // These ids go through the base adapter's child-click mechanism, so the host handles them
        // in its item child click listener rather than here.
        helper.addOnClickListener(R.id.ivMomentVideoReport)
        helper.addOnClickListener(R.id.ivMine)
        helper.addOnClickListener(R.id.ivGuild)
        // Opens the author's home page with uid parsed as an Int. Integer.parseInt throws
        // NumberFormatException if uid is not numeric.
        helper.itemView.findViewById<CircleImageView>(R.id.ivOwerAvatar)
            .setOnClickListener {
                run {
                    ARouter.getInstance()
                        .build("/userCenter/userHome")
                        .withInt("uid", Integer.parseInt(item.uid))
                        .also { PRouter.route(mContext, it) }
                }
            }
        // The medal shows only when medals is non-null and has a non-empty img. The else branch
        // hides it, so a recycled row never keeps an old medal.
        if (item.medals != null && !TextUtils.isEmpty(item.medals.img)) {
            helper.itemView.findViewById<ImageView>(R.id.ivOnImg).visibility = View.VISIBLE
            ImageLoader
                .with(mContext)
                .load(item.medals.img)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(helper.itemView.findViewById(R.id.ivOnImg))
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivOnImg).visibility = View.GONE
        }
        ImageLoader
            .with(mContext)
            .load(item.avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(helper.itemView.findViewById(R.id.ivOwerAvatar))
        // The follow button is hidden when the user already follows the author or is the author.
        // The user id is compared as a string because uid is stored as a String.
        helper.itemView.findViewById<ImageView>(R.id.ivFollow).visibility =
            if (item.isIs_follow || (item.uid == UserInfoManager.getUserId().toString()))
                View.GONE
            else
                View.VISIBLE

        helper.itemView.findViewById<ImageView>(R.id.ivLike).isSelected = item.isIs_star
        helper.itemView.findViewById<TextView>(R.id.tvLike).text = item.like_num.toString()
        helper.itemView.findViewById<TextView>(R.id.tvShareCount).text = item.share_num.toString()
        helper.itemView.findViewById<TextView>(R.id.tvGiftCount).text = item.gift_num.toString()
        helper.itemView.findViewById<TextView>(R.id.tvNickName).text = "@" + item.nickname
        helper.itemView.findViewById<TextView>(R.id.tvContent).text = item.content
        helper.itemView.findViewById<TextView>(R.id.tvComment).text = item.comment_num

        // The completion marks every loaded item with the same uid as followed, so other videos by
        // that author hide the button when they are next bound. Other rows already on screen are
        // not refreshed here.
        helper.itemView.findViewById<ImageView>(R.id.ivFollow).setOnClickListener {
            // 已关注
            if (item.isIs_follow) {
                return@setOnClickListener
            }
            followCallback?.invoke(item) {
                var uid = it.uid
                getData().forEach {
                    if (it.uid == uid) {
                        it.isIs_follow = true
                    }
                }
                // The button hides at once. The follow webp plays, and the view is hidden 1000 ms
                // after the animation stops.
                helper.itemView.findViewById<ImageView>(R.id.ivFollow).visibility = View.GONE
                helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow)
                    .loadRes(R.drawable.webp_video_follow)
                helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow).setAutoPlay(
                    true,
                    object : AnimationListener {
                        override fun onAnimationStop(p0: AnimatedDrawable2?) {
                            helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow)
                                .postDelayed({
                                    helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow).visibility =
                                        View.GONE
                                }, 1000)
                        }

                        override fun onAnimationFrame(p0: AnimatedDrawable2?, p1: Int) {
                        }

                        override fun onAnimationRepeat(p0: AnimatedDrawable2?) {
                        }

                        override fun onAnimationReset(p0: AnimatedDrawable2?) {
                        }

                        override fun onAnimationStart(p0: AnimatedDrawable2?) {
                        }
                    }
                )
            }

        }
        helper.itemView.findViewById<ImageView>(R.id.ivComment).setOnClickListener {
            // The new count comes from the host and is stored as a String, because comment_num is
            // written straight into the TextView.
            commentCallback?.invoke(item) { _, changeSize ->
                item.comment_num = changeSize.toString()
                helper.itemView.findViewById<TextView>(R.id.tvComment).text =
                    item.comment_num
            }
        }
        helper.itemView.findViewById<ImageView>(R.id.ivGift).setOnClickListener {
            // Sending a gift to yourself shows a toast and returns, so giftCallback is never
            // called for your own video.
            if (UserInfoManager.getUserId().toString() == item.uid) {
                "不能给自己送礼".asToast()
                return@setOnClickListener
            }
            giftCallback?.invoke(item) {
                helper.itemView.findViewById<TextView>(R.id.tvGiftCount).text = item.gift_num.toString()
            }
        }
        helper.itemView.findViewById<ImageView>(R.id.ivLike).setOnClickListener {
            // The target state is read at tap time. If a tap comes before the host updates
            // isIs_star, it requests the same state again.
            val like = !item.isIs_star
            likePreCallback?.invoke()
            likeCallback?.invoke(item, like) { _, momontLike ->
                helper.itemView.findViewById<ImageView>(R.id.ivLike)?.isSelected = like
                helper.itemView.findViewById<TextView>(R.id.tvLike)?.text = item.like_num.toString()
                // The coin animation runs only when the server reports addcoin > 0. The webp plays
                // first; when it stops, it is hidden and a "+N金币" label floats up 30 px while
                // fading out. For example, addcoin = 5 shows "+5金币".
                if (momontLike.addcoin > 0) {
                    // 开启点赞动画
                    val like_animation =
                        helper.itemView.findViewById<SimpleWebpView>(R.id.like_animation)
                    like_animation.visibility = View.VISIBLE
                    like_animation.loadRes(R.drawable.moments_icon_like_coin)
                    like_animation.setAutoPlay(true, object : AnimationListener {
                        override fun onAnimationStop(p0: AnimatedDrawable2?) {
                            like_animation.stop()
                            like_animation.clearAnimation()
                            like_animation.visibility = View.GONE

                            val tvLikeAnim =
                                helper.itemView.findViewById<TextView>(R.id.tvLikeAnimation)
                            tvLikeAnim.visibility = View.VISIBLE
                            tvLikeAnim.text = "+${momontLike.addcoin}金币"
                            tvLikeAnim.alpha
                            // 移动动画
                            val moveAnimator = ObjectAnimator.ofFloat(
                                tvLikeAnim, "translationY", 0f, -30f
                            )

                            // 透明度动画
                            val alphaAnimator = ObjectAnimator.ofFloat(
                                tvLikeAnim, "alpha", 1f, 0f
                            )

                            // Both animators share the same 800 ms duration and interpolator, so
                            // the label finishes moving and fading together.
                            moveAnimator.duration = 800
                            alphaAnimator.duration = 800

                            // 设置插值器
                            alphaAnimator.interpolator = AccelerateDecelerateInterpolator()
                            moveAnimator.interpolator = AccelerateDecelerateInterpolator()

                            val animatorSet = AnimatorSet()

                            // 同时进行移动和透明度变化
                            animatorSet.play(moveAnimator).with(alphaAnimator)
                            animatorSet.start()
                        }

                        override fun onAnimationFrame(p0: AnimatedDrawable2?, p1: Int) {
                        }

                        override fun onAnimationRepeat(p0: AnimatedDrawable2?) {
                        }

                        override fun onAnimationReset(p0: AnimatedDrawable2?) {
                        }

                        override fun onAnimationStart(p0: AnimatedDrawable2?) {
                        }

                    })
                }
            }

        }

        helper.itemView.findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            shareCallback?.invoke(item) {
                // Unlike the gift and like paths, the share completion increments share_num itself
                // by one per call. If the host also increments it, each share is counted twice.
                item.share_num = item.share_num + 1
                helper.itemView.findViewById<TextView>(R.id.tvShareCount).text =
                    item.share_num.toString()
            }
        }
    }

    /**
     * performClick runs the ivLike listener set in bindItemViews, including likePreCallback. For
     * an ad row the listener set by a previous bind of this holder, if any, would run. Returns
     * true so the double click counts as handled.
     */
    fun performLikeClick(helper: BaseViewHolder, item: MomentVideo): Boolean {
        helper.itemView.findViewById<ImageView>(R.id.ivLike).performClick()
        return true
    }

    /**
     * Bound listeners read these fields at click time, so a callback set or replaced after binding
     * still takes effect on rows already on screen.
     */
    fun getGiftCallback(): ((MomentVideo, (MomentVideo) -> Unit) -> Unit)? = giftCallback

    fun setGiftCallback(giftCallback: ((MomentVideo, (MomentVideo) -> Unit) -> Unit)?) {
        this.giftCallback = giftCallback
    }

    fun getShareCallback(): ((MomentVideo, (MomentVideo) -> Unit) -> Unit)? = shareCallback

    fun setShareCallback(shareCallback: ((MomentVideo, (MomentVideo) -> Unit) -> Unit)?) {
        this.shareCallback = shareCallback
    }

    fun getFollowCallback(): ((MomentVideo, (MomentVideo) -> Unit) -> Unit)? = followCallback

    fun setFollowCallback(followCallback: ((MomentVideo, (MomentVideo) -> Unit) -> Unit)?) {
        this.followCallback = followCallback
    }

    /**
     * Setting null disables like requests, but likePreCallback still fires on each tap.
     */
    fun setLikeCallback(likeCallback: ((MomentVideo, Boolean, (MomentVideo, MomontLike) -> Unit) -> Unit)?) {
        this.likeCallback = likeCallback
    }

    fun getLikeCallback(): ((MomentVideo, Boolean, (MomentVideo, MomontLike) -> Unit) -> Unit)? =
        likeCallback

    fun setLikePreCallback(likePreCallback: (() -> Unit)?) {
        this.likePreCallback = likePreCallback
    }

    fun getLikePreCallback(): (() -> Unit)? = likePreCallback

    /**
     * The completion passed to this callback writes the count into both the item and its TextView.
     */
    fun setCommentCallback(commentCallback: ((MomentVideo, (Int, Int) -> Unit) -> Unit)?) {
        this.commentCallback = commentCallback
    }

    fun getCommentCallback(): ((MomentVideo, (Int, Int) -> Unit) -> Unit)? = commentCallback
}
