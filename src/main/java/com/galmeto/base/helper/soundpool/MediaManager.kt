/*
 * Builds the SoundPool lazily: init makes it on first call, with four streams and game-usage
 * audio.
 */
package com.galmeto.base.helper.soundpool

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool

/** The app's sound pool for short effects. */
object MediaManager {
    private var soundPool: SoundPool? = null

    @JvmStatic
    fun init(context: Context) {
        // Later init calls return here, so the first pool stays in use.
        if (soundPool != null) return
        soundPool = SoundPool.Builder().setMaxStreams(4)
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
            .build()
    }
}
