package net.dravalix.cruise.ui.widget.simple

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.Group

/**
 * A group with background
 */
open class GroupWithBackground(var atlasRegion: TextureAtlas.AtlasRegion? = null)
  : Group() {
  override fun draw(batch: Batch?, parentAlpha: Float) {
    // Applies the actor's tint and the parent's fade to the background.
    batch?.setColor(color.r, color.g, color.b, color.a * parentAlpha)
    batch?.let {
      atlasRegion?.let {
        // Drawn about the origin, so the background follows the group's scale and rotation.
        batch.draw(it, x, y, originX, originY, width, height, scaleX, scaleY, rotation)
      }
    }
    // Runs after the background is drawn, so the group's children appear on top of it.
    super.draw(batch, parentAlpha)
  }
}
