package net.dravalix.cruise.util.graphics

import com.badlogic.gdx.graphics.g2d.TextureAtlas

// The static call form of GraphicsExt's extension, as the widgets write it.

fun asTextureRegionDrawable(region: TextureAtlas.AtlasRegion) = region.asTextureRegionDrawable()
