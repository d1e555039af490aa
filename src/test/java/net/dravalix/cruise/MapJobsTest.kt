/*
 * Robolectric tests of the story dialog and the map screen. They cover the privacy-policy dialog,
 * walking the stages, which stages may start, sound, exit, the rewarded gift ad, the review
 * request and interstitial throttling. Each test launches a fresh Host, but state held in
 * DataRepository and the database carries over between launches within one test; the policy and
 * review tests rely on that to check later starts. Saved progress is awaited through Host.saved
 * before a new launch. Ad and review outcomes are read from the ad network's records and from
 * ShadowLog entries tagged Crashlytics and ReviewHelper.
 */
package net.dravalix.cruise

import android.content.Intent
import android.net.Uri
import androidx.test.platform.app.InstrumentationRegistry
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.google.android.gms.ads.StandInAdNetwork
import net.dravalix.cruise.ads.CoreAdManager
import net.dravalix.cruise.ads.InterstitialAdCallback
import net.dravalix.cruise.data.GameStage
import net.dravalix.cruise.data.Levels
import net.dravalix.cruise.data.getLevelsByStage
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.persistence.model.GameLevelProgress
import net.dravalix.cruise.resources.GameMusic
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.resources.util.isPlaying
import net.dravalix.cruise.ui.common.SimpleDialog
import net.dravalix.cruise.ui.screens.game.GameScreen
import net.dravalix.cruise.ui.screens.game.actors.effects.StarActor
import net.dravalix.cruise.ui.screens.levels.LevelsScreen
import net.dravalix.cruise.ui.screens.loading.LoadingScreen
import net.dravalix.cruise.ui.screens.levels.actors.LevelTile
import net.dravalix.cruise.ui.screens.map.MapScreen
import net.dravalix.cruise.ui.screens.storydiaog.StoryDialogScreen
import net.dravalix.cruise.ui.widget.uiwidget.UiProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import kotlin.math.roundToInt

/** J2–J9: the story dialog, and what the map offers. */
@RunWith(RobolectricTestRunner::class)
class MapJobsTest {

    private fun Host.tapText(txt: Txt) = tap(text(txt.get())!!)

    private fun Host.shows(txt: Txt) = text(txt.get()) != null

    /**
     * Finds the Image whose drawable's region is, by identity, the region the Img resolves to.
     */
    private fun Host.image(img: Img) = find<Image> { (it.drawable as? TextureRegionDrawable)?.region === img.get() }

    /** The rewarded ad's own activity covers the game, then closes: AndroidLauncher is paused and resumed. */
    private fun Host.adActivityComesAndGoes() {
        // The frames on either side let the game run before the pause and after the resume.
        gl.frame()
        InstrumentationRegistry.getInstrumentation().run {
            callActivityOnPause(activity)
            callActivityOnResume(activity)
        }
        gl.frame()
    }

    /**
     * Marks each level complete with three stars, then waits until the saved record holds as many
     * completed levels as the repository, so a later launch reads them all.
     */
    private fun Host.completeLevels(stage: GameStage, numbers: IntRange) = numbers.forEach {
        DataRepository.setLevelCompletion(core, GameLevelProgress(stage.stageName, it, true, 3), 0)
        // Read after each call, so each wait targets this level's count rather than the final one.
        val count = DataRepository.levelsCompletion.size
        runUntil("level $it saved") { Host.saved()?.completedLevels?.size == count }
    }

    /** Review flows asked of the review library; with no store on the device each takes the failure branch. */
    private fun reviewRequests() = ShadowLog.getLogsForTag("ReviewHelper").count { it.msg == "Review task isSuccessful: false" }

    /**
     * Waits for the map plus half a second, so the map's start-up work, such as the review check,
     * has had time to run.
     */
    private fun Host.startAtMap(): Host {
        runUntilScreen<MapScreen>()
        gl.run(0.5f)
        return this
    }

