/*
 * Wraps a SelectionKeeper and turns its events into HandlerCallback calls. Cover-shield prompts
 * become requestCoverShieldState(true) when a pair is about to form, and false when the selection
 * is released. Once a pair is added, Matcher picks onTilesMatched or onTilesMismatched. Each
 * method that changes the selection reports the new first and second tiles through
 * onTileSetChanged afterwards.
 */
package net.dravalix.cruise.ui.screens.game.logic.gameplay

import net.dravalix.cruise.ui.screens.game.actors.tile.TileActor

class SelectionHandler(private val handlerCallback: HandlerCallback) {

    /**
     * The trailing lambda runs inside add for the second tile, so match callbacks fire before
     * addSelection reports the changed set.
     */
    private val selectionKeeper: SelectionKeeper = SelectionKeeper(
            object : SelectionKeeper.PromptCallback {

                override fun onSelectionWillBeFulfilled() {
                    handlerCallback.requestCoverShieldState(true)
                }

                override fun onSelectionReleased() {
                    handlerCallback.requestCoverShieldState(false)
                }

            }
    ) { tile1, tile2 ->

        if (Matcher.checkMatch(tile1, tile2) == MatchResult.MATCHED) {
            handlerCallback.onTilesMatched(tile1, tile2)
        } else {
            handlerCallback.onTilesMismatched(tile1, tile2)
        }
    }


    /**
     * Call this before addSelection so the shield can go up before the pairing tile arrives. It
     * does nothing while no tile is selected.
     */
    fun willAddSelection() {
        selectionKeeper.willAddNewActor()
    }


    fun addSelection(tileActor: TileActor) {
        selectionKeeper.add(tileActor)
        handlerCallback.onTileSetChanged(selectionKeeper.getFirstTile(), selectionKeeper.getSecondTile())
    }


    fun removeSecondSelection() {
        selectionKeeper.removeSecond()
        handlerCallback.onTileSetChanged(selectionKeeper.getFirstTile(), selectionKeeper.getSecondTile())
    }


    fun clearSelection() {
        selectionKeeper.clear()
        handlerCallback.onTileSetChanged(selectionKeeper.getFirstTile(), selectionKeeper.getSecondTile())
    }

    fun hasSelection() = selectionKeeper.hasSelection()


    interface HandlerCallback {
        fun onTileSetChanged(first: TileActor?, second: TileActor?)

        fun onTilesMatched(first: TileActor, second: TileActor)
        fun onTilesMismatched(first: TileActor, second: TileActor)

        fun requestCoverShieldState(activeState: Boolean)
    }
}
