package com.galmeto.base.videolsit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.example.basebean.bean.PlayAble
import com.galmeto.base.R
import com.hapi.player.PlayerStatusListener
import com.hapi.player.video.IVideoPlayer
import com.quararen.imageloader.ImageLoader

/** A video page's controls over the shared player: the cover until it plays, a play mark while paused. */
class SmallVideoCtroller @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), PlayerStatusListener {
    private var player: IVideoPlayer? = null

    /** Binds the page's item; rebuilds the controls if an ad page emptied them. */
    fun convert(item: PlayAble) {
        if (childCount == 0) LayoutInflater.from(context).inflate(R.layout.small_video_controller, this)
        ImageLoader.with(context).load(item.videoCover).placeholder(R.drawable.video_cover)
            .into(findViewById<ImageView>(R.id.ivVideoCover))
        onPlayStateChanged(IVideoPlayer.STATE_IDLE)
    }

    fun attach(player: IVideoPlayer) {
        this.player = player
    }

    fun detach() {
        player = null
        if (childCount > 0) onPlayStateChanged(IVideoPlayer.STATE_IDLE)
    }

    override fun onPlayStateChanged(playState: Int) {
        findViewById<View>(R.id.ivVideoCover).visibility = if (playState == IVideoPlayer.STATE_IDLE) VISIBLE else GONE
        findViewById<View>(R.id.ivVideoPlay).visibility = if (playState == IVideoPlayer.STATE_PAUSED) VISIBLE else GONE
    }
}
