/*
 * Robolectric tests of the levels screen: its twelve-tile pages, paging between them, opening a
 * level through its story or straight into the game, the reward dialog's jewel animation, and the
 * debug-only test features. Helpers mark levels complete in DataRepository, then read what the
 * screen shows by walking the actor tree. seen reduces a LevelTile to text such as "3 passed ***".
 * page keeps only the tiles whose centre lies inside the ScrollPane's window, so assertions
 * compare the visible page rather than every tile. Each test starts on the map with the sound off
 * and calls toLevels before reading tiles.
 */
package net.dravalix.cruise

import android.app.Instrumentation
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import net.dravalix.cruise.data.GameStage
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.persistence.model.GameLevelProgress
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.screens.game.GameScreen
import net.dravalix.cruise.ui.screens.game.actors.effects.StarActor
import net.dravalix.cruise.ui.screens.game.data.Boost
import net.dravalix.cruise.ui.screens.levels.LevelsScreen
import net.dravalix.cruise.ui.screens.levels.actors.LevelTile
import net.dravalix.cruise.ui.screens.map.MapScreen
import net.dravalix.cruise.ui.screens.storydiaog.StoryDialogScreen
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J10, J11 (story and game), J14: the levels screen, starting a level, the test features. */
@RunWith(RobolectricTestRunner::class)
class LevelsJobsTest {

    /** Started with the sound off, on the map. */
    private fun toMap(debuggable: Boolean = false) = Host.launch(debuggable).also { DataRepository.soundEnabled = false }.toMap()

    /**
     * Marks each level in the range complete, with stars from the lambda (2 by default).
     */
    private fun Host.complete(stage: GameStage, numbers: IntRange, stars: (Int) -> Int = { 2 }) = numbers.forEach {
        DataRepository.setLevelCompletion(core, GameLevelProgress(stage.stageName, it, true, stars(it)), 0)
    }

    /**
     * Depth-first list of the actor and every actor under it, with the actor itself first; a
     * non-Group contributes only itself.
     */
    private fun Actor.descendants(): List<Actor> = listOf(this) + ((this as? Group)?.children?.flatMap { it.descendants() } ?: emptyList())

    /**
     * Matches by identity against the region each Img resolves to, covering both a
     * GroupWithBackground's background and an Image's drawable. The TYPE_A and TYPE_B images are
     * passed together, so either variant counts.
     */
    private fun Actor.shows(vararg images: Img) = images.any { img ->
        (this as? GroupWithBackground)?.atlasRegion === img.get() || ((this as? Image)?.drawable as? TextureRegionDrawable)?.region === img.get()
    }

    /** What a tile shows: its number or a lock, its mark, and its full stars, e.g. "3 passed ***". */
    private fun LevelTile.seen(): String {
        val all = descendants()
        // A locked tile has no Label, so the name falls back to "lock".
        val name = all.filterIsInstance<Label>().firstOrNull()?.text?.toString() ?: "lock"
        // Passed is checked before available, so a tile showing both reads as passed.
        val mark = when {
            all.any { it.shows(Img.LVL_SCREEN_PASSED_TYPE_A, Img.LVL_SCREEN_PASSED_TYPE_B) } -> "passed"
            all.any { it.shows(Img.LVL_SCREEN_AVAILABLE_TYPE_A, Img.LVL_SCREEN_AVAILABLE_TYPE_B) } -> "available"
            else -> "locked"
        }
        val stars = all.count { it.shows(Img.LVL_STAR_FULL_TYPE_A, Img.LVL_STAR_FULL_TYPE_B) }
        // trim drops the trailing space when there are no stars, giving "13 available" rather than
        // "13 available ".
        return "$name $mark ${"*".repeat(stars)}".trim()
    }

    private fun Host.tiles() = actors().filterIsInstance<LevelTile>()

    /** The tiles seen through the board's window. */
    private fun Host.page(): List<String> {
        // Runs a second of frames first, so any paging movement has settled before positions are
        // measured.
        gl.run(1f)
        val pane = find<ScrollPane>()!!
        val bottom = pane.localToStageCoordinates(Vector2(0f, 0f)).y
        val top = pane.localToStageCoordinates(Vector2(0f, pane.height)).y
        // A tile counts as on the page when its centre's stage y lies between the pane's bottom
        // and top edges; x is not checked.
        return tiles().filter { it.localToStageCoordinates(Vector2(it.width / 2, it.height / 2)).y in bottom..top }.map { it.seen() }
    }

    /** Ten taps on the background, in the free band under the board. */
    private fun Host.tapBackgroundTenTimes() = repeat(10) { tapAt(Vector2(stage.width / 2, stage.height * 0.17f)) }

    /**
     * Taps the first tile, skips its story and waits for the game. This expects the first tile to
     * open a story, as level one does here.
     */
    private fun Host.toGameOfLevelOne() {
        tap(tiles().first())
        runUntilScreen<StoryDialogScreen>()
        tap(text(Txt.GENERAL_SKIP.get())!!)
        runUntilScreen<GameScreen>()
    }

