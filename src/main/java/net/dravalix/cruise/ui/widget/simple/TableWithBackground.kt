/*
 * Draws an optional atlas region stretched over the table's bounds, tinted by the table color and
 * parent alpha, before the table draws its own contents.
 */
package net.dravalix.cruise.ui.widget.simple

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.ui.Table

/**
 * A table with background
 */
open class TableWithBackground(var atlasRegion: TextureAtlas.AtlasRegion? = null)
  : Table() {
  override fun draw(batch: Batch?, parentAlpha: Float) {
    batch?.setColor(color.r, color.g, color.b, color.a * parentAlpha)
    batch?.let {
      atlasRegion?.let {
        batch.draw(it, x, y, width, height)
      }
    }
    super.draw(batch, parentAlpha)
  }
}
