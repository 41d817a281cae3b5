/*
 * Wraps a click handler so that clicks within interval ms of the last accepted one are dropped.
 */
package com.albevex.manhu.base

import android.os.SystemClock
import android.view.View

fun View.throttleClick(interval: Long = 500, onClick: (View) -> Unit) {
    // Starts at -interval so the first click always passes, e.g. now 100 gives 600 >= 500.
    var lastClick = -interval
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= interval) {
            lastClick = now
            onClick(it)
        }
    }
}
