// Stand-in for Firebase Analytics (com.google.firebase.analytics), which is not served and needs
// Google's servers. Only the members that AnalyticsManager calls are here; events are recorded in
// loggedEvents, where a test can read them.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        loggedEvents += name to params
    }

    companion object {
        val loggedEvents = mutableListOf<Pair<String, Bundle?>>()
        private val instance = FirebaseAnalytics()

        fun getInstance(context: Context) = instance
    }
}
