/*
 * Permission helpers for SMActivity and Fragment. When every listed permission is already granted,
 * the callback runs at once. Otherwise EasyPermissions shows a rationale dialog and requests the
 * permissions under reqCode, and the callback is not called here. The grant result then arrives in
 * the host's own permission callbacks.
 */
package com.jalbedor.module.base.expand

import androidx.fragment.app.Fragment
import com.jalbedor.module.base.SMActivity
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

fun SMActivity.premission(pre: List<String>, msg: String, reqCode: Int, back: () -> Unit) {
    if (EasyPermissions.hasPermissions(this, *pre.toTypedArray())) {
        back()
    } else {
        EasyPermissions.requestPermissions(
            PermissionRequest.Builder(
                this,
                reqCode,
                *pre.toTypedArray()
            )
                .setRationale(msg)
                .setPositiveButtonText("去设置")
                .setNegativeButtonText("坚持不给").build()
        )
    }
}

fun Fragment.premission(pre: List<String>, msg: String, reqCode: Int, back: () -> Unit) {
    val activity = this.activity
    // If the fragment is not attached to an activity, nothing happens: no callback and no request.
    if (activity != null) {
        if (EasyPermissions.hasPermissions(activity, *pre.toTypedArray())) {
            back()
        } else {
            // The request is built on the fragment itself, so the result is delivered to the
            // fragment rather than to its activity.
            EasyPermissions.requestPermissions(
                PermissionRequest.Builder(
                    this,
                    reqCode,
                    *pre.toTypedArray()
                )
                    .setRationale(msg)
                    .setPositiveButtonText("去设置")
                    .setNegativeButtonText("坚持不给").build()
            )
        }
    }
}
