package net.dravalix.cruise.ui.util

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage

fun Actor.sizeByWidth(width: Float, texture: Texture) {
  this.width = width
  // The aspect comes from the whole texture's pixel size, not from any region of it.
  this.height = width.getHeightByWidth(texture.textureData.width.toFloat(),
      texture.textureData.height.toFloat())
}

fun Actor.sizeByHeight(height: Float, texture: Texture) {
  this.height = height
  this.width = height.getWidthByHeight(texture.textureData.width.toFloat(),
      texture.textureData.height.toFloat())
}

fun Actor.sizeByWidth(width: Float, region: TextureAtlas.AtlasRegion) {
  this.width = width
  // originalWidth/Height is the region's size before atlas whitespace stripping, so trimmed
  // regions keep their aspect.
  this.height = width.getHeightByWidth(region.originalWidth.toFloat(),
      region.originalHeight.toFloat())
}

fun Actor.sizeByHeight(height: Float, region: TextureAtlas.AtlasRegion) {
  this.height = height
  this.width = height.getWidthByHeight(region.originalWidth.toFloat(),
      region.originalHeight.toFloat())
}

fun Actor.squareSize(size: Float) {
  width = size
  height = size
}

fun Actor.applySize(size: Pair<Float, Float>) = setSize(size.first, size.second)

fun Actor.posToCenterOf(parentActor: Actor) {
  // The position is relative to the parent, so the parent's own x and y are not added.
  x = parentActor.width / 2 - width / 2
  y = parentActor.height / 2 - height / 2
}

fun Actor.posToCenterOf(stage: Stage) {
  x = stage.width / 2 - width / 2
  y = stage.height / 2 - height / 2
}

/**
 * Warning: rectangle mode is relative by default
 */
fun Actor.posToCenterOf(rectangle: Rectangle) {
  // Ignores rectangle.x and rectangle.y. The result is relative to the rectangle's corner.
  x = rectangle.width / 2 - width / 2
  y = rectangle.height / 2 - height / 2
}

fun Actor.posToCenterOf(rectangle: Rectangle, absoluteMode: Boolean) {
  if (absoluteMode) {
    x = rectangle.x + (rectangle.width / 2 - width / 2)
    y = rectangle.y + (rectangle.height / 2 - height / 2)
  } else {
    posToCenterOf(rectangle)
  }
}

fun Actor.posToCenterHorizontal(parentActor: Actor) {
  x = parentActor.width / 2 - width / 2
}

fun Actor.posToCenterHorizontal(stage: Stage) {
  x = stage.width / 2 - width / 2
}

fun Actor.posToCenterVertical(parentActor: Actor) {
  y = parentActor.height / 2 - height / 2
}

fun Actor.posToCenterVertical(stage: Stage) {
  y = stage.height / 2 - height / 2
}

fun Actor.centerOrigin() {
  // Reads the current size, so call it after sizing for rotation and scale to pivot about the
  // middle.
  originX = width / 2
  originY = height / 2
}
