/*
 * Runs the game from the map through a stage's levels screen into a level, drives it with taps on
 * actors found by type, image or text, and asserts on the screen, on the actors' state and on
 * DataRepository. returningPlayer sets up the stored progress and stock before the levels screen
 * opens, and startLevel and win build on it. Boost stock is checked both live and, through
 * Host.saved, as stored.
 */
package net.dravalix.cruise

import android.app.Instrumentation
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.google.android.gms.ads.StandInAdNetwork
import net.dravalix.cruise.data.GameStage
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.persistence.model.GameLevelProgress
import net.dravalix.cruise.resources.GameMusic
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.resources.util.isPlaying
import net.dravalix.cruise.ui.common.BoostActor
import net.dravalix.cruise.ui.screens.game.GameScreen
import net.dravalix.cruise.ui.screens.game.actors.effects.AnimatedClockActor
import net.dravalix.cruise.ui.screens.game.actors.effects.AnimatedCorrectorActor
import net.dravalix.cruise.ui.screens.game.actors.tile.TileActor
import net.dravalix.cruise.ui.screens.game.data.Boost
import net.dravalix.cruise.ui.screens.game.pause.PauseFrame
import net.dravalix.cruise.ui.screens.game.victory.VictoryFrame
import net.dravalix.cruise.ui.screens.levels.LevelsScreen
import net.dravalix.cruise.ui.screens.levels.actors.LevelTile
import net.dravalix.cruise.ui.screens.map.MapScreen
import net.dravalix.cruise.ui.screens.storydiaog.StoryDialogScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J18 boosts, J19 pause, J20 victory, on NAPLES levels reached through the map and the levels screen. */
@RunWith(RobolectricTestRunner::class)
class BoostPauseVictoryTest {

    /**
     * A returning player on NAPLES' levels screen, with the first levels completed, each boost in stock and no interstitial
     * requested yet.
     */
    private fun returningPlayer(completed: Int = 1, stock: Int = 0) = Host.launch().toMap().apply {
        // Taps the previous-stage button once per ordinal of the stage the map opened on, which
        // always ends on the stage of ordinal 0.
        repeat((screen as MapScreen).currentStage.ordinal) { tap(button(Img.BTN_PREV_STAGE)!!); gl.run(0.5f) }
        DataRepository.changeInterstitialAdInterval(0)
        (1..completed).forEach { DataRepository.setLevelCompletion(core, GameLevelProgress(GameStage.NAPLES.stageName, it, true, 3), 0) }
        // Every boost gets the same stock, which is 0 unless the test asks for more.
        Boost.values().forEach { DataRepository.updateBoost(core, it, stock) }
        toLevels()
    }

    private fun Host.startLevel(number: Int): GameScreen {
        gl.run(0.5f)
        // Only a number label whose grandparent is a LevelTile counts, so other labels showing the
        // same digits are not tapped.
        tap(find<Label> { it.text.toString() == "$number" && it.parent?.parent is LevelTile }!!)
        runUntil("level $number") { (screen as? GameScreen)?.level?.number == number }
        return screen as GameScreen
    }

    private fun Host.tiles() = actors().filterIsInstance<TileActor>()

    private fun Host.boost(type: Boost) = find<BoostActor> { it.type == type }!!

    private fun Host.open(first: TileActor, second: TileActor) {
        tap(first); gl.run(0.25f); tap(second); gl.run(1.5f)
    }

    private fun Host.win(onVictory: (VictoryFrame) -> Unit = {}): VictoryFrame {
        // Splits each value group into pairs and opens every pair whose first tile is not matched
        // yet, so pairs that a boost or an earlier step already matched are skipped.
        tiles().groupBy { it.value }.values.flatMap { it.chunked(2) }.forEach { (first, second) -> if (!first.matched) open(first, second) }
        runUntil("the victory") { find<VictoryFrame>() != null }
        // onVictory sees the frame as soon as it appears, before its buttons are ready, so a
        // caller can inspect the frame while it is still being filled.
        onVictory(find<VictoryFrame>()!!)
        runUntil("the victory buttons") {
            // Done once the Next button's parent accepts touches and the double-up text is on
            // screen.
            button(Img.NEXT_LVL_BTN)?.parent?.touchable == Touchable.enabled && text(Txt.GAME_VICTORY_DOUBLE_UP_BTN.get()) != null
        }
        return find<VictoryFrame>()!!
    }

