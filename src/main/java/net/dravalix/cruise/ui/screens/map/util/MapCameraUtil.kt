/*
 * Eases an orthographic camera so that a chosen world point takes the place the world centre had
 * at the camera's initial position. The target is the initial viewport position plus the point's
 * offset from the world centre, minus the public corrections.
 */
package net.dravalix.cruise.ui.screens.map.util

import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3

/**
 * Vector3 that are passed in constructor are initial coordinates of OrthographicCamera viewport.
 */

class MapCameraUtil(
    private val cameraInitialCoordinates: Vector3,
    private val worldSize: Vector2,
    private val camera: OrthographicCamera
) {
    var xCorrection = 0f
    var yCorrection = 0f

    private val vpX = cameraInitialCoordinates.x
    private val vpY = cameraInitialCoordinates.y
    private val wX = worldSize.x / 2 // center of world
    private val wY = worldSize.y / 2

    fun setCameraCenterToWatchPointOfWorld(worldPoint: Vector2) {
        val shiftX = -(wX - worldPoint.x)
        val shiftY = -(wY - worldPoint.y)
        val newX = vpX + shiftX - xCorrection
        val newY = vpY + shiftY - yCorrection
        // Each call covers 10% of the remaining distance, so the camera converges only when this
        // is called repeatedly. With a world of 2000x1000, an initial position of (400,240) and a
        // point at (1300,500), the target is (700,240).
        camera.position.lerp(Vector3(newX, newY, 0f), 0.1f)
    }
}
