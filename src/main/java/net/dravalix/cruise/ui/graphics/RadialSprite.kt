package net.dravalix.cruise.ui.graphics

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.sin

/**
 * Draws a pie of the region, cut from its centre: the sweep starts at twelve o'clock and turns by
 * angle degrees (negative turns clockwise). At |angle| >= 360 the whole region is drawn, at 0
 * nothing. The batch colour set by the caller tints the pie.
 */
class RadialSprite(private val region: TextureRegion) {
  var angle = 0f

  // One quad of SpriteBatch's layout (x, y, colour, u, v for 4 corners) per fan triangle; a sweep
  // under 360 degrees crosses at most 4 corners of the box, so it needs at most 5 triangles.
  private val vertices = FloatArray(FLOATS_PER_QUAD * 5)

  fun draw(batch: Batch, x: Float, y: Float, width: Float, height: Float) {
    if (abs(angle) >= 360f) {
      batch.draw(region, x, y, width, height)
      return
    }
    if (angle == 0f) return

    val color = batch.packedColor
    val end = START_ANGLE + angle
    var from = START_ANGLE
    var count = 0
    while (from != end) {
      // Each triangle runs from one edge point to the next corner of the box (at 45 + k * 90
      // degrees), or to the end of the sweep if that comes first.
      val to = if (angle > 0) {
        minOf(45f + 90f * (floor((from - 45f) / 90f) + 1f), end)
      } else {
        maxOf(45f + 90f * (ceil((from - 45f) / 90f) - 1f), end)
      }
      val offset = count * FLOATS_PER_QUAD
      putVertex(offset, x, y, width, height, 0f, 0f, color)
      putEdgeVertex(offset + 5, x, y, width, height, from, color)
      putEdgeVertex(offset + 10, x, y, width, height, to, color)
      // The fourth corner repeats the third, so the quad's second triangle is empty.
      putEdgeVertex(offset + 15, x, y, width, height, to, color)
      count++
      from = to
    }
    batch.draw(region.texture, vertices, 0, count * FLOATS_PER_QUAD)
  }

  /**
   * The point where the ray at degrees meets the edge of the box.
   */
  private fun putEdgeVertex(offset: Int, x: Float, y: Float, width: Float, height: Float,
      degrees: Float, color: Float) {
    val radians = Math.toRadians(degrees.toDouble())
    val cos = cos(radians).toFloat()
    val sin = sin(radians).toFloat()
    val scale = max(abs(cos), abs(sin))
    putVertex(offset, x, y, width, height, cos / scale, sin / scale, color)
  }

  /**
   * Writes one vertex at (nx, ny) in the box's own units, -1..1 on each axis with 0 at the centre.
   */
  private fun putVertex(offset: Int, x: Float, y: Float, width: Float, height: Float,
      nx: Float, ny: Float, color: Float) {
    val fx = (nx + 1f) / 2f
    val fy = (ny + 1f) / 2f
    vertices[offset] = x + width * fx
    vertices[offset + 1] = y + height * fy
    vertices[offset + 2] = color
    vertices[offset + 3] = region.u + (region.u2 - region.u) * fx
    // v is the region's top and v2 its bottom.
    vertices[offset + 4] = region.v2 + (region.v - region.v2) * fy
  }

  companion object {
    private const val START_ANGLE = 90f
    private const val FLOATS_PER_QUAD = 20
  }
}
