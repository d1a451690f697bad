/*
 * Stand-in for Anko Commons' runOnUiThread extension (Anko is discontinued and not served): runs the
 * block at once when called on the main thread, otherwise posts it to the main thread.
 */
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() === Looper.myLooper()) f() else mainHandler.post { f() }
}
