package com.jalbedor.module.base.colorcardview

import android.content.Context
import android.util.AttributeSet

/**
 * The card the layouts use as buttons.
 */
class CardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    androidx.cardview.widget.CardView(context, attrs)