    @Test
    fun theStoryDialogWalksEachReplicaWithNextZoomsThePolaroidAndStartsTheGameOnce() {
        val host = Host.launch().toMap().toLevels()
        host.tap(host.find<LevelTile>()!!)
        host.runUntilScreen<StoryDialogScreen>()
        val next = host.button(Img.BTN_NEXT_DLG)!!
        fun shown(text: String) = host.find<Label> { it.text.toString().trim() == text } != null
        // A point 10 units below the top edge of Next, in stage coordinates. Its y drops below 0
        // while the pane is hidden and rises above 0 as the pane comes up.
        fun nextsTop() = next.localToStageCoordinates(Vector2(next.width / 2, next.height - 10))
        Levels.list.first { it.gameStage == GameStage.NAPLES && it.number == 1 }.dialogOnStart!!.replicas.forEach { replica ->
            // a tap on Next's edge as it rises into view, before the replica's lines show, is not taken
            host.runUntil("the pane down") { nextsTop().y < 0 }
            host.runUntil("the pane rising") { nextsTop().y > 0 }
            // The replica's text must not show yet when Next first comes into view; the tap then
            // lands early, and the wait below still has to see the text appear.
            assertFalse(shown(replica.text))
            host.tapAt(nextsTop())
            host.runUntil(replica.text) { shown(replica.text) }
            host.gl.run(0.5f)
            assertTrue(shown(replica.text))
            // A replica with a photo card shows a polaroid: one tap scales it to 1.25 and a second
            // tap returns it to 1.
            replica.photoCard?.let { photo ->
                host.gl.run(0.6f)
                val polaroid = host.image(photo)!!
                host.tap(polaroid)
                host.gl.run(0.6f)
                assertEquals(1.25f, polaroid.scaleX, 0.001f)
                host.tap(polaroid)
                host.gl.run(0.6f)
                assertEquals(1f, polaroid.scaleX, 0.001f)
            }
            // a double tap moves one replica on
            host.tap(next, times = 2)
        }
        host.runUntilScreen<GameScreen>()
        host.gl.run(1f)
        // The game screen is reported to Crashlytics exactly once, so the double taps did not
        // start it twice.
        assertEquals(1, ShadowLog.getLogsForTag("Crashlytics").count { "gdx_screen_view" in it.msg && "GameScreen" in it.msg })
    }

