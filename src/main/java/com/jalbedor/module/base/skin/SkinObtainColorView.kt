/*
 * A TextView that records and reports colors applied through setTextColor(ColorStateList). The
 * color field keeps the default color of the list.
 */
package com.jalbedor.module.base.skin

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.TextView

class SkinObtainColorView : TextView {
    var listener: ColorChange? = null
    var color: Int? = null


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun setTextColor(colors: ColorStateList?) {
        super.setTextColor(colors)
        // A null list leaves color null.
        color = colors?.defaultColor
        // The listener receives the list exactly as passed, including null, and only after the
        // view has applied it.
        listener?.run { change(colors) }
    }


    interface ColorChange {
        fun change(color: ColorStateList?)
    }
}
