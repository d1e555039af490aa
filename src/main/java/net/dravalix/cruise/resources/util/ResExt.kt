/*
 * Kotlin extensions that resolve resource enums to loaded libGDX assets through the
 * ResourcesManager singleton. Each lookup first asks for the ResBundle of the enum's module, then
 * finds the asset inside it by name, so prepareModule must have loaded that module before get or
 * play is called. The getters for images, fonts and strings throw ResourceException when the
 * bundle is missing, while music stop and isPlaying do nothing in that case. Both play calls check
 * DataRepository.soundEnabled first and do nothing when sound is off.
 */
package net.dravalix.cruise.resources.util

import com.badlogic.gdx.audio.Music
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.utils.I18NBundle

import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.resources.Cl
import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.GameMusic
import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.ResBundle
import net.dravalix.cruise.resources.ResModule
import net.dravalix.cruise.resources.ResourcesManager
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.exception.ResourceException

fun ResModule.prepareModule(callback: (progress: Float) -> Unit) {
    ResourcesManager.getInstance().prepareModule(this, callback)
}

fun ResModule.getBundle(): ResBundle? {
    return ResourcesManager.getInstance().getBundle(this)
}

/**
 * The region is read from the atlas named by atlasName inside the module's bundle, so that atlas
 * must belong to the same module.
 */
fun Img.get(): TextureAtlas.AtlasRegion {
    val bundle = module.getBundle()
            ?: throw ResourceException("Can not get region ($regionName) because ResBundle for this (${module.name}) module not loaded")
    return bundle.findByName<TextureAtlas>(atlasName).findRegion(regionName)
}

fun Font.get(): BitmapFont {
    return module.getBundle()?.findByName<BitmapFont>(fontName)
            ?: throw ResourceException("Can not get font because ResBundle for this module not loaded")
}

fun Txt.get(): String {
    val bundle = module.getBundle()
            ?: throw ResourceException("Can not get string because ResBundle for this module not loaded")
    return bundle.findByName<I18NBundle>(i18nBundleName).get(key)
}

/**
 * Needs no bundle and never throws; it returns the color held by the enum itself.
 */
fun Cl.get(): Color {
    return color
}

fun GdxGameCore.stopAllMusic() {
    GameMusic.values().forEach { it.stop() }
}

/**
 * Every call sets volume 0.6 and looping again before playing, and a missing bundle throws only
 * while sound is enabled.
 */
fun GameMusic.play() {
    if (DataRepository.soundEnabled) {
        module.getBundle()?.findByName<Music>(musicName)?.let { associatedMusic ->
            associatedMusic.volume = 0.6f
            associatedMusic.isLooping = true
            associatedMusic.play()
        } ?: throw ResourceException("Can not get music because ResBundle for this module not loaded")
    }
}

/**
 * An unloaded module is skipped, so stopAllMusic can cover every GameMusic value.
 */
fun GameMusic.stop() {
    module.getBundle()?.findByName<Music>(musicName)?.stop()
}

/**
 * Returns false, not an error, when the bundle is missing.
 */
fun GameMusic.isPlaying(): Boolean {
    return module.getBundle()?.findByName<Music>(musicName)?.isPlaying ?: false
}

/**
 * Each call plays the sound at the given volume, 0.75 unless a value is passed; when sound is
 * disabled a missing bundle is not noticed.
 */
fun GameSound.play(volume: Float = 0.75f) {
    if (DataRepository.soundEnabled) {
        module.getBundle()?.findByName<Sound>(soundName)?.let { associatedSound ->
            associatedSound.play(volume)
        } ?: throw ResourceException("Can not get music because ResBundle for this module not loaded")
    }
}
