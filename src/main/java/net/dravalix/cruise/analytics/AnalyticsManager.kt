/*
 * Sends each event to Firebase Analytics, tagged with a platform parameter, and to Flurry, but
 * only when an Activity is available.
 */
package net.dravalix.cruise.analytics

import android.app.Activity
import com.flurry.android.FlurryAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import net.dravalix.cruise.AndroidLauncher

class AnalyticsManager : AnalyticsInterface {

    override fun logEvent(event: String) {
        withActivity { activity ->
            val builder = ParametersBuilder()
            builder.param("platform", "android")
            FirebaseAnalytics.getInstance(activity).logEvent(event, builder.bundle)

            FlurryAgent.logEvent(event)
        }
    }

    /**
     * If the launcher or its context is null, or the context is not an Activity, the block is
     * skipped and the event is dropped.
     */
    private fun withActivity(block: (Activity) -> Unit) {
        AndroidLauncher.app?.context?.let {
            if (it is Activity) {
                block(it)
            }
        }
    }
}
