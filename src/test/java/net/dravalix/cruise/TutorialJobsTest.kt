/*
 * Walks the onboarding that the first Play opens, and the one-page tutorials shown before level 1
 * of a stage with a new special pair. Each test sets the DataRepository tutorial flags it relies
 * on and reaches a stage by saving its earlier stages as complete. It then checks what is shown
 * and which flags and screens follow. startLevelOne taps the first level tile, skips its story and
 * waits for whichever screen comes next.
 */
package net.dravalix.cruise

import com.badlogic.gdx.scenes.scene2d.ui.Label
import net.dravalix.cruise.data.GameStage
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.persistence.model.GameLevelProgress
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.screens.game.GameScreen
import net.dravalix.cruise.ui.screens.levels.LevelsScreen
import net.dravalix.cruise.ui.screens.levels.actors.LevelTile
import net.dravalix.cruise.ui.screens.map.MapScreen
import net.dravalix.cruise.ui.screens.storydiaog.StoryDialogScreen
import net.dravalix.cruise.ui.screens.tutorial.OnboardingTutorial
import net.dravalix.cruise.ui.screens.tutorial.OnePageTutorial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J5's first play and J12 the onboarding, J13 the one-page tutorials (and J11's tutorial step). */
@RunWith(RobolectricTestRunner::class)
class TutorialJobsTest {

    /** Started with the sound off, on the map. */
    private fun toMap() = Host.launch().also { DataRepository.soundEnabled = false }.toMap()

    /**
     * The ten onboarding texts. onboardingTextsShown keeps those now on any Label, in this list's
     * order rather than the screen's, so each page is checked as an exact ordered subset.
     */
    private val onboardingTexts = listOf(Txt.ONBOARDING_A, Txt.ONBOARDING_B, Txt.ONBOARDING_C, Txt.ONBOARDING_D, Txt.ONBOARDING_E,
        Txt.ONBOARDING_F, Txt.ONBOARDING_G, Txt.ONBOARDING_H, Txt.ONBOARDING_I, Txt.ONBOARDING_J)

    private fun Host.onboardingTextsShown() =
        onboardingTexts.filter { txt -> find<Label> { it.text.toString() == txt.get() } != null }

    /** A returning player who has finished every stage before this one. */
    private fun Host.finishStagesBefore(stage: GameStage) {
        // Each of the first stage.ordinal stages gets its 24 levels saved as complete. The wait
        // ends when the saved data lists ordinal × 24 of them, for example 48 for a stage of
        // ordinal 2.
        GameStage.values().take(stage.ordinal).forEach { done ->
            (1..24).forEach { DataRepository.setLevelCompletion(core, GameLevelProgress(done.stageName, it, true, 3), 0) }
        }
        runUntil("the progress saved") { Host.saved()?.completedLevels?.size == stage.ordinal * 24 }
    }

    /** Level 1 of the levels screen shown, its story skipped: the screen that comes next. */
    private fun Host.startLevelOne() {
        // The first LevelTile found is tapped as level 1.
        tap(find<LevelTile>()!!)
        runUntilScreen<StoryDialogScreen>()
        tap(text(Txt.GENERAL_SKIP.get())!!)
        runUntil("the tutorial or the game") { screen is OnePageTutorial || screen is GameScreen }
    }

    private fun Host.next() = text(Txt.ONBOARDING_NEXT.get())!!

    @Test
    fun theFirstPlayRunsTheEightPagesOnboardingWithNextArmedOnEachPageThenTheLevels() {
        val host = toMap()
        DataRepository.firstTutorialCompletionFlag = false
        host.tap(host.button(Img.BTN_PLAY)!!)
        host.runUntilScreen<OnboardingTutorial>()
        val next = host.next()
        // Eight pages: the second shows none of these texts and the third shows three at once.
        val pages = listOf(
            listOf(Txt.ONBOARDING_A), listOf(), listOf(Txt.ONBOARDING_B, Txt.ONBOARDING_C, Txt.ONBOARDING_D), listOf(Txt.ONBOARDING_E),
            listOf(Txt.ONBOARDING_F, Txt.ONBOARDING_G), listOf(Txt.ONBOARDING_H), listOf(Txt.ONBOARDING_I), listOf(Txt.ONBOARDING_J))
        pages.forEachIndexed { page, texts ->
            assertEquals("page ${page + 1}", texts, host.onboardingTextsShown())
            // A Next tapped at once must leave the page unchanged, since Next is armed only later;
            // gl.run(2f) arms it, and the last page needs two taps to leave.
            host.tap(next)
            assertEquals("page ${page + 1} before Next is armed", texts, host.onboardingTextsShown())
            host.gl.run(2f)
            if (page < pages.lastIndex) host.tap(next) else host.tap(next, times = 2)
        }
        host.runUntilScreen<LevelsScreen>()
        // After gl.run(2f) the very same LevelsScreen instance must still show, so the
        // onboarding's end opens the levels only once.
        val levels = host.screen
        host.gl.run(2f)
        assertSame(levels, host.screen)
        assertEquals(listOf("MapScreen", "OnboardingTutorial", "LoadingScreen", "LevelsScreen"), host.screens.takeLast(4))
        assertTrue(DataRepository.firstTutorialCompletionFlag)

        // With the flag now set, the next Play goes from the map through loading to the levels
        // with no onboarding.
        host.back()
        host.runUntilScreen<MapScreen>()
        host.tap(host.button(Img.BTN_PLAY)!!)
        host.runUntilScreen<LevelsScreen>()
        assertEquals(listOf("MapScreen", "LoadingScreen", "LevelsScreen"), host.screens.takeLast(3))
    }

    @Test
    fun aLevelWithANewSpecialPairShowsItsOnePageTutorialOnceBeforeTheGame() {
        val first = toMap()
        first.finishStagesBefore(GameStage.MARSEILLE)
        DataRepository.goldenTutorialCompletionFlag = false
        first.toLevels(GameStage.MARSEILLE).startLevelOne()
        assertTrue(first.screen is OnePageTutorial)
        assertNotNull(first.text(Txt.TUTORIAL_GOLD.get()))
        // The tutorial's Next is tapped only after gl.run(1.5f), as in the onboarding.
        first.gl.run(1.5f)
        first.tap(first.next())
        first.runUntilScreen<GameScreen>()
        assertTrue(DataRepository.goldenTutorialCompletionFlag)

        // On a new launch, Play opens the levels of MARSEILLE, and level 1 now goes from its story
        // straight to the game.
        val second = toMap()
        second.tap(second.button(Img.BTN_PLAY)!!)
        second.runUntilScreen<LevelsScreen>()
        assertNotNull(second.text(GameStage.MARSEILLE.localizedName))
        second.startLevelOne()
        assertEquals(listOf("LevelsScreen", "StoryDialogScreen", "GameScreen"), second.screens.takeLast(3))
    }

    @Test
    fun theTutorialShownIsOfTheFirstSpecialPairKindNotYetSeen() {
        val host = toMap()
        host.finishStagesBefore(GameStage.BARCELONA)
        // With the gold flag set and the silver one cleared, BARCELONA's level 1 must show the
        // silver tutorial and set its flag.
        DataRepository.goldenTutorialCompletionFlag = true
        DataRepository.silverTutorialCompletionFlag = false
        host.toLevels(GameStage.BARCELONA).startLevelOne()
        assertNotNull(host.text(Txt.TUTORIAL_SILVER.get()))
        host.gl.run(1.5f)
        host.tap(host.next())
        host.runUntilScreen<GameScreen>()
        assertTrue(DataRepository.silverTutorialCompletionFlag)
    }
}
