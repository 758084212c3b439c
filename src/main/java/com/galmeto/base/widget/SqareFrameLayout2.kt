/*
 * A FrameLayout that measures itself square, using the smaller of the two spec sizes after the
 * normal child measure pass.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import kotlin.math.min

/**
 * 这个真是正方形
 */

class SqareFrameLayout2 : FrameLayout {
    var isSqare = false
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * Both branches set size by size, so the result is square for either value of isSqare. For
     * example, specs of 300 wide and 180 high give 180 by 180.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        val size = min(width, height)
        if (isSqare) {
            setMeasuredDimension(size, size)
        } else {
            setMeasuredDimension(size, size)
        }

    }


    fun isSqareView(isSqare: Boolean) {
        this.isSqare = isSqare
    }
}