    /**
     * A system pause as Android makes one: onPause on the UI thread. The libGDX view's own GL thread runs the game's pause()
     * before it lets onPause return.
     */
    private fun Host.systemPause() = Instrumentation().callActivityOnPause(activity)

    private fun Host.systemResume() {
        Instrumentation().callActivityOnResume(activity)
        gl.run(0.5f)
    }

    @Test
    fun eachBoostUseTakesOneFromTheSavedStock() {
        val host = returningPlayer(stock = 2)
        val game = host.startLevel(2)
        val tiles = host.tiles()
        // Another tile with the same value as tiles[0].
        val mate = tiles.first { it !== tiles[0] && it.value == tiles[0].value }

        host.tap(tiles[0]); host.gl.run(0.3f)
        // With tiles[0] open, PAIR_FINDER signals its mate.
        host.tap(host.boost(Boost.PAIR_FINDER))
        assertTrue(mate.hasSignal())
        host.tap(mate); host.gl.run(0.5f)

        // DISCOVERER signals both tiles of a pair that is not matched yet.
        host.tap(host.boost(Boost.DISCOVERER))
        val found = tiles.filter { it.hasSignal() }
        assertEquals(2, found.size)
        assertEquals(found[0].value, found[1].value)
        assertFalse(found[0].matched)

        // TIME_MACHINE only becomes usable later in the level, so the test waits for it.
        host.runUntil("the time machine ready", 60f) { host.boost(Boost.TIME_MACHINE).isActivated }
        val played = game.clockSeconds
        host.tap(host.boost(Boost.TIME_MACHINE))
        assertTrue(game.clockSeconds < played)
        // A second tap while its clock effect is still shown must not take another boost: the
        // stock checked below stays at 1.
        host.tap(host.boost(Boost.TIME_MACHINE))
        host.gl.run(2.5f)
        assertNull(host.find<AnimatedClockActor>())

        assertEquals(listOf(1, 1, 1), listOf(Boost.DISCOVERER, Boost.PAIR_FINDER, Boost.TIME_MACHINE).map { host.boost(it).inventoryCount })
        // The stored values can trail the live counts, so the test waits until saved() reports
        // them.
        host.runUntil("the stock saved") { Host.saved()?.run { listOf(boostDiscoverer, boostPairFinder, boostTimeMachine) } == listOf(1, 1, 1) }
    }

    @Test
    fun boostsWaitForTheirConditionAndStock() {
        val host = returningPlayer(stock = 1)
        host.startLevel(2)
        val tiles = host.tiles()
        val (first, second) = tiles.groupBy { it.value }.values.take(2)

        // Tapped before any tile is open, PAIR_FINDER and TIME_MACHINE take no stock, as the
        // counts at the end show.
        host.tap(host.boost(Boost.PAIR_FINDER))
        host.tap(host.boost(Boost.TIME_MACHINE))
        host.tap(first[0]); host.gl.run(0.3f)
        // With a tile open, DISCOVERER signals nothing and keeps its stock.
        host.tap(host.boost(Boost.DISCOVERER))
        assertTrue(tiles.none { it.hasSignal() })

        // With first[0] open, PAIR_FINDER does act, which spends the only one in stock.
        host.tap(host.boost(Boost.PAIR_FINDER))
        host.open(first[1], second[0])
        // With no stock left, PAIR_FINDER does nothing for the open second[0].
        host.tap(host.boost(Boost.PAIR_FINDER))
        assertFalse(second[1].hasSignal())
        assertEquals(listOf(1, 0, 1), listOf(Boost.DISCOVERER, Boost.PAIR_FINDER, Boost.TIME_MACHINE).map { DataRepository.boostsInventory[it] })
    }

