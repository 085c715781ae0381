package com.jalbedor.module.company.event

import java.util.concurrent.CopyOnWriteArrayList

/**
 * App-wide events: post(value) hands the value to every observer.
 */
object StateEvent {

    /** WeChat SDK responses and requests, forwarded by SmWxApi. */
    val weChatEvent = Channel<Any?>()

    class Channel<T> {
        // Copy-on-write: observers may remove themselves during post, which walks a snapshot taken
        // when it starts.
        private val observers = CopyOnWriteArrayList<(T) -> Unit>()

        fun observe(observer: (T) -> Unit) {
            observers.add(observer)
        }

        fun remove(observer: (T) -> Unit) {
            observers.remove(observer)
        }

        fun post(value: T) {
            observers.forEach { it(value) }
        }
    }
}
