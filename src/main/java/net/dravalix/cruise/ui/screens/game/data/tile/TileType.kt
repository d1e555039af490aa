/*
 * Tile kinds: TilePool gives filler pairs DEFAULT and rule-driven pairs one of the other six.
 */
package net.dravalix.cruise.ui.screens.game.data.tile

enum class TileType {
    DEFAULT,
    GOLDEN,
    SILVER,
    DANGEROUS,
    GAMBLING,
    CONFUSING,
    CRAZY
}