    @Test
    fun thePolicyShowsOnEveryStartUntilAcceptedAndItsLinkOpensThePolicyPage() {
        val first = Host.launch().toMapWithoutAccepting()
        assertTrue(first.shows(Txt.PP_DIALOG_MSG))
        first.tapText(Txt.PP_DIALOG_LINK_TEXT)
        // The link starts a view intent for the policy page, and the dialog stays open.
        val opened = shadowOf(first.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://www.studio.example/privacy-policy"), opened.data)
        assertTrue(first.shows(Txt.PP_DIALOG_MSG))

        val second = Host.launch().toMapWithoutAccepting()
        // Accepting sets the persisted flag and closes the dialog; the third launch then opens
        // without it.
        second.tapText(Txt.PP_DIALOG_ACCEPT)
        assertTrue(DataRepository.privacyPolicyAcceptedFlag)
        assertFalse(second.shows(Txt.PP_DIALOG_MSG))

        val third = Host.launch().toMapWithoutAccepting()
        assertFalse(third.shows(Txt.PP_DIALOG_MSG))
        assertFalse(third.activity.isFinishing)
    }

    private fun Host.toMapWithoutAccepting(): Host {
        // A first start may show the intro story before the map; Skip is tapped only if it is
        // shown.
        runUntil("the map or the intro") { screen is MapScreen || screen is StoryDialogScreen }
        text(Txt.GENERAL_SKIP.get())?.let { tap(it) }
        runUntilScreen<MapScreen>()
        gl.run(0.5f)
        return this
    }

    @Test
    fun rejectingThePolicyOrLeavingItWithBackExitsTheGame() {
        val rejecting = Host.launch().toMapWithoutAccepting()
        rejecting.tapText(Txt.PP_DIALOG_REJECT)
        // One frame lets the reject handler finish the activity.
        rejecting.gl.frame()
        assertTrue(rejecting.activity.isFinishing)
        assertFalse(DataRepository.privacyPolicyAcceptedFlag)

        val leaving = Host.launch().toMapWithoutAccepting()
        leaving.back()
        assertTrue(leaving.activity.isFinishing)
        assertFalse(DataRepository.privacyPolicyAcceptedFlag)
    }

    @Test
    fun previousAndNextWalkTheTenStagesWrappingWithNameNumberLockAndProgress() {
        val host = Host.launch().toMap()
        host.completeLevels(GameStage.NAPLES, 1..getLevelsByStage(GameStage.NAPLES).size)
        host.completeLevels(GameStage.MARSEILLE, 1..6)
        val lock = host.image(Img.STAGE_LOCK)!!
        // The stage number Label sits beside the lock image in the same parent; single fails
        // unless there is exactly one.
        val number = lock.parent.children.filterIsInstance<Label>().single()
        // Reduces the map to three values: the stage whose localized name is on screen, its number
        // or "locked", and its progress as a percentage.
        fun shown() = listOf(
            GameStage.values().single { host.text(it.localizedName) != null },
            if (lock.isVisible) "locked" else number.text.toString(),
            (host.find<UiProgressBar>()!!.value * 100).roundToInt(),
        )
        val stages = GameStage.values()
        // Taps Next once per stage, so the walk goes all the way round and ends back at the first
        // stage.
        val walked = (1..stages.size).map {
            host.tap(host.button(Img.BTN_NEXT_STAGE)!!)
            host.gl.run(0.3f)
            shown()
        }
        // it % size shifts the walk by one: the first entry is stages[1] and the last wraps round
        // to stages[0].
        val expected = (1..stages.size).map { stages[it % stages.size] }.map { stage ->
            when (stage) {
                GameStage.NAPLES -> listOf(stage, "1", 100)
                // Six MARSEILLE levels are done; with 24 levels, for example, that gives 600 / 24
                // = 25 percent.
                GameStage.MARSEILLE -> listOf(stage, "2", (600f / getLevelsByStage(stage).size).roundToInt())
                else -> listOf(stage, "locked", 0)
            }
        }
        assertEquals(expected, walked)
        // From the first stage, Previous wraps to the last stage, which is locked.
        host.tap(host.button(Img.BTN_PREV_STAGE)!!)
        host.gl.run(0.3f)
        assertEquals(listOf(stages.last(), "locked", 0), shown())
    }

    @Test
    fun onlyTheFirstStageOrOneAfterACompletedStageStarts() {
        val host = Host.launch().toMap()
        DataRepository.firstTutorialCompletionFlag = true
        // Every NAPLES level but the last, so the next stage stays locked and its Play button is
        // disabled.
        host.completeLevels(GameStage.NAPLES, 1..getLevelsByStage(GameStage.NAPLES).size - 1)
        host.tap(host.button(Img.BTN_NEXT_STAGE)!!)
        host.gl.run(0.3f)
        assertEquals(Touchable.disabled, host.button(Img.BTN_PLAY)!!.touchable)
        host.tap(host.button(Img.BTN_PLAY)!!)
        host.gl.run(1f)
        assertTrue(host.screen is MapScreen)

        // Completing the last level opens MARSEILLE; the test pages away and back before pressing
        // Play.
        host.completeLevels(GameStage.NAPLES, getLevelsByStage(GameStage.NAPLES).size..getLevelsByStage(GameStage.NAPLES).size)
        host.tap(host.button(Img.BTN_PREV_STAGE)!!)
        host.gl.run(0.3f)
        host.tap(host.button(Img.BTN_NEXT_STAGE)!!)
        host.gl.run(0.3f)
        val map = host.screen
        host.tap(host.button(Img.BTN_PLAY)!!)
        host.runUntilScreen<LoadingScreen>()
        val loading = host.screen
        host.runUntilScreen<LevelsScreen>()
        assertTrue(host.text(GameStage.MARSEILLE.localizedName) != null)

        // the map and the loading screen are left for good: their stages and textures are released
        assertTrue(host.stagesOf(map).all { it.actors.isEmpty })
        // The private texture fields are read by reflection; a libGDX Texture's handle reads 0
        // once it has been disposed.
        assertTrue(listOf("loaderTexture", "bgTexture").all {
            (LoadingScreen::class.java.getDeclaredField(it).apply { isAccessible = true }.get(loading) as Texture).textureObjectHandle == 0
        })
    }

    @Test
    fun theSoundButtonOnTheMapSavesTheSettingAndStopsOrStartsTheTheme() {
        val host = Host.launch().toMap()
        assertTrue(isPlaying(GameMusic.MAIN_THEME))
        // The same SOUND_OFF_BIG button toggles the sound both ways.
        host.tap(host.button(Img.SOUND_OFF_BIG)!!)
        assertFalse(DataRepository.soundEnabled)
        assertFalse(isPlaying(GameMusic.MAIN_THEME))
        host.tap(host.button(Img.SOUND_OFF_BIG)!!)
        assertTrue(DataRepository.soundEnabled)
        assertTrue(isPlaying(GameMusic.MAIN_THEME))
    }

    @Test
    fun theExitButtonOrBackAsksNoClosesBackClosesTheDialogFirstYesExits() {
        val host = Host.launch().toMap()
        host.tap(host.button(Img.BTN_BACK_TOP_LEFT)!!)
        assertTrue(host.shows(Txt.EXIT_DIALOG_TEXT))
        host.tapText(Txt.GENERAL_NO)
        assertFalse(host.shows(Txt.EXIT_DIALOG_TEXT))

        // Back opens the exit dialog, a second Back closes it without exiting, and only Yes
        // finishes the activity.
        host.back()
        assertTrue(host.shows(Txt.EXIT_DIALOG_TEXT))
        host.back()
        assertFalse(host.shows(Txt.EXIT_DIALOG_TEXT))
        assertFalse(host.activity.isFinishing)

        host.back()
        host.tapText(Txt.GENERAL_YES)
        host.gl.frame()
        assertTrue(host.activity.isFinishing)
    }

    @Test
    fun theGiftAdAddsTenToFiftyJewelsSavedThenTheResultAndOneCountUp() {
        val host = Host.launch().toMap()
        host.tap(host.button(Img.BTN_GIFT)!!)
        host.tapText(Txt.GENERAL_YES)
        host.adActivityComesAndGoes()
        host.runUntil("the reward dialog") { host.find<SimpleDialog>() != null }
        // The ad network records the unit it was asked to show, and the last one must be the
        // rewarded unit.
        assertEquals("REWARDED_AD_UNIT_ID", StandInAdNetwork.shown.last())
        val jewels = DataRepository.userJewels
        // The reward falls somewhere between 10 and 50 jewels.
        assertTrue("$jewels", jewels in 10..50)
        // Waits for the saved record before the dialog is closed.
        host.runUntil("the jewels saved") { Host.saved()?.jewels == jewels }
        // The map's jewel label still reads 0 while the reward dialog is open; it counts up only
        // after OK.
        val label = host.find<Label> { it.text.toString() == "0" }!!

        host.tapText(Txt.GENERAL_OK)
        assertEquals(10, host.actors().count { it is StarActor })
        val counted = mutableListOf<String>()
        // Samples the label on every check until it shows the reward.
        host.runUntil("the count-up") { counted += label.text.toString(); label.text.toString() == "$jewels" }
        host.gl.run(1f)
        assertEquals("$jewels", label.text.toString())
        // distinct collapses repeated samples, so the label must pass through every value from 0
        // to the reward in order, skipping none.
        assertEquals((0..jewels).map { "$it" }, counted.distinct())
        // The ten stars are gone once the count-up ends.
        assertEquals(0, host.actors().count { it is StarActor })
    }

    @Test
    fun aGiftAdNotLoadedOrFailingToShowGivesTheAlertAndNoJewels() {
        // Set before launch, so the first rewarded load fails and Yes shows the alert straight
        // away.
        StandInAdNetwork.failNextLoad = true
        val host = Host.launch().toMap()
        host.tap(host.button(Img.BTN_GIFT)!!)
        host.tapText(Txt.GENERAL_YES)
        assertTrue(host.shows(Txt.AD_ERROR_ALERT))
        host.tapText(Txt.GENERAL_OK)

        host.gl.run(0.5f)
        // This time the ad loads but fails when shown.
        StandInAdNetwork.failNextShow = true
        host.tap(host.button(Img.BTN_GIFT)!!)
        host.tapText(Txt.GENERAL_YES)
        host.gl.run(0.5f)
        assertTrue(host.shows(Txt.AD_ERROR_ALERT))
        assertEquals(0, DataRepository.userJewels)
        host.tapText(Txt.GENERAL_OK)

        // the ad that failed is dropped: the next gift shows a new one
        host.gl.run(0.5f)
        host.tap(host.button(Img.BTN_GIFT)!!)
        host.tapText(Txt.GENERAL_YES)
        host.adActivityComesAndGoes()
        host.runUntil("the reward dialog") { host.find<SimpleDialog>() != null && !host.shows(Txt.AD_ERROR_ALERT) }
        assertTrue(DataRepository.userJewels in 10..50)
    }

    @Test
    fun afterFiveCompletedLevelsTheMapSavesTheRequestAndAsksForTheReview() {
        // Five levels are completed in one launch; the review is asked for when the map starts on
        // the next launch.
        Host.launch().toMap().startAtMap().completeLevels(GameStage.NAPLES, 1..5)
        // Taken before the second launch, so the saved request time must be at or after it.
        val before = System.currentTimeMillis()
        Host.launch().startAtMap()
        assertTrue(DataRepository.reviewDialogShownFlag)
        assertTrue(DataRepository.lastReviewRequestTimeMillis >= before)
        // Exactly one review flow was asked for; under Robolectric it logs the failure branch,
        // which reviewRequests counts.
        assertEquals(1, reviewRequests())
    }

    @Test
    fun theReviewWaitsForFiveCompletedLevelsAndTwelveHoursSinceTheLastRequest() {
        Host.launch().toMap().startAtMap().completeLevels(GameStage.NAPLES, 1..4)
        // The fifth level is completed only after this launch's map check has run with four, and
        // no later launch follows, so no review has been asked for yet.
        Host.launch().startAtMap().completeLevels(GameStage.NAPLES, 5..5)
        assertFalse(DataRepository.reviewDialogShownFlag)
        assertEquals(0, reviewRequests())

        val hour = 3_600_000L
        DataRepository.reviewDialogShownFlag = true
        // Eleven hours since the last request is less than twelve, so no new request is made.
        DataRepository.lastReviewRequestTimeMillis = System.currentTimeMillis() - 11 * hour
        Host.launch().startAtMap()
        assertEquals(0, reviewRequests())

        val thirteenHoursAgo = System.currentTimeMillis() - 13 * hour
        DataRepository.lastReviewRequestTimeMillis = thirteenHoursAgo
        Host.launch().startAtMap()
        assertEquals(1, reviewRequests())
        // The stored request time was moved to the present, more than twelve hours past the old
        // value.
        assertTrue(DataRepository.lastReviewRequestTimeMillis > thirteenHoursAgo + 12 * hour)
    }

    @Test
    fun onlyEveryThirdInterstitialRequestReachesTheAdNetwork() {
        val host = Host.launch()
        host.gl.frame()
        val answers = mutableListOf<String>()
        val callback = object : InterstitialAdCallback {
            override fun onDismissed() {}
            override fun onShowed() { answers += "shown" }
            override fun onAdFailedToShow() { answers += "failed" }
            override fun onAdNotLoadedYet() { answers += "not loaded" }
            override fun notNow() { answers += "not now" }
        }
        // Six requests, with a frame after each; only the third and the sixth reach the network
        // and show, and the others answer notNow.
        repeat(6) {
            CoreAdManager.requestInterstitialAd(callback)
            host.gl.frame()
        }
        assertEquals(listOf("not now", "not now", "shown", "not now", "not now", "shown"), answers)
    }
}