    @Test
    fun theCorrectorTakesTheErrorsOffOnceThereIsOne() {
        val host = returningPlayer(completed = 12, stock = 1)
        val game = host.startLevel(13)
        // The level starts with its field closed to touches; the test waits until it opens.
        host.runUntil("the tiles hidden") { game.gameField.touchable == Touchable.enabled }
        val tiles = host.tiles()

        // With no error yet, CORRECTOR is refused and the stock stays at 1.
        host.tap(host.boost(Boost.CORRECTOR))
        assertEquals(1, DataRepository.boostsInventory[Boost.CORRECTOR])

        val started = System.currentTimeMillis()
        host.runUntil("two seconds of play", 60f) { System.currentTimeMillis() - started > 2000 }
        // A tile of another value makes the attempt a mismatch, which gives exactly one error.
        host.open(tiles[0], tiles.first { it.value != tiles[0].value })
        assertEquals(1, game.errors)
        assertTrue(host.boost(Boost.CORRECTOR).isActivated)
        // Now activated, CORRECTOR clears the error count, and its effect actor is gone a second
        // later.
        host.tap(host.boost(Boost.CORRECTOR))
        host.gl.run(1f)
        assertEquals(0, game.errors)
        host.gl.run(1f)
        assertNull(host.find<AnimatedCorrectorActor>())
        host.runUntil("the stock saved") { Host.saved()?.boostCorrector == 0 }
    }

    @Test
    fun thePauseButtonBackAndASystemPauseOpenThePauseAndResumeClosesIt() {
        val host = returningPlayer()
        host.startLevel(2)
        val frame = host.find<PauseFrame>()!!
        val tile = host.tiles()[0]

        // The pause frame accepts touches only while the pause is open, so its touchable state
        // stands for the open state.
        host.tap(host.button(Img.BTN_PAUSE)!!)
        host.gl.run(1f)
        assertEquals(Touchable.enabled, frame.touchable)
        // While paused, taps reach no tile: the tile stays CLOSED.
        host.tap(tile); host.gl.run(0.3f)
        assertEquals(TileActor.State.CLOSED, tile.state)
        host.tap(host.button(Img.BTN_RESUME)!!)
        host.gl.run(0.5f)
        assertEquals(Touchable.disabled, frame.touchable)

        host.back()
        assertEquals(Touchable.enabled, frame.touchable)
        host.gl.run(1f)
        // paused again before the close animation ends: the pause stays open to taps
        host.tap(host.button(Img.BTN_RESUME)!!)
        host.back()
        host.gl.run(1f)
        assertEquals(Touchable.enabled, frame.touchable)
        host.tap(host.button(Img.BTN_RESUME)!!)
        host.gl.run(0.5f)

        // An Android pause and resume leave the pause frame open.
        host.systemPause()
        host.systemResume()
        assertEquals(Touchable.enabled, frame.touchable)

        // a tile opened just before a pause: after the resume the next tile still opens
        host.tap(host.button(Img.BTN_RESUME)!!)
        host.gl.run(0.5f)
        val (first, second) = host.tiles().filter { it !== tile }
        // The first tile is open when back pauses the game; once the game is resumed, second must
        // still open as the pair's second tile.
        host.tap(first)
        host.back()
        host.gl.run(1f)
        host.tap(host.button(Img.BTN_RESUME)!!)
        host.gl.run(0.5f)
        host.tap(second)
        host.gl.run(0.5f)
        assertEquals(TileActor.State.OPENED, second.state)
    }

    @Test
    fun thePauseTurnsTheSoundOffAndOnReplaysAndLeavesForTheLevels() {
        val host = returningPlayer()
        val game = host.startLevel(2)
        host.tap(host.button(Img.BTN_PAUSE)!!)
        host.gl.run(1f)

        // SOUND_OFF toggles: the first tap turns sound and MAIN_THEME off and the second turns
        // them back on, and the same image is found both times.
        host.tap(host.button(Img.SOUND_OFF)!!)
        assertFalse(DataRepository.soundEnabled)
        assertFalse(isPlaying(GameMusic.MAIN_THEME))
        host.tap(host.button(Img.SOUND_OFF)!!)
        assertTrue(DataRepository.soundEnabled)
        assertTrue(isPlaying(GameMusic.MAIN_THEME))

        // Replay builds a new GameScreen for the same level; the identity check tells it apart
        // from the old one.
        host.tap(host.button(Img.BTN_REPLAY)!!)
        host.runUntil("a new game") { host.screen is GameScreen && host.screen !== game }
        assertEquals(2, (host.screen as GameScreen).level!!.number)

        host.tap(host.button(Img.BTN_PAUSE)!!)
        host.gl.run(1f)
        host.tap(host.button(Img.BTN_LEVELS)!!)
        host.runUntilScreen<LevelsScreen>()
    }

