/*
 * Holds at most two selected tiles and signals through PromptCallback when a pair is about to form
 * or the selection is released. Adding to an empty keeper sets first. The next add sets second and
 * calls doOnPairSelected.
 */
package net.dravalix.cruise.ui.screens.game.logic.gameplay

import net.dravalix.cruise.ui.screens.game.actors.tile.TileActor

class SelectionKeeper(private val promptCallback: PromptCallback,
                      private val doOnPairSelected: (tile: TileActor, tile2: TileActor) -> Unit) {
    private var first: TileActor? = null
    private var second: TileActor? = null

    fun getFirstTile(): TileActor? {
        return first
    }

    fun getSecondTile(): TileActor? {
        return second
    }

    fun willAddNewActor() {
        if (first != null) promptCallback.onSelectionWillBeFulfilled()
    }

    /**
     * Any further add while first is set replaces second and fires doOnPairSelected again with the
     * same first tile.
     */
    fun add(tileActor: TileActor) {
        first?.let {
            second = tileActor
            doOnPairSelected(it, tileActor)
        } ?: apply {
            first = tileActor
        }
    }

    /**
     * The first tile stays selected, so the next add pairs with it again.
     */
    fun removeSecond() {
        second = null
        promptCallback.onSelectionReleased()
    }


    fun clear() {
        second = null
        first = null
        promptCallback.onSelectionReleased()
    }

    fun hasSelection() = first != null

    interface PromptCallback {
        fun onSelectionReleased()
        fun onSelectionWillBeFulfilled()
    }
}
