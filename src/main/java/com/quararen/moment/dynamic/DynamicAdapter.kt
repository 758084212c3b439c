/*
 * Binds moment feed items into a RecyclerView. Each row shows either a third-party ad view or a
 * moment with avatar, counters, topic-linked text and optional media. convert sends every item
 * through bindItem, which picks bindAd when the model carries an ad view and bindMoment otherwise;
 * both toggle the same two containers in item_dynamic, so a recycled row shows only one of them.
 * Media rows use a single sized cover, a nested three-column ImgAdapter grid, or a list video
 * player whose controller lives in DyHolder. Clicks leave through itemClickListener,
 * topicClickListener and the base adapter's child-click ids.
 */
package com.quararen.moment.dynamic

import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.MomentModel
import com.hapi.player.video.list.LifeCircleListVideoPlayer
import com.hapi.player.video.list.ListEngineManager
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.ut.ViewUtil
import com.quararen.widget.RoundImageView
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.TCUtils
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SquareImageView

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Date

/**
 * lifecycleOwner is handed to each holder's video player so playback follows that owner's
 * lifecycle; the backing list starts empty and is filled through setNewData.
 */
class DynamicAdapter(val lifecycleOwner: LifecycleOwner) :
    BaseQuickAdapter<MomentModel, DynamicAdapter.DyHolder>(R.layout.item_dynamic, ArrayList()) {

    /**
     * Receives the clicked moment and an image index: 0 for the single cover, or the tapped
     * image's position inside the grid.
     */
    var itemClickListener: ((MomentModel, Int) -> Unit)? = null

    /**
     * Receives a topic name and its id, taken from the same position in the comma-separated topic
     * fields.
     */
    var topicClickListener: ((String, String) -> Unit)? = null

    /**
     * When true, bindMoment hides the comment button on each moment row it binds.
     */
    var hideComment: Boolean = false

    override fun convert(helper: DyHolder, item: MomentModel) {
        bindItem(helper, item)
    }

    /**
     * Players from the previous list are released before the new data is bound, so no video keeps
     * playing for a row that no longer exists.
     */
    override fun setNewData(data: MutableList<MomentModel>?) {
        ListEngineManager.releaseAll()
        super.setNewData(data)
    }

    /**
     * An item is treated as an ad purely by a non-null getAdView(), whatever its other fields
     * hold.
     */
    protected fun bindItem(helper: DyHolder, item: MomentModel) {
        if (item.getAdView() != null) {
            bindAd(helper, item)
        } else {
            bindMoment(helper, item)
        }
    }

    /**
     * The ad row spans the full width when the list uses a staggered grid. A fresh item_ad layout
     * is inflated into fl_ad on every bind, after clearing whatever a recycled row held.
     */
    private fun bindAd(holder: BaseViewHolder, model: MomentModel) {
        val params = holder.itemView.layoutParams
        if (params is StaggeredGridLayoutManager.LayoutParams) {
            params.isFullSpan = true
        }
        holder.itemView.findViewById<FrameLayout>(R.id.fl_ad).visibility = View.VISIBLE
        holder.itemView.findViewById<ConstraintLayout>(R.id.clItemMoment).visibility = View.GONE
        val flAd: FrameLayout = holder.itemView.findViewById(R.id.fl_ad)
        flAd.removeAllViews()
        val adView =
            LayoutInflater.from(mContext).inflate(R.layout.item_ad, flAd, false)

        val container = adView.findViewById<FrameLayout>(R.id.adContainer)
        container.removeAllViews()
        val cover = model.getAdView() as View
        // A View can have only one parent, so the ad view is detached from the row it was last
        // shown in before being added here; addView would otherwise throw.
        if (cover.parent != null) {
            (cover.parent as ViewGroup).removeView(cover)
        }
        container.addView(cover)
        val vClose = adView.findViewById<ImageView>(R.id.vClose)
        vClose?.visibility = View.VISIBLE
        vClose?.setOnClickListener {
            // adapterPosition counts header views, so with exactly one header the data index is
            // one lower; the whole list is redrawn after removal.
            if (headerLayoutCount == 1) {
                remove(holder.adapterPosition - 1)
                notifyDataSetChanged()
            } else {
                remove(holder.adapterPosition)
                notifyDataSetChanged()
            }
        }
        flAd.addView(adView)
    }

    /**
     * Each view touched here is set in both branches or reset first, because holders are recycled
     * and would otherwise keep state from a previous moment.
     */
    private fun bindMoment(holder: DyHolder, model: MomentModel) {
        holder.itemView.findViewById<FrameLayout>(R.id.fl_ad).visibility = View.GONE
        holder.itemView.findViewById<ConstraintLayout>(R.id.clItemMoment).visibility = View.VISIBLE
        // These ids are registered with the base adapter so taps on them reach its child-click
        // listener rather than being handled here.
        holder.addOnClickListener(R.id.ivAvatar)
        holder.addOnClickListener(R.id.tvLike)
        holder.addOnClickListener(R.id.tvShare)
        holder.addOnClickListener(R.id.tvGift)
        holder.addOnClickListener(R.id.flMore)
        holder.addOnClickListener(R.id.follow_webp)
        holder.addOnClickListener(R.id.tvComment)
        holder.addOnClickListener(R.id.tvHotValue)
        holder.addOnClickListener(R.id.llLiving)
        if(hideComment){
            holder.itemView.findViewById<TextView>(R.id.tvComment).visibility = View.GONE
        }
        ImageLoader.with(mContext).load(model.avatar)
            .placeholder(R.drawable.default_circle_small).into(holder.itemView.findViewById<CircleImageView>(R.id.ivAvatar))
        if (model.isOn_live) {
            holder.itemView.findViewById<LinearLayout>(R.id.llLiving).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.llLiving).visibility = View.GONE
        }
        //动态的活动图片
        if (!TextUtils.isEmpty(model.medals?.img)) {
            holder.itemView.findViewById<ImageView>(R.id.ivOnImg).visibility = View.VISIBLE
            ImageLoader.with(mContext)
                .load(model.medals?.img).placeholder(
                    R.drawable.default_circle_small
                )
                .into(holder.itemView.findViewById<ImageView>(R.id.ivOnImg))
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivOnImg).visibility = View.GONE
        }

        holder.itemView.findViewById<TextView>(R.id.tvName).text = model.nickname
        // The men icon is used only on an exact match with that string; any other value, including
        // empty, gets the other icon.
        holder.itemView.findViewById<ImageView>(R.id.ivSex)
            .setImageResource(if (model.sex == "男") R.drawable.moments_label_icon_men else R.drawable.moments_label_icon_girl)
        holder.itemView.findViewById<ImageView>(R.id.ivTop).visibility =
            if (model.isTop) View.VISIBLE else View.GONE

        // An empty heat value is written back into the model as "0" so the numeric check and the
        // label both have a value; 1000 or more selects the double-hot icon.
        if (TextUtils.isEmpty(model.heat_num)) {
            model.heat_num = "0"
        }
        if (model.heat_num.toInt() >= 1000) {
            holder.itemView.findViewById<ImageView>(R.id.ivHot)
                .setImageResource(R.drawable.moments_label_icon_hot_double)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivHot)
                .setImageResource(R.drawable.moments_label_icon_hot)
        }
        holder.itemView.findViewById<TextView>(R.id.tvHotValue).text = model.heat_num

        //文本
        holder.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
        // Empty content hides the text view; otherwise topic markers inside it become clickable
        // spans forwarding to topicClickListener.
        if (TextUtils.isEmpty(model.content)) {
            holder.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        } else {
            setTopicContent(model, holder.itemView.findViewById(R.id.tvContent)) { text, id ->
                topicClickListener?.invoke(text, id)
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tvLike).isSelected = model.isIs_like
        holder.itemView.findViewById<TextView>(R.id.tvLike).text = model.like_num.toString()
        holder.itemView.findViewById<TextView>(R.id.tvShare).text = model.share_num.toString()
        holder.itemView.findViewById<TextView>(R.id.tvGift).text = model.gift_num.toString()
        holder.itemView.findViewById<TextView>(R.id.tvComment).text = model.comment_num.toString()
        holder.itemView.findViewById<TextView>(R.id.tvReViewing).visibility = View.GONE
        // Status 1 and 3 set the review label's text and show it, since setGone with true makes
        // the view visible; status 2 and any other value leave it hidden.
        if (model.status == 1)
            holder.setText(R.id.tvReViewing, "审核中").setGone(R.id.tvReViewing, true)
        else if (model.status == 2)
            holder.itemView.findViewById<TextView>(R.id.tvReViewing).visibility = View.GONE
        else if (model.status == 3)
            holder.setText(R.id.tvReViewing, "审核未通过").setGone(R.id.tvReViewing, true)
        else
            holder.itemView.findViewById<TextView>(R.id.tvReViewing).visibility = View.GONE

        if (!TextUtils.isEmpty(model.init_time)) {
            val format = SimpleDateFormat("MM月dd日 HH:mm")
            // init_time holds seconds, multiplied by 1000 into the milliseconds Date expects, then
            // shown as month, day and time followed by the address when present. The time label is
            // left as it was when init_time is empty.
            val timeTZ: Long = model.init_time.toLong() * 1000
            val dateTZ = format.format(Date(timeTZ))
            var cityInfo = ""
            if (!TextUtils.isEmpty(model.address)) {
                cityInfo = "· ${model.address}"
            }
            holder.itemView.findViewById<TextView>(R.id.tvNameCity)
                .setText("$dateTZ  $cityInfo")
        }


        //判断是否关注
        if (!model.isIsfollow && model.uid != UserInfoManager.getUserId().toString()) {
            // The follow button appears only when the viewer does not follow the author and the
            // author's uid differs from the current user's id.
            holder.itemView.findViewById<SimpleWebpView>(R.id.follow_webp).visibility = View.VISIBLE
            holder.itemView.findViewById<SimpleWebpView>(R.id.follow_webp)
                .loadRes(R.drawable.moments_btn_follow_webp)
        } else {
            holder.itemView.findViewById<SimpleWebpView>(R.id.follow_webp).visibility = View.GONE
        }

        // mine_type "2" is the video case, so the count is labelled as plays; other types label it
        // as views.
        if (!TextUtils.isEmpty(model.view_num)) {
            if (model.mine_type == "2")
                holder.itemView.findViewById<TextView>(R.id.tv_view_num).text =
                    model.view_num + "次播放"
            else holder.itemView.findViewById<TextView>(R.id.tv_view_num).text =
                model.view_num + "次浏览"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_view_num).text = ""
        }

        // The mask is shown only for official moments.
        if (model.isIs_offical) {
            holder.setVisible(R.id.ivMask, true)
        } else {
            holder.setVisible(R.id.ivMask, false)
        }
        // mine_type "0" is text only, so the media frame is hidden and the sizing below is
        // skipped.
        if (model.mine_type == "0") {
            holder.itemView.findViewById<FrameLayout>(R.id.flMedia).visibility = View.GONE
        } else {
            holder.itemView.findViewById<FrameLayout>(R.id.flMedia).visibility = View.VISIBLE
        }
        // The default media box is 200 by 268 dp. It is kept for multi-image posts and whenever
        // size is missing.
        var con_max_width = ViewUtil.dp2px(200f)
        var con_max_height = ViewUtil.dp2px(268f)

        // All three media views are hidden first; the branch below shows just the one that
        // applies.
        holder.itemView.findViewById<RoundImageView>(R.id.ivCover).visibility = View.GONE
        holder.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility = View.GONE
        holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE

        if (model.mine_type != "0") {
            //宽高
            if (((model.mine_type == "1" && model.pic_path.size == 1) || model.mine_type == "2") && !TextUtils.isEmpty(
                    model.size
                )
            ) {
                // size is "width,height". For an image "1080,1920": portrait, so the width is 200
                // dp and the height is 200 dp divided by 0.5625, about 356 dp, which keeps the
                // source aspect ratio.
                val wid_hgt = model.size.split(",")
                val imgWidth = wid_hgt[0].toInt()
                val imgHeight = wid_hgt[1].toInt()
                if (model.mine_type == "1") {
                    con_max_width = if (imgWidth > imgHeight)
                        ViewUtil.dp2px(270f)
                    else
                        ViewUtil.dp2px(200f)
                    con_max_height = (con_max_width / (imgWidth.toDouble() / imgHeight.toDouble())).toInt()
                }
                if (model.mine_type == "2") {
                    con_max_width = if (imgWidth > imgHeight)
                        ViewUtil.dp2px(270f)
                    else
                        ViewUtil.dp2px(200f)
                    con_max_height = (con_max_width / (imgWidth.toDouble() / imgHeight.toDouble())).toInt()
                    // For a video "1920,1080": landscape gives 270 dp wide and about 152 dp tall.
                    // Because that box came out wider than tall, it falls back to the 200 by 268
                    // dp portrait box.
                    if (con_max_width > con_max_height) {
                        con_max_width = ViewUtil.dp2px(200f)
                        con_max_height = ViewUtil.dp2px(268f)
                    }
                }

                // A zero width or height discards the computed box and restores the default size.
                if (imgWidth == 0 || imgHeight == 0) {
                    con_max_width = ViewUtil.dp2px(200f)
                    con_max_height = ViewUtil.dp2px(268f)
                }
            }


            if (model.mine_type == "1") {
                if (model.pic_path.size == 1) {
                    holder.itemView.findViewById<RoundImageView>(R.id.ivCover).visibility =
                        View.VISIBLE
                    val para =
                        holder.itemView.findViewById<RoundImageView>(R.id.ivCover).layoutParams
                    para.width = con_max_width
                    para.height = con_max_height
                    holder.itemView.findViewById<RoundImageView>(R.id.ivCover).layoutParams = para
                    // Landscape boxes use the horizontal placeholder; portrait ones use the
                    // vertical placeholder and may be stretched below.
                    if (con_max_width > con_max_height) {
                        ImageLoader.with(mContext).load(model.pic_path[0])
                            .placeholder(R.drawable.moments_loading_img_picture_hor)
                            .error(R.drawable.moments_loading_img_picture_hor)
                            .into(
                                holder.itemView.findViewById<RoundImageView>(R.id.ivCover)
                            )
                    } else {
                        // Very tall images get a fixed 444 dp height. A "1000,3000" image gives a
                        // 200 by 600 dp box with ratio 0.33, under 0.45, so the height becomes 444
                        // dp.
                        if (con_max_width.toFloat() / con_max_height < 0.45f) {
                            para.height = ViewUtil.dp2px(444f)
                            holder.itemView.findViewById<RoundImageView>(R.id.ivCover).layoutParams = para
                        }
                        Glide.with(mContext)
                            .load(model.pic_path[0])
                            .placeholder(R.drawable.moments_loading_img_picture_ver)
                            .error(R.drawable.moments_loading_img_picture_ver)
                            .into(
                                holder.itemView.findViewById<RoundImageView>(R.id.ivCover)
                            )
                    }
                } else {
                    holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).visibility =
                        View.VISIBLE
                    // The nested grid's adapter, three-column layout and spacing decoration are
                    // created once per holder. Later binds only swap in the new model and image
                    // list, so recycling does not stack decorations.
                    if (holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter == null) {
                        holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter =
                            ImgAdapter()
                        holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                            GridLayoutManager(mContext, 3)

                        holder.itemView.findViewById<RecyclerView>(R.id.recyclerView)
                            .addItemDecoration(GridThreeItemDecoration())
                    }
                    (holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter as ImgAdapter).momentModel =
                        model
                    (holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter as ImgAdapter).setNewData(
                        model.pic_path
                    )
                }
            } else if (model.mine_type == "2") {
                // The player gets the computed box and the parsed video URI, and the model goes to
                // the holder's controller so its overlay matches this moment.
                holder.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility =
                    View.VISIBLE
                val para =
                    holder.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).layoutParams
                para.width = con_max_width
                para.height = con_max_height
                holder.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).layoutParams = para
                holder.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
                    .setUp(
                        Uri.parse(model.video_path)
                    )
                holder.videoController.setMomentModel(model)
            }
        }
        //点击事件
        holder.itemView.findViewById<RoundImageView>(R.id.ivCover).setOnClickListener {
            itemClickListener?.invoke(model, 0)
        }
    }

    /**
     * Builds a SpannableString over the content and adds one clickable, red, non-underlined span
     * for each occurrence of every topic written as #name#. topic_name and topic_id are
     * comma-separated lists paired by position.
     */
    private fun setTopicContent(
        model: MomentModel,
        view: TextView,
        function: ((String, String) -> Unit)
    ) {
        val content = model.content
        val spanableInfo = SpannableString(content)
        val split = model.topic_name.split(",")
        val topicId = model.topic_id.split(",")
        if (!TextUtils.isEmpty(model.topic_name)) {
            for (i in split.indices) {
                var index = 0
                // With content "hi #cat# #cat#" and topic "cat", the first match starts at 3 and
                // index becomes 3 + 3 + 2 = 8, so the span covers "#cat#"; the next search from 8
                // finds the second at 9.
                while (model.content.indexOf("#${split[i]}#", index) != -1) {
                    val start = model.content.indexOf("#${split[i]}#", index)
                    index = start + split[i].length + 2
                    spanableInfo.setSpan(
                        object : ClickableSpan() {
                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.isUnderlineText = false
                                ds.color = Color.parseColor("#F3455B")
                            }

                            override fun onClick(widget: View) {
                                function.invoke(split[i], topicId[i])
                            }
                        },
                        start, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        // LinkMovementMethod is what lets the TextView route taps to the ClickableSpans.
        view.movementMethod = LinkMovementMethod.getInstance()
        view.text = spanableInfo
    }

    /**
     * Inner so it can read mContext and lifecycleOwner; implements AutoPlayItem so an auto-play
     * driver can start and stop the row's player.
     */
    inner class DyHolder(view: View) : BaseViewHolder(view), AutoPlayItem {
        /**
         * One controller per holder. It is attached to the player once in init and given the bound
         * moment by bindMoment.
         */
        val videoController = DyVideoController(mContext)

        init {
            // Each holder's player follows the owner's lifecycle from creation.
            lifecycleOwner.lifecycle.addObserver(itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer))
            itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
                .setController(videoController)
        }

        override fun getPlayerView(): View {
            return itemView.findViewById(R.id.mVideoPlayer)
        }

        /**
         * Non-video rows keep the player hidden, so both auto-play calls return early for them.
         */
        override fun stopAutoPlay() {
            if (itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility != View.VISIBLE) {
                return
            }
            itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).pause()
        }

        /**
         * Starting is skipped when the player is already playing, and auto-play always runs muted.
         */
        override fun startAutoPlay() {
            if (itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility != View.VISIBLE) {
                return
            }
            if (!itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).isPlaying()) {
                itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).start()
                itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).setVolume(0f)
            }
        }
    }

    /**
     * Shows a multi-image moment's pictures in a three-column grid; momentModel must be set before
     * setNewData so clicks can report which moment they belong to.
     */
    inner class ImgAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dynamic_imgs, ArrayList()) {
        var momentModel: MomentModel? = null
        override fun convert(helper: BaseViewHolder, item: String) {
            bindImage(helper, item)
        }

        protected fun bindImage(helper: BaseViewHolder, item: String) {
            // Each cell is a square one third of the screen width after 38 dp of margins. At 1080
            // px wide and density 3 that gives (1080 - 114) / 3 = 322 px.
            val size =
                (mContext.resources.displayMetrics.widthPixels - ViewUtil.dp2px(38f)) * 1 / 3
            val para1 = ViewGroup.LayoutParams(size, size)
            helper.itemView.layoutParams = para1
            helper.itemView.findViewById<SquareImageView>(R.id.ivSqu).setSquare(true)
            ImageLoader.with(mContext).load(item).placeholder(R.drawable.moments_loading_img_picture_sqr)
                .error(R.drawable.moments_loading_img_picture_sqr)
                .into(helper.itemView.findViewById<SquareImageView>(R.id.ivSqu))

            //点击事件
            helper.itemView.setOnClickListener {
                // The reported index is the image's position in this grid's data, looked up by
                // value.
                itemClickListener?.invoke(momentModel!!, data.indexOf(item))
            }
        }
    }

    /**
     * Spaces the three-column image grid: each cell gets half a gap on top, and columns 0 and 1
     * get a full gap on their right, so the last column sits flush with the edge.
     */
    inner class GridThreeItemDecoration() : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val mItemPosition = (view.getLayoutParams() as RecyclerView.LayoutParams).viewLayoutPosition
            if (mItemPosition < 0) return
            val mSpanSize = 3
            val space = TCUtils.dp2pxConvertInt(view.context, 6f)
            // The column comes from the layout position. Position 4 is column 1, so it gets space
            // on its right, while position 5 (column 2) gets none.
            val column = mItemPosition % mSpanSize
            outRect.set(
                0, (space / 2), if (column == 0 || column == 1) space else 0, 0
            )
        }
    }

}
