/*
 * Defines the fixed set of ad-related analytics events and forwards each one by name to the
 * analytics resolver held by the shared game core.
 */
package net.dravalix.cruise.analytics

import net.dravalix.cruise.GdxGameCore

object Analytics {

    enum class Event {
        RewardedVideoShown,
        RewardedVideoCancelled,
        RewardedVideoRewarded,
        RewardedVideoNotLoadedYet,
        RewardedVideoFailedToShow,

        DoubleUpVideoShown,
        DoubleUpVideoCancelled,
        DoubleUpVideoRewarded,
        DoubleUpVideoNotLoadedYet,
        DoubleUpVideoFailedToShow,

        InterstitialShown,
        InterstitialNotLoadedYet,
        InterstitialFailedToShow
    }

    fun registerEvent(event: Event) {
        // The logged string is the constant's identifier, so renaming a constant changes the event
        // name.
        GdxGameCore.core.analyticsResolver.logEvent(event.name)
    }
}
