/*
 * Base Fragment that screens extend; it adds no behaviour of its own.
 */
package com.jalbedor.module.base

import androidx.fragment.app.Fragment

open class SMFragment : Fragment()
