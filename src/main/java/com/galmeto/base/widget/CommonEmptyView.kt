package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.galmeto.base.R

/** The message a list shows in place of its rows when it has none, or when loading them failed. */
class CommonEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        setText(R.string.empty_list)
    }

    fun showEmpty() = show(R.string.empty_list)

    fun showError() = show(R.string.empty_load_failed)

    private fun show(text: Int) {
        setText(text)
        visibility = VISIBLE
    }
}
