/*
 * Contract for passing a free-text log line to a crash-reporting backend.
 */
package net.dravalix.cruise.analytics

interface CrashlyticsInterface {

    fun report(log: String)
}
