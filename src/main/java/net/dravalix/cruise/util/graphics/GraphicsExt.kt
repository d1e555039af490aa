/*
 * Wraps a texture atlas region as a Sprite or as a scene2d drawable.
 */
package net.dravalix.cruise.util.graphics

import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable

fun TextureAtlas.AtlasRegion.asSprite() = Sprite(this)

fun TextureAtlas.AtlasRegion.asTextureRegionDrawable() = TextureRegionDrawable(this)
