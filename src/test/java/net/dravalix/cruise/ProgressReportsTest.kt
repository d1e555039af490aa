/*
 * Robolectric tests that progress, settings and flags survive a restart, and that screen views,
 * user actions and ad events reach the crash-report log and both analytics libraries. A
 * Robolectric shadow replaces FlurryAgent.logEvent and records event names in a shared list.
 * Firebase events are read from FirebaseAnalytics.loggedEvents and Crashlytics messages from
 * ShadowLog. The restart test reads DataRepository's private cachedGameProgress by reflection and
 * waits until the stored record equals that model's JSON, encoded with Data64, so the second
 * launch starts only after everything has been written.
 */
package net.dravalix.cruise

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryEventRecordStatus
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.runBlocking
import net.dravalix.cruise.data.GameStage
import net.dravalix.cruise.data.getLevelsByStage
import net.dravalix.cruise.db.GameDataBase
import net.dravalix.cruise.persistence.Data64
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.persistence.model.BaseDataModel
import net.dravalix.cruise.persistence.model.GameLevelProgress
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.screens.game.GameScreen
import net.dravalix.cruise.ui.screens.game.actors.tile.TileActor
import net.dravalix.cruise.ui.screens.game.data.Boost
import net.dravalix.cruise.ui.screens.levels.actors.LevelTile
import net.dravalix.cruise.ui.screens.map.MapScreen
import net.dravalix.cruise.ui.screens.shop.ShopScreen
import net.dravalix.cruise.ui.screens.shop.actors.ShopBoostUpgradableItem
import net.dravalix.cruise.ui.screens.storydiaog.StoryDialogScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog

/** J24: progress across a restart; J25: reports to the crash-report and analytics resolvers. */
@RunWith(RobolectricTestRunner::class)
class ProgressReportsTest {

    /** Flurry's agent, recording what it is asked to log. */
    @Implements(FlurryAgent::class)
    class RecordingFlurryAgent {
        companion object {
            /**
             * Kept in the companion and never cleared, so the test compares only the last three
             * entries.
             */
            val events = mutableListOf<String>()

            @JvmStatic @Implementation
            fun logEvent(event: String): FlurryEventRecordStatus {
                events += event
                // Reports every event as recorded.
                return FlurryEventRecordStatus.kFlurryEventRecorded
            }
        }
    }

    /**
     * Opened by reflection to reach the repository's in-memory progress, which is compared with
     * the stored copy.
     */
    private val cachedProgress = DataRepository::class.java.getDeclaredField("cachedGameProgress").apply { isAccessible = true }

    private fun storedData() = runBlocking { GameDataBase.getDb(RuntimeEnvironment.getApplication()).mainGameDataDao().getRecord() }?.data

    /** A finger's tap at a place where the actor itself shows, not one of the actors over it. */
    private fun Host.tapOnOpenPart(actor: Actor) {
        val stage = actor.stage
        // Probes a 19 × 19 grid at twentieths of the stage, leaving out the edges, and takes the
        // first point where the stage's hit test returns this actor itself rather than a child or
        // an actor in front. first throws if no point qualifies.
        val at = (1 until 20).flatMap { i -> (1 until 20).map { j -> Vector2(stage.width * i / 20, stage.height * j / 20) } }
            .first { stage.hit(it.x, it.y, true) === actor }
        tapAt(at, stage)
    }

    /**
     * Taps the first Button that has an ancestor of the given type and whose up drawable is the
     * Img's region; first throws if none matches.
     */
    private fun Host.tapIn(type: Class<*>, img: Img) = tap(actors().filterIsInstance<Button>().first { button ->
        generateSequence(button.parent as Actor?) { it.parent }.any { type.isInstance(it) } &&
            (button.style.up as? TextureRegionDrawable)?.region === img.get()
    })

