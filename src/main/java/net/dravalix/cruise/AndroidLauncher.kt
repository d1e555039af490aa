/*
 * Starts the game on Android: onCreate records the activity in the companion's app, builds the
 * platform services and a debug flag, and hands them to a GdxGameCore that libGDX runs with a
 * default AndroidApplicationConfiguration.
 */
package net.dravalix.cruise

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.util.Log
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import net.dravalix.cruise.ads.AdManger
import net.dravalix.cruise.analytics.AnalyticsManager
import net.dravalix.cruise.analytics.CrashlyticsInterface
import net.dravalix.cruise.billing.BillingHelper
import net.dravalix.cruise.db.DbHelper
import net.dravalix.cruise.review.ReviewHelper

class AndroidLauncher : AndroidApplication() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before AdManger is built: its init reaches the activity through app.
        app = this
        // Crash reports only go to the Android debug log, under the tag Crashlytics.
        val crashlytics = object : CrashlyticsInterface {
            override fun report(log: String) {
                Log.d("Crashlytics", log)
            }
        }
        // Infix and binds tighter than !=, so the flags are masked first; this is true only for a
        // debuggable build, and then GdxGameCore's testFeaturesEnabled is on.
        val testFeaturesEnabled = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        initialize(
            GdxGameCore(AdManger(), AnalyticsManager(), crashlytics, BillingHelper.initialize(this),
                ReviewHelper(this), DbHelper(this), testFeaturesEnabled),
            AndroidApplicationConfiguration()
        )
    }

    companion object {
        var app: AndroidApplication? = null
    }
}
