/*
 * Fills one shared list with emoticon strings built from code points, on the first call only.
 */
package com.galmeto.emoji

/** The emoji panel's emoticons, loaded once. */
class EmotionHelper private constructor() {
    val emotions = ArrayList<String>()

    fun loadEmotions() {
        if (emotions.isNotEmpty()) return
        // The range is inclusive, so it holds 80 code points. Each is above U+FFFF, so toChars
        // gives a surrogate pair.
        for (code in 0x1F600..0x1F64F) emotions.add(String(Character.toChars(code)))
    }

    companion object {
        private val instance = EmotionHelper()

        @JvmStatic
        fun getInstance(): EmotionHelper = instance
    }
}
