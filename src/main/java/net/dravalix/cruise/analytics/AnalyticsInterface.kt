package net.dravalix.cruise.analytics

interface AnalyticsInterface {

    fun logEvent(log: String)
}
