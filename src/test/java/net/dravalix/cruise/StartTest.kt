/*
 * Checks the start-up path: a first launch goes from the splash through loading to the intro story
 * and, once that is skipped, to the map, while a later launch goes straight to the map. A second
 * test disposes a game and creates a new one in the same process, to see its images and screens
 * load again.
 */
package net.dravalix.cruise

import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.screens.levels.LevelsScreen
import net.dravalix.cruise.ui.screens.map.MapScreen
import net.dravalix.cruise.ui.screens.storydiaog.StoryDialogScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J1, and the README's start: AndroidLauncher → splash → loading → intro story (first run only) → map. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun theFirstStartPlaysTheIntroOnceThenTheMapShows() {
        val first = Host.launch()
        assertEquals("SplashScreen", first.screen.javaClass.simpleName)
        first.runUntilScreen<StoryDialogScreen>()
        // The flag stays false while the story shows and is set only once Skip leaves it.
        assertFalse(DataRepository.initialPlotDialogShownFlag)
        first.tap(first.text(Txt.GENERAL_SKIP.get())!!)
        first.runUntilScreen<MapScreen>()
        assertTrue(DataRepository.initialPlotDialogShownFlag)
        assertEquals(listOf("SplashScreen", "LoadingScreen", "StoryDialogScreen", "MapScreen"), first.screens)

        val second = Host.launch()
        second.runUntilScreen<MapScreen>()
        assertEquals(listOf("SplashScreen", "LoadingScreen", "MapScreen"), second.screens)
    }

    @Test
    fun aGameCreatedAgainInTheSameProcessLoadsItsModulesAgain() {
        // the GL thread's part of the activity's end: the game is disposed, the process lives on
        Host.launch().toMap().toLevels().core.dispose()

        val again = Host.launch(newProcess = false).toMap()
        // A texture handle of 0 names no GL texture, so a nonzero handle means the map's
        // background was loaded again for the new game.
        assertNotEquals(0, Img.MAP_SCREEN_BG.get().texture.textureObjectHandle)
        again.toLevels()
        assertTrue(again.screen is LevelsScreen)
    }
}
