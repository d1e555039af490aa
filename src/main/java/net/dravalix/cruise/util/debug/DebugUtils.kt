/*
 * Runs the block only when the game core enables test features.
 */
package net.dravalix.cruise.util.debug

import net.dravalix.cruise.GdxGameCore

inline fun debugFeature(feature: () -> Unit) {
    if (GdxGameCore.core.testFeaturesEnabled) feature()
}
