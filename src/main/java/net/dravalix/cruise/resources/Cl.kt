/*
 * Each constant's Color is parsed once from its hex string when the enum is first used; six hex
 * digits give full opacity.
 */
package net.dravalix.cruise.resources

import com.badlogic.gdx.graphics.Color

/**
 * The game's named colours, read through Cl.get().
 */
enum class Cl(val color: Color) {
    LUCKY_POINT(Color.valueOf("27306b")),
    WOOD_TEXT_DARK(Color.valueOf("4a2a12")),
    WOOD_TEXT_MEDIUM(Color.valueOf("7a4a22")),
    WOOD_TEXT_LIGHT(Color.valueOf("f3dfb8")),
    WARNING_RED(Color.valueOf("e0281e")),
    WARNING_PINK(Color.valueOf("ff9fb4"))
}
