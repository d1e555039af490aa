/*
 * Implements GameField.GameCallback by forwarding each game-field event to a GameScreen method.
 * Golden and silver matches show a bonus between the two matched rectangles, a crazy match starts
 * the clicker mini-game, and each *FailedUI event adds one to the screen's error count. Gambling
 * events drive an additional counter that opens at 3, shows the attempts left after each miss, and
 * is hidden after an animation on success or failure. Level completion stops the clock, saves
 * progress and shows the victory screen after fireworks.
 */
package net.dravalix.cruise.ui.screens.game

import com.badlogic.gdx.math.Rectangle

import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.screens.game.actors.field.GameField
import net.dravalix.cruise.ui.screens.game.actors.field.GameFieldProcessor
import net.dravalix.cruise.ui.screens.game.data.tile.TileType
import net.dravalix.cruise.util.log.logDebug

class GameScreenCallback(private val screen: GameScreen) : GameField.GameCallback {
    override fun defaultMatchedUI() {
    }

    override fun goldenMatchUI(first: Rectangle, second: Rectangle) {
        screen.displayBonus(first, second, TileType.GOLDEN)
    }

    override fun silverMatchUI(first: Rectangle, second: Rectangle) {
        screen.displayBonus(first, second, TileType.SILVER)
    }

    override fun crazyMatchUI() {
        screen.startMiniGame(GameScreen.MiniGame.CLICKER)
    }

    override fun gamblingMatchUi() {
        // The fireworks callback hides the counter later, while the gambling hint is closed right
        // away if a close action is set.
        with(screen) { additionalCounterBar.fireworks(GameScreen.STARS_COUNT_ADDITIONAL_COUNTER, GameScreen.ADDITIONAL_COUNTER_FIREWORKS_TIME, false) {
            screen.hideAdditionalCounter(true)
        } }
        screen.gamblingHintCloseAction?.invoke()
    }

    override fun gamblingFirstOpenUI() {
        screen.showAdditionalCounter(
            initialValue = "3",
            initialBg = get(Img.EXTRA_COUNTER_NORMAL_BG),
            extraAction = {
                screen.showAdditionalCounterHint(get(Txt.GAME_HINT_GAMBLING_COUNTER))
            }
        )
    }

    override fun gamblingFailedAttemptUI(attempt: Int) {
        // Attempts left is the maximum minus the attempt; for example, with a maximum of 3,
        // attempt 1 leaves 2 and picks the warning background.
        val attemptsLeft = GameFieldProcessor.GAMBLING_MAX_ATTEMPTS - attempt

        screen.updateAdditionalCounter(
            value = attemptsLeft.toString(),
            bg = when (attemptsLeft) {
                1 -> get(Img.EXTRA_COUNTER_ALERT_BG)
                2 -> get(Img.EXTRA_COUNTER_WARNING_BG)
                else -> get(Img.EXTRA_COUNTER_NORMAL_BG)
            }
        )
    }

    override fun defaultFailedUI() {
        screen.errors += 1
    }

    override fun dangerousFailedUI() {
        screen.errors += 1
    }

    override fun gamblingFailedUI() {
        screen.errors += 1
        screen.updateAdditionalCounter(
            value = "0",
            bg = get(Img.EXTRA_COUNTER_ALERT_BG),
        )
        screen.pulseAdditionalCounterBar {
            screen.hideAdditionalCounter(true)
        }
    }

    override fun confusingFailedUI() {
        screen.errors += 1
    }

    override fun levelCompletedUI() {
        screen.logDebug("Level completed")

        screen.rewardManager.printLogs()
        screen.hidePauseButton()
        screen.blockPauseState()
        screen.stopClockTimer()
        // The victory screen waits for the fireworks callback, but saveProgress below runs at once
        // without waiting for it.
        screen.showClockTimerFireworks {
            screen.showVictoryScreen()
        }
        screen.saveProgress()
    }

    override fun boostPairFinderUI(found: Rectangle) {
        screen.displayPairFinderAnimation(found)
    }

    override fun boostDiscovererUI(foundFist: Rectangle, foundSecond: Rectangle) {
        screen.displayDiscovererAnimation(foundFist, foundSecond)
    }
}
