/*
 * Extension helpers that size and position scene2d actors, each returning its receiver through
 * apply so calls chain. Sizing keeps the source's aspect ratio from a texture's data size or an
 * atlas region's original size. Centering sets the actor's bottom-left corner so that its middle
 * meets the middle of a parent, stage or rectangle.
 */
package net.dravalix.cruise.ui.util

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage

fun <T : Actor> T.sizeByWidth(width: Float, texture: Texture): T = apply {
  this.width = width
  // Height follows the texture's pixel ratio: width 64 on a 32x16 texture gives 64*(16/32)=32.
  this.height = width.getHeightByWidth(texture.textureData.width.toFloat(),
      texture.textureData.height.toFloat())
}

fun <T : Actor> T.sizeByHeight(height: Float, texture: Texture): T = apply {
  this.height = height
  this.width = height.getWidthByHeight(texture.textureData.width.toFloat(),
      texture.textureData.height.toFloat())
}

fun <T : Actor> T.sizeByWidth(width: Float, region: TextureAtlas.AtlasRegion): T = apply {
  this.width = width
  // Uses originalWidth and originalHeight rather than the packed size, so space the packer
  // stripped still counts toward the ratio.
  this.height = width.getHeightByWidth(region.originalWidth.toFloat(),
      region.originalHeight.toFloat())
}

fun <T : Actor> T.sizeByHeight(height: Float, region: TextureAtlas.AtlasRegion): T = apply {
  this.height = height
  this.width = height.getWidthByHeight(region.originalWidth.toFloat(),
      region.originalHeight.toFloat())
}

fun <T : Actor> T.squareSize(size: Float): T = apply {
  width = size
  height = size
}

fun Actor.applySize(size: Pair<Float, Float>) = setSize(size.first, size.second)

fun <T : Actor> T.posToCenterOf(parentActor: Actor): T = apply {
  // Result is relative to the parent's origin, not its position: parent width 200 and actor width
  // 50 give x = 75.
  x = parentActor.width / 2 - width / 2
  y = parentActor.height / 2 - height / 2
}

fun <T : Actor> T.posToCenterOf(stage: Stage): T = apply {
  x = stage.width / 2 - width / 2
  y = stage.height / 2 - height / 2
}

/**
 * Warning: rectangle mode is relative by default
 */
fun <T : Actor> T.posToCenterOf(rectangle: Rectangle): T = apply {
  x = rectangle.width / 2 - width / 2
  y = rectangle.height / 2 - height / 2
}

fun <T : Actor> T.posToCenterOf(rectangle: Rectangle, absoluteMode: Boolean): T = apply {
  if (absoluteMode) {
    // Absolute mode adds the rectangle's own x and y; relative mode ignores them.
    x = rectangle.x + (rectangle.width / 2 - width / 2)
    y = rectangle.y + (rectangle.height / 2 - height / 2)
  } else {
    posToCenterOf(rectangle)
  }
}

fun <T : Actor> T.posToCenterHorizontal(parentActor: Actor): T = apply {
  x = parentActor.width / 2 - width / 2
}

fun <T : Actor> T.posToCenterHorizontal(stage: Stage): T = apply {
  x = stage.width / 2 - width / 2
}

fun <T : Actor> T.posToCenterVertical(parentActor: Actor): T = apply {
  y = parentActor.height / 2 - height / 2
}

fun <T : Actor> T.posToCenterVertical(stage: Stage): T = apply {
  y = stage.height / 2 - height / 2
}

fun <T : Actor> T.centerOrigin(): T = apply {
  // The origin is fixed at the current middle, so call this again after resizing.
  originX = width / 2
  originY = height / 2
}