    @Test
    fun progressSettingsAndFlagsLastAcrossARestart() {
        val first = Host.launch(debuggable = true).toMap()
        assertEquals(0, DataRepository.userJewels)
        assertEquals(emptyList<GameLevelProgress>(), DataRepository.levelsCompletion)
        assertEquals(mapOf(Boost.DISCOVERER to 0, Boost.PAIR_FINDER to 0, Boost.TIME_MACHINE to 0, Boost.CORRECTOR to 0), DataRepository.boostsInventory)
        // Only two boosts have upgrade values, and each starts at 1.
        assertEquals(mapOf(Boost.TIME_MACHINE to 1, Boost.CORRECTOR to 1), DataRepository.boostValues)
        assertTrue(DataRepository.soundEnabled)

        first.toLevels(GameStage.NAPLES)
        // Ten taps on the first stage actor, at a spot where it shows itself, trigger the debug
        // feature that completes the stage.
        repeat(10) { first.tapOnOpenPart(first.stage.actors.first()) }
        first.runUntilScreen<MapScreen>()
        val levels = getLevelsByStage(GameStage.NAPLES).size
        // Adds 1000 jewels to pay for the two shop taps below.
        DataRepository.updateUserJewels(first.core, DataRepository.userJewels + 1000)
        first.tap(first.button(Img.SOUND_OFF_BIG)!!)
        first.tap(first.button(Img.BTN_SHOP)!!)
        first.runUntilScreen<ShopScreen>()
        // Together the two shop taps leave one TIME_MACHINE in the inventory, raise its value from
        // 1 to 2 and cost 300 + 70 jewels, as the checks after the restart show.
        first.tapIn(ShopBoostUpgradableItem::class.java, Img.BTN_A_SHOP)
        first.tapIn(ShopBoostUpgradableItem::class.java, Img.BTN_B_SHOP)
        first.runUntil("the progress saved") {
            storedData() == Data64.encode((cachedProgress.get(DataRepository) as BaseDataModel).toJson())
        }

        val second = Host.launch()
        second.runUntilScreen<MapScreen>()
        // The second start goes straight from splash and loading to the map, with no story and no
        // policy dialog.
        assertEquals(listOf("SplashScreen", "LoadingScreen", "MapScreen"), second.screens)
        assertNull(second.text(Txt.PP_DIALOG_ACCEPT.get()))
        // Ten jewels per completed level, plus the 1000 added, less the 370 spent: 24 levels, for
        // example, give 240 + 1000 - 370 = 870.
        assertEquals(levels * 10 + 1000 - 300 - 70, DataRepository.userJewels)
        assertEquals(getLevelsByStage(GameStage.NAPLES).map { GameLevelProgress(GameStage.NAPLES.stageName, it.number, true, 2) },
            DataRepository.levelsCompletion)
        assertEquals(mapOf(Boost.DISCOVERER to 0, Boost.PAIR_FINDER to 0, Boost.TIME_MACHINE to 1, Boost.CORRECTOR to 0), DataRepository.boostsInventory)
        assertEquals(mapOf(Boost.TIME_MACHINE to 2, Boost.CORRECTOR to 1), DataRepository.boostValues)
        assertFalse(DataRepository.soundEnabled)
        // Flags set during the first run are stored and read back as well.
        assertTrue(DataRepository.initialPlotDialogShownFlag && DataRepository.privacyPolicyAcceptedFlag && DataRepository.firstTutorialCompletionFlag)
    }

    @Test
    @Config(shadows = [RecordingFlurryAgent::class], instrumentedPackages = ["com.flurry.android"])
    fun screenViewsAndUserActionsReachTheCrashReportsAndAdEventsTheAnalytics() {
        val host = Host.launch().toMap()
        // Only events after this index belong to the gift ad.
        val loggedBefore = FirebaseAnalytics.loggedEvents.size
        host.tap(host.button(Img.BTN_GIFT)!!)
        host.tap(host.text(Txt.GENERAL_YES.get())!!)
        // Half a second after Yes, the gift ad has logged exactly these three events, in this
        // order, to both libraries.
        host.gl.run(0.5f)
        val events = listOf("RewardedVideoShown", "RewardedVideoRewarded", "RewardedVideoCancelled")
        assertEquals(events, FirebaseAnalytics.loggedEvents.drop(loggedBefore).map { it.first })
        // Each Firebase event carries a platform parameter with the value android.
        assertTrue(FirebaseAnalytics.loggedEvents.drop(loggedBefore).all { it.second!!.getString("platform") == "android" })
        assertEquals(events, RecordingFlurryAgent.events.takeLast(3))

        host.toLevels(GameStage.NAPLES)
        host.tap(host.find<LevelTile>()!!)
        host.runUntil("the first level") { host.screen is GameScreen || host.screen is StoryDialogScreen }
        host.text(Txt.GENERAL_SKIP.get())?.let { host.tap(it) }
        host.runUntilScreen<GameScreen>()
        host.runUntil("the tiles") { host.find<TileActor>() != null }
        host.tap(host.find<TileActor>()!!)

        val reports = ShadowLog.getLogsForTag("Crashlytics").map { it.msg }
        // Every screen passed through is logged as an APP_ACTION screen view under its own name.
        for (screen in host.screens) assertTrue(screen, "[APP_ACTION][$screen] gdx_screen_view" in reports)
        // The tile tap is logged as a USER_ACTION from TileActor.
        assertTrue(reports.any { it.startsWith("[USER_ACTION][TileActor] Tile actor ") })
    }
}
