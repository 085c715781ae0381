/*
 * Declares two file-private argument key strings, param1 and param2, and nothing else.
 */
package com.jalbedor.smclass.ui.user

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
