/*
 * A map position stored as offsets that toMapPixelCoordinates multiplies by map width and height.
 */
package net.dravalix.cruise.ui.screens.map.data

data class MapPoint(
    val xOffset: Float,
    val yOffset: Float
)
