/*
 * Carries out the processor's tile-level decisions on TileActors of the shared GameField. Each
 * handler reports an analytics action and locks the field with blockTiles before starting an
 * effect such as fireworks, a shake, sound, or an open or close animation. The field is unlocked
 * later through unblockClosedTiles, called from a timer or an animation's completion callback.
 * Matched tiles keep their blocked and matched flags, while mismatched tiles have both flags reset
 * when they close. syncLock unlocks after its delay only if nothing else holds a block.
 */
package net.dravalix.cruise.ui.screens.game.actors.field

import net.dravalix.cruise.analytics.Reporter
import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.ui.screens.game.actors.tile.TileActor

class GameFieldProcessorTilesCallback(private val gameField: GameField) : GameFieldProcessor.TilesCallback {
    override fun tilesMatched(first: TileActor, second: TileActor) {
        Reporter.appAction("tilesMatched(${first.value}, ${second.value})", gameField.logTag)
        gameField.blockTiles("tilesMatched")
        // Both tiles stay blocked and marked matched; none of the handlers below sets these flags
        // back for a matched pair.
        first.blocked = true
        first.matched = true
        second.blocked = true
        second.matched = true
        // The with scope is needed because fireworks and shake resolve only inside GameField's
        // scope.
        with(gameField) { first.fireworks() }
        with(gameField) { second.fireworks() }
        play(GameSound.CORRECT_SOUND, 0.3f)
        gameField.timerProvider.requestTimer(0.75f) {
            gameField.unblockClosedTiles()
        }
        // The pair type is recorded before checkGameEnd runs.
        gameField.setLastMatchedPairType(first.type)
        gameField.checkGameEnd()
    }

    override fun tilesMismatched(first: TileActor, second: TileActor) {
        Reporter.appAction("tilesMismatched(${first.value}, ${second.value})", gameField.logTag)
        gameField.blockTiles("tilesMismatched")
        with(gameField) { first.shake() }
        with(gameField) { second.shake() }
        play(GameSound.WRONG_SOUND, 1f)
        gameField.timerProvider.requestTimer(GameField.CLOSE_MISMATCH_DELAY) {
            // The flags are reset inside each close callback, so a tile becomes selectable again
            // only once its closing completes.
            first.closeTile {
                first.blocked = false
                first.matched = false
            }

            second.closeTile {
                second.blocked = false
                second.matched = false
            }

            gameField.unblockClosedTiles()
        }
    }

    override fun tileCloseMismatched(initialTile: TileActor, mismatchedTile: TileActor) {
        Reporter.appAction("tileCloseMismatched(${initialTile.value}, ${mismatchedTile.value})", gameField.logTag)
        gameField.blockTiles("tileCloseMismatched")
        with(gameField) { mismatchedTile.shake() }

        gameField.timerProvider.requestTimer(GameField.CLOSE_MISMATCH_DELAY) {
            // Unlocking waits for the mismatched tile to finish closing, and then the initial tile
            // is blocked again on its own.
            mismatchedTile.closeTile {
                gameField.unblockClosedTiles()
                gameField.blockTile(initialTile, "tileCloseMismatched")
            }
        }
    }

    override fun tileClose(tile: TileActor) {
        Reporter.appAction("tileClose(${tile.value})", gameField.logTag)
        gameField.blockTiles("tileClose")
        tile.closeTile {
            gameField.unblockClosedTiles()
        }
    }

    override fun tileOpen(tile: TileActor) {
        Reporter.appAction("tileOpen(${tile.value})", gameField.logTag)
        gameField.blockTiles("tileOpen")
        tile.openTile {
            gameField.unblockClosedTiles()
        }
    }

    /**
     * Only locks the field; any unlock must come later through requestUnblockClosedTiles or
     * another handler.
     */
    override fun blockTiles() {
        Reporter.appAction("blockTiles", gameField.logTag)
        gameField.blockTiles("tileOpen")
    }

    override fun requestUnblockClosedTiles() {
        Reporter.appAction("requestUnblockClosedTiles", gameField.logTag)
        gameField.unblockClosedTiles()
    }

    override fun blockTile(tile: TileActor) {
        Reporter.appAction("blockTile(${tile.value})", gameField.logTag)
        gameField.blockTile(tile)
    }

    override fun syncLock() {
        Reporter.appAction("syncLock", gameField.logTag)
        gameField.blockTiles("syncLock")
        // After SYNC_LOCK_DELAY the field is unlocked only if no tile is blocked for a non-sync
        // reason, so this lock never lifts a block set elsewhere.
        gameField.timerProvider.requestTimer(GameField.SYNC_LOCK_DELAY) {
            if (!gameField.hasBlockedTilesByNonSyncReason()) {
                gameField.unblockClosedTiles()
            }
        }
    }
}
