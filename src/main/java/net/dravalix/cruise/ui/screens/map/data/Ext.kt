/*
 * Scales fractional offsets by map size: xOffset 0.25 on a width of 2000 gives x 500.
 */
package net.dravalix.cruise.ui.screens.map.data

import com.badlogic.gdx.math.Vector2

fun MapPoint.toMapPixelCoordinates(
    mapWidth: Float,
    mapHeight: Float
): Vector2 {
    return Vector2(mapWidth * xOffset, mapHeight * yOffset)
}
