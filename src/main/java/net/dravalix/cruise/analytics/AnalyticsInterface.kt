/*
 * Contract for sending a named analytics event to a logging backend.
 */
package net.dravalix.cruise.analytics

interface AnalyticsInterface {

    fun logEvent(event: String)
}
