/*
 * Builds a value lazily and keeps only a weak reference to it. get returns the cached object while
 * it is still reachable; once it has been collected, get calls init again and caches the new
 * result.
 */
package com.jalbedor.module.base.optimization

import java.lang.ref.WeakReference

class WeakLazy<T>(private val init: () -> T) {

    private var cache: WeakReference<T>? = null

    fun get(): T {
        val value = cache
        if (value != null) {
            val obj = value.get()
            if (obj != null) {
                return obj
            }
        }
        val result = init()
        cache = WeakReference<T>(result)
        return result
    }
}
