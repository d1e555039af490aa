/*
 * Receives the jewel count a mini-game reports when it ends.
 */
package net.dravalix.cruise.ui.screens.game.minigame

interface MiniGameResult {
    fun onGameEnded(jewels: Int)
}
