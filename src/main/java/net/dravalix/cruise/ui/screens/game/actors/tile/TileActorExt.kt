/*
 * makeCopy builds another TileActor with the same size, icon, type, value and listener, and ofType
 * tests the tile's type.
 */
package net.dravalix.cruise.ui.screens.game.actors.tile

import net.dravalix.cruise.ui.screens.game.data.tile.TileType

fun TileActor.makeCopy(): TileActor = TileActor.builder()
        .size(this.size)
        .icon(this.icon)
        .type(this.type)
        .value(this.value)
        .addListener(this.stateChangeListener)
        .build()


fun TileActor.ofType(type: TileType) = this.type == type
