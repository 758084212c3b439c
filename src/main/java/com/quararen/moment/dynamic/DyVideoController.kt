package com.quararen.moment.dynamic

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.example.basebean.bean.MomentModel
import com.quararen.moment.R

/** The controller over a feed row's video: shows the moment's cover until the video plays. */
class DyVideoController(context: Context) : FrameLayout(context) {
    private val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setMomentModel(model: MomentModel) {
        Glide.with(context).load(model.pic_path?.firstOrNull())
            .placeholder(R.drawable.moments_loading_img_picture_ver).into(cover)
    }
}