    @Test
    fun theLevelsScreenShowsTwelveTilesAPageFromThePageToPlayAndBackReturnsToTheMap() {
        val host = toMap()
        // Stars follow it % 3 + 1: level 1 gets 2, level 2 gets 3 and level 3 gets 1, matching the
        // expected list below.
        host.complete(GameStage.NAPLES, 1..12) { it % 3 + 1 }
        host.toLevels()
        // After twelve completed levels the screen opens on the second page, where only level 13
        // is open.
        assertEquals(listOf("13 available") + List(11) { "lock locked" }, host.page())
        host.tap(host.button(Img.BTN_PREV_STAGE)!!)
        val first = listOf("1 passed **", "2 passed ***", "3 passed *", "4 passed **", "5 passed ***", "6 passed *",
            "7 passed **", "8 passed ***", "9 passed *", "10 passed **", "11 passed ***", "12 passed *")
        assertEquals(first, host.page())
        host.tap(host.button(Img.BTN_PREV_STAGE)!!)
        // Previous on the first page leaves it unchanged: paging does not wrap.
        assertEquals(first, host.page())
        host.tap(host.button(Img.BTN_NEXT_STAGE)!!)
        assertEquals("13 available", host.page().first())

        host.tap(host.button(Img.BTN_BACK_TOP_LEFT)!!)
        host.runUntilScreen<MapScreen>()
        host.tap(host.button(Img.BTN_PLAY)!!)
        host.runUntilScreen<LevelsScreen>()
        host.back()
        host.runUntilScreen<MapScreen>()
    }

    @Test
    fun theDimmedPageButtonLeavesLibGdxsLightGrayAsItIs() {
        val host = toMap().toLevels()
        host.gl.run(0.5f)
        // The dimmed button keeps light gray's RGB but has alpha 0.75; the next line pins
        // LIGHT_GRAY itself at 0.75 gray with full alpha.
        assertEquals(Color(0.75f, 0.75f, 0.75f, 0.75f), host.button(Img.BTN_PREV_STAGE)!!.color)
        assertEquals(Color(0.75f, 0.75f, 0.75f, 1f), Color.LIGHT_GRAY)
    }

    @Test
    fun anAvailableTileOpensTheLevelsStoryThenTheGame() {
        val host = toMap().toLevels()
        host.toGameOfLevelOne()
        assertEquals(listOf("LevelsScreen", "StoryDialogScreen", "GameScreen"), host.screens.takeLast(3))
    }

    @Test
    fun aLockedTileDoesNothingAndALevelWithoutAStoryStartsTheGameAtOnce() {
        val host = toMap()
        host.complete(GameStage.NAPLES, 1..1)
        host.toLevels()
        val levels = host.screen
        // With one level complete, index 2 (level 3) is locked and the screen stays. Index 1
        // (level 2) is open and goes straight to the game with no story.
        host.tap(host.tiles()[2])
        host.gl.run(1f)
        assertSame(levels, host.screen)

        host.tap(host.tiles()[1])
        host.runUntilScreen<GameScreen>()
        assertEquals(listOf("LevelsScreen", "GameScreen"), host.screens.takeLast(2))
    }

    @Test
    fun theRewardResultDialogAnimatesTheNewJewelsOnce() {
        val host = toMap().toLevels()
        host.tap(host.button(Img.BTN_GIFT)!!)
        host.tap(host.text(Txt.GENERAL_YES.get())!!)
        host.gl.run(0.5f)
        // Resuming the activity, as when the rewarded ad's own activity closes, lets the reward
        // flow go on.
        Instrumentation().callActivityOnResume(host.activity)
        host.runUntil("the reward's dialog") { DataRepository.userJewels > 0 && host.text(Txt.GENERAL_OK.get()) != null }
        host.tap(host.text(Txt.GENERAL_OK.get())!!)
        // Ten StarActors appear right after OK, one burst for the new jewels.
        assertEquals(10, host.actors().count { it is StarActor })
    }

    @Test
    fun withTestFeaturesTenTapsOnTheBackgroundCompleteTheStageAndTheGameSetsBoostsAndCrashesOnReport() {
        val host = toMap(debuggable = true).toLevels()
        host.tapBackgroundTenTimes()
        // Ten background taps mark all 24 NAPLES levels complete with 2 stars each and pay 10
        // jewels per level: 24 × 10 = 240.
        assertEquals(List(24) { GameLevelProgress(GameStage.NAPLES.stageName, it + 1, true, 2) }, DataRepository.levelsCompletion)
        assertEquals(240, DataRepository.userJewels)
        host.runUntilScreen<MapScreen>()

        DataRepository.goldenTutorialCompletionFlag = true
        host.tap(host.button(Img.BTN_PLAY)!!)
        host.runUntilScreen<LevelsScreen>()
        host.tap(host.button(Img.BTN_PREV_STAGE)!!)
        host.toGameOfLevelOne()
        // With test features on, entering a game sets every boost's count to 50.
        assertEquals(Boost.values().associateWith { 50 }, DataRepository.boostsInventory)
        // Tapping REPORT throws a RuntimeException that carries this message.
        val crash = assertThrows(RuntimeException::class.java) { host.tap(host.text("REPORT")!!) }
        assertEquals("Test report invoked by user", crash.message)
    }

    @Test
    fun withoutTestFeaturesTheBackgroundTapsAndTheReportButtonAreNotThere() {
        val host = toMap().toLevels()
        // Captured before the game starts, to show the inventory is left unchanged without test
        // features.
        val boosts = DataRepository.boostsInventory
        host.tapBackgroundTenTimes()
        // Three seconds of frames give any delayed effect of the taps time to show before checking
        // that nothing was completed.
        host.gl.run(3f)
        assertEquals(emptyList<GameLevelProgress>(), DataRepository.levelsCompletion)
        host.toGameOfLevelOne()
        assertEquals(boosts, DataRepository.boostsInventory)
        assertNull(host.text("REPORT"))
    }
}
