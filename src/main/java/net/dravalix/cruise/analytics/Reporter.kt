/*
 * Records app-initiated and user-initiated actions by writing the same tagged line, e.g.
 * "[USER_ACTION][Shop] Buy tapped", to the debug log and to the core's crash-report resolver.
 */
package net.dravalix.cruise.analytics

import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.util.log.logDebug

object Reporter {

    const val GDX_SCREEN_VIEW = "gdx_screen_view"

    fun appAction(description: String, where: String) {
        logDebug("[APP_ACTION][$where] $description")
        logCrashlytics("[APP_ACTION][$where] $description")
    }

    fun userAction(description: String, where: String) {
        logDebug("[USER_ACTION][$where] $description")
        logCrashlytics("[USER_ACTION][$where] $description")
    }

    private fun logCrashlytics(msg: String) {
        GdxGameCore.core.crashlyticsResolver.report(msg)
    }
}
