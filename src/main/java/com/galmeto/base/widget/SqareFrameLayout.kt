/*
 * A FrameLayout that overrides its own size after the normal measure pass. onMeasure takes the
 * smaller of the two spec sizes and is square, or 1.07 times as tall when isSqare is false.
 * isSqareView switches the mode and requests a new layout.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import kotlin.math.min

/**
 * 正方形（或高为宽 1.07 倍）的 FrameLayout
 */

class SqareFrameLayout : FrameLayout {
    var isSqare = true
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * For example, specs of 200 wide and 400 high give 200 by 200, or 200 by 214 when isSqare is
     * false. Children keep the sizes that super.onMeasure gave them from the original specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        val size = min(width, height)
        if (isSqare) {
            setMeasuredDimension(size, size)
        } else {
            setMeasuredDimension(size, (size * 1.07).toInt())
        }

    }


    fun isSqareView(isSqare: Boolean) {
        this.isSqare = isSqare
        requestLayout()
    }
}
