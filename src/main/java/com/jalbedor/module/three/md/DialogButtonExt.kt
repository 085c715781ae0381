/*
 * Puts a one-button layout into a MaterialDialog as its custom view, wires the button to the
 * callback, and returns the same dialog so calls can chain.
 */
package com.jalbedor.module.three.md

import android.view.View
import android.widget.Button
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.jalbedor.module.three.R

fun MaterialDialog.button(click: () -> Unit): MaterialDialog {
    // This must run first, because the button lookups below search the layout inflated here.
    customView(viewRes = R.layout.three_md_dialog_button)
    findViewById<Button>(R.id.md_button).setText("--------")

    findViewById<Button>(R.id.md_button).setOnClickListener(object : View.OnClickListener{
        override fun onClick(view: View) {
            click()
        }
    })
    return this
}
