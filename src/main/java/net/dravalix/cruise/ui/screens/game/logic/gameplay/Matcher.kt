/*
 * Compares two selected tiles by their value and reports MATCHED or NOT_MATCHED. It throws
 * GamePlayException when either tile is null, or when both arguments are the same instance, since
 * a tile cannot pair with itself.
 */
package net.dravalix.cruise.ui.screens.game.logic.gameplay

import net.dravalix.cruise.ui.screens.game.actors.tile.TileActor
import net.dravalix.cruise.ui.screens.game.logic.exception.GamePlayException

object Matcher {
    fun checkMatch(first: TileActor?, second: TileActor?): MatchResult {
        if (first == null || second == null) throw GamePlayException("Can not match tiles, because one of them (or both) is null")

        if (first === second) throw GamePlayException("Same tile selected twice at same time! Problem in tile-blocking logic.")

        return if (first.value == second.value) {
            MatchResult.MATCHED
        } else MatchResult.NOT_MATCHED
    }
}