    @Test
    fun victoryReplaysTheLevelOrLeavesForTheLevels() {
        val host = returningPlayer()
        val game = host.startLevel(2)
        host.win()

        host.tap(host.button(Img.RETRY_BTN)!!)
        host.runUntil("a new game") { host.screen is GameScreen && host.screen !== game }
        assertEquals(2, (host.screen as GameScreen).level!!.number)

        host.win()
        host.tap(host.button(Img.LEVELS_BTN)!!)
        host.runUntilScreen<LevelsScreen>()
    }

    @Test
    fun nextShowsAnInterstitialOnEveryThirdRequestThenTheNextLevel() {
        val host = returningPlayer()
        val shown = StandInAdNetwork.shown.size
        host.startLevel(2)
        // Next after the first and the second win goes straight to levels 3 and 4, with no ad
        // shown.
        for (next in 3..4) {
            host.win()
            host.tap(host.button(Img.NEXT_LVL_BTN)!!)
            host.runUntil("level $next") { (host.screen as? GameScreen)?.level?.number == next }
            assertEquals(shown, StandInAdNetwork.shown.size)
        }
        host.win()
        host.tap(host.button(Img.NEXT_LVL_BTN)!!)
        // The third Next shows exactly one interstitial, named by its ad unit id, and the loading
        // text, and a StoryDialogScreen follows.
        assertEquals(listOf("INTERSTITIAL_AD_UNIT_ID"), StandInAdNetwork.shown.drop(shown))
        assertNotNull(host.text(Txt.GENERAL_LOADING.get()))
        host.runUntilScreen<StoryDialogScreen>()
    }

    @Test
    fun nextAfterTheLastLevelOfAStageShowsTheMap() {
        val host = returningPlayer(completed = 23)
        host.gl.run(0.5f)
        // Level 24, the one after the 23 completed, opens with a story dialog first, which is
        // skipped here.
        host.tap(host.find<Label> { it.text.toString() == "24" && it.parent?.parent is LevelTile }!!)
        host.runUntilScreen<StoryDialogScreen>()
        host.tap(host.text(Txt.GENERAL_SKIP.get())!!)
        host.runUntilScreen<GameScreen>()
        host.win()
        // Next after this level leads to the map instead of to a level.
        host.tap(host.button(Img.NEXT_LVL_BTN)!!)
        host.runUntilScreen<MapScreen>()
    }

    @Test
    fun doubleUpCreditsTheLevelsJewelsOnceThroughARewardedAd() {
        val host = returningPlayer()
        val shown = StandInAdNetwork.shown.size
        host.startLevel(2)
        val bonus = host.win { frame ->
            // the first message is built once and stays
            val first = if (frame.stars > 1) "X${frame.stars}" else Txt.GAME_VICTORY_DOUBLE_UP_BTN.get()
            fun shown() = host.actors().filter { (it as? Label)?.text?.toString() == first }
            val built = shown()
            // Exactly one label carries the first message, and advancing the game neither rebuilds
            // it nor adds a second one.
            assertEquals(1, built.size)
            host.gl.run(0.5f)
            assertEquals(built, shown())
        }.jewelsWithBonus
        assertTrue(bonus > 0)
        assertEquals(bonus, DataRepository.userJewels)

        val doubleUp = host.text(Txt.GAME_VICTORY_DOUBLE_UP_BTN.get())!!
        // The button's centre, kept in stage coordinates so it can be tapped again after its label
        // changes.
        val doubleUpAt = doubleUp.localToStageCoordinates(Vector2(doubleUp.width / 2, doubleUp.height / 2))
        host.tap(doubleUp)
        // The pause and resume around the rewarded ad complete the reward: the jewels double and
        // X2 appears.
        host.systemPause()
        host.systemResume()
        assertEquals(2 * bonus, DataRepository.userJewels)
        assertNotNull(host.text("X2"))

        host.systemPause()
        host.systemResume()
        // A second tap on the same spot, with pauses around it, shows no second ad and adds no
        // jewels.
        host.tapAt(doubleUpAt)
        host.systemPause()
        host.systemResume()
        assertEquals(listOf("REWARDED_AD_UNIT_ID"), StandInAdNetwork.shown.drop(shown))
        assertEquals(2 * bonus, DataRepository.userJewels)
        host.runUntil("the jewels saved") { Host.saved()?.jewels == 2 * bonus }
    }
}
