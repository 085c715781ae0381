/*
 * Adds a progress bar to a MaterialDialog. It inflates a custom layout, sets the bar's maximum
 * (default 1000), passes the bar to the caller for setup, and returns the same dialog for
 * chaining.
 */
package com.jalbedor.module.base.material

import android.widget.ProgressBar
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.jalbedor.module.base.R

fun MaterialDialog.progress(max:Int=1000,call:(progress: ProgressBar) -> Unit): MaterialDialog {
    this.customView(viewRes = R.layout.base_md_dialog_progress)
    val progressBar = this.findViewById<ProgressBar>(R.id.base_md_dpro)
    progressBar.max = max
    call(progressBar)
    return this
}
