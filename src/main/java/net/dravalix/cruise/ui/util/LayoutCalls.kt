package net.dravalix.cruise.ui.util

import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage

/*
 * Static forms (actor first) of the extensions in LayoutUtil.kt and DimensionUtils.kt. They live in
 * their own file, so their JVM signatures do not clash with the extensions'.
 */

fun <T : Actor> sizeByWidth(actor: T, width: Float, region: TextureAtlas.AtlasRegion): T =
    actor.sizeByWidth(width, region)

fun <T : Actor> sizeByHeight(actor: T, height: Float, region: TextureAtlas.AtlasRegion): T =
    actor.sizeByHeight(height, region)

fun <T : Actor> squareSize(actor: T, size: Float): T = actor.squareSize(size)

fun <T : Actor> posToCenterOf(actor: T, parentActor: Actor): T = actor.posToCenterOf(parentActor)

fun <T : Actor> posToCenterOf(actor: T, stage: Stage): T = actor.posToCenterOf(stage)

fun <T : Actor> posToCenterHorizontal(actor: T, parentActor: Actor): T =
    actor.posToCenterHorizontal(parentActor)

fun <T : Actor> posToCenterHorizontal(actor: T, stage: Stage): T = actor.posToCenterHorizontal(stage)

fun <T : Actor> centerOrigin(actor: T): T = actor.centerOrigin()

/**
 * compareWidth and compareHeight take Int too (e.g. a region's originalWidth/originalHeight).
 */
fun getHeightByWidth(widthToLimit: Float, compareWidth: Number, compareHeight: Number): Float =
    widthToLimit.getHeightByWidth(compareWidth.toFloat(), compareHeight.toFloat())

fun getWidthByHeight(heightToLimit: Float, compareWidth: Number, compareHeight: Number): Float =
    heightToLimit.getWidthByHeight(compareWidth.toFloat(), compareHeight.toFloat())

fun zoomed(value: Float, zoomMultiplier: Float): Float = value.zoomed(zoomMultiplier)
