// Stand-in for the Umeng analytics wrapper (com.dotools.umlibrary): events are kept in memory and logged.
package com.dotools.umlibrary

import android.app.Activity
import android.content.Context
import android.util.Log

object UMPostUtils {
    private const val TAG = "UMPostUtils"

    /** Event ids in the order they were sent. */
    val events = mutableListOf<String>()

    /** The last answer given to submitPolicyGrant, or null if none yet. */
    var policyGranted: Boolean? = null

    private var debugLog = false

    private fun log(msg: String) {
        if (debugLog) Log.d(TAG, msg) else Log.i(TAG, msg)
    }

    fun onEvent(context: Context, eventId: String) {
        events.add(eventId)
        log("event $eventId")
    }

    fun onEventMap(context: Context, eventId: String, map: Map<String, String>) {
        events.add(eventId)
        log("event $eventId $map")
    }

    fun onActivityPause(activity: Activity) {
        log("pause ${activity.javaClass.simpleName}")
    }

    fun onActivityResume(activity: Activity) {
        log("resume ${activity.javaClass.simpleName}")
    }

    fun submitPolicyGrant(context: Context, granted: Boolean) {
        policyGranted = granted
        log("policy granted: $granted")
    }

    fun init(context: Context) {
        log("init ${context.packageName}")
    }

    fun setDebugLog(debug: Boolean) {
        debugLog = debug
    }
}
