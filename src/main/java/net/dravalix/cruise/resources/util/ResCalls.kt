/*
 * Each function passes its first argument on as the receiver of the member or extension of the
 * same name and returns its result, so the four get overloads differ only in argument type.
 */
package net.dravalix.cruise.resources.util

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.resources.Cl
import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.GameMusic
import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.ResModule
import net.dravalix.cruise.resources.Txt

// The static call forms of ResExt's extensions, as the screens write them.

fun get(img: Img): TextureAtlas.AtlasRegion = img.get()

fun get(font: Font): BitmapFont = font.get()

fun get(txt: Txt): String = txt.get()

fun get(cl: Cl): Color = cl.get()

/**
 * Callers that leave out volume play at 0.75f.
 */
fun play(sound: GameSound, volume: Float = 0.75f) = sound.play(volume)

fun play(music: GameMusic) = music.play()

fun isPlaying(music: GameMusic): Boolean = music.isPlaying()

fun stopAllMusic(gameCore: GdxGameCore) = gameCore.stopAllMusic()

/**
 * The callback receives the loading progress; AssetsTest expects its last value to be 1f by the
 * time this returns.
 */
fun prepareModule(module: ResModule, callback: (progress: Float) -> Unit) = module.prepareModule(callback)
