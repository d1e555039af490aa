/*
 * Plays whole levels through the running game on a Robolectric host. Each test launches the game
 * and reaches the map. `play` then marks every earlier level complete and the special tutorials
 * seen, and taps the level's tile until a GameScreen shows. Tiles are opened in pairs by tapping,
 * with `gl.run` advancing frames between taps so that opening, shaking, closing and bonus
 * animations can finish. The tests read the results from the tiles' state and parents, the
 * screen's counters, the victory frame, DataRepository and the SoundPool playbacks Robolectric
 * records.
 */
package net.dravalix.cruise

import android.media.SoundPool
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import net.dravalix.cruise.data.GameStage
import net.dravalix.cruise.data.Levels
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.persistence.model.GameLevelProgress
import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.resources.util.getBundle
import net.dravalix.cruise.ui.common.BoostActor
import net.dravalix.cruise.ui.screens.game.GameScreen
import net.dravalix.cruise.ui.screens.game.actors.clicker.ClickerFrame
import net.dravalix.cruise.ui.screens.game.actors.tile.TileActor
import net.dravalix.cruise.ui.screens.game.data.Boost
import net.dravalix.cruise.ui.screens.game.data.tile.TileType
import net.dravalix.cruise.ui.screens.game.victory.VictoryFrame
import net.dravalix.cruise.ui.screens.levels.actors.LevelTile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSoundPool

/** J15–J17: levels played through their tiles, reached from the map and the levels screen as a returning player does. */
@RunWith(RobolectricTestRunner::class)
class GamePlayTest {

    /**
     * Compares exact text, recursing through a group's children at any depth, so a LevelTile is
     * found by the number a label inside it shows.
     */
    private fun Actor.shows(text: String): Boolean =
        (this as? Label)?.text?.toString() == text || (this as? Group)?.children?.any { it.shows(text) } == true

    /**
     * The progress is saved as completed with the given rate; the last argument is always passed
     * as 0.
     */
    private fun complete(stage: GameStage, number: Int, rate: Int = 1) =
        DataRepository.setLevelCompletion(GdxGameCore.core, GameLevelProgress(stage.stageName, number, true, rate), 0)

    /** Every level before this one completed and the special pairs' tutorials seen; then the level's tile tapped. */
    private fun Host.play(stage: GameStage, number: Int): GameScreen {
        // Selects the levels of every earlier stage plus the lower numbers of the same stage; for
        // NAPLES 2 only NAPLES 1 is completed.
        Levels.list.filter { it.gameStage < stage || it.gameStage == stage && it.number < number }
            .forEach { complete(it.gameStage, it.number) }
        // These flags are set before the levels screen opens, so they are in place when the level
        // screen is built.
        DataRepository.goldenTutorialCompletionFlag = true
        DataRepository.silverTutorialCompletionFlag = true
        DataRepository.dangerousTutorialCompletionFlag = true
        DataRepository.gamblingTutorialCompletionFlag = true
        DataRepository.confusingTutorialCompletionFlag = true
        DataRepository.crazyTutorialCompletionFlag = true
        toLevels(stage)
        // One second of frames lets the levels screen lay out its tiles before one is searched for
        // by its number.
        gl.run(1f)
        // `!!` fails the test at once if no tile on the screen shows this number.
        tap(find<LevelTile> { it.shows("$number") }!!)
        runUntilScreen<GameScreen>()
        return screen as GameScreen
    }

    /**
     * Recomputed on each read, in tree order across all stages, so later reads see tiles that have
     * moved to other cells.
     */
    private val Host.tiles get() = actors().filterIsInstance<TileActor>()
    private fun Host.tiles(type: TileType) = tiles.filter { it.type == type }
    /**
     * Each group is one unmatched pair of default tiles, in the order its first tile appears;
     * picking `[0][0]` against `[1][0]` always gives a mismatch.
     */
    private fun Host.defaultPairs() = tiles(TileType.DEFAULT).filterNot { it.matched }.groupBy { it.value }.values.toList()
    /**
     * Relies on TileActor's second child being the face that is shown when the tile is open.
     */
    private val TileActor.faceUp get() = children[1].isVisible
    /**
     * Matched tiles are ignored, so the field counts as open once no tile still in play is
     * blocked.
     */
    private val Host.fieldOpen get() = tiles.filterNot { it.matched }.none { it.blocked }

    /**
     * The 0.25 s gap lets the first tile open before the second is tapped; `wait` then lets the
     * match or the mismatch play out before the caller checks.
     */
    private fun Host.pick(first: TileActor, second: TileActor, wait: Float = 1.5f) {
        tap(first)
        gl.run(0.25f)
        tap(second)
        gl.run(wait)
    }

    /** Once the last match's stars have gone, a pair the player opens is matched: the field is playable. */
    private fun Host.assertTheNextPairMatches() {
        // The 1.5 s lets the last match's stars clear; the first pair still unmatched is then
        // opened.
        gl.run(1.5f)
        val next = defaultPairs()[0]
        pick(next[0], next[1])
        assertTrue(next.all { it.matched })
    }

    /**
     * Regions are compared by identity with the one `Img.get()` returns, so only an image drawn
     * from that very region counts.
     */
    private fun Host.shown(img: Img) = find<Image> { (it.drawable as? TextureRegionDrawable)?.region === img.get() } != null

    /** The volume of the last sound played: the game plays WRONG_SOUND at 1, CORRECT_SOUND at 0.3, the others at 0.75. */
    private fun lastSoundVolume(): Float {
        // WRONG_SOUND's Sound only serves to reach the SoundPool behind it; the last playback in
        // that pool is read, whichever sound it was.
        val sound = GameSound.WRONG_SOUND.run { module.getBundle()!!.findByName<Sound>(soundName) }
        // The pool is a private field of the Sound, read by reflection.
        val pool = sound.javaClass.getDeclaredField("soundPool").apply { isAccessible = true }.get(sound) as SoundPool
        @Suppress("UNCHECKED_CAST")
        val played = ShadowSoundPool::class.java.getDeclaredField("playedSounds").apply { isAccessible = true }
            .get(shadowOf(pool)) as List<ShadowSoundPool.Playback>
        // Only the left volume is read; with no playback recorded, `last()` throws.
        return played.last().leftVolume
    }

    @Test
    fun aDiscoveryLevelIsWonPairByPairAndSavedWithItsStarsAndJewels() {
        val host = Host.launch().toMap()
        val game = host.play(GameStage.NAPLES, 2)
        // Waits for a non-zero clock, so the formatted label, e.g. "00:01", can be checked against
        // the screen.
        host.runUntil("the clock's first second") { game.clockSeconds >= 1 }
        assertNotNull(host.text(String.format("00:%02d", game.clockSeconds)))

        val pairs = host.defaultPairs()
        // The first tiles of two different pairs, so this pick is a mismatch.
        val (first, second) = pairs[0][0] to pairs[1][0]
        // The short wait leaves the mismatch animation still running when the position is read
        // next.
        host.pick(first, second, 0.2f)
        assertEquals(1, game.errors)
        assertEquals(1f, lastSoundVolume())
        val x = first.x
        host.gl.run(0.15f)
        // 0.15 s later the tile's x has changed: the mismatched tile shakes before both close
        // again.
        assertNotEquals(x, first.x)
        host.gl.run(1.5f)
        assertEquals(listOf(TileActor.State.CLOSED, TileActor.State.CLOSED), listOf(first.state, second.state))

        // The last pair is never tapped; the check after the victory frame shows the game matches
        // it on its own.
        pairs.dropLast(1).forEach {
            host.pick(it[0], it[1])
            assertTrue(it.all { tile -> tile.matched })
            assertEquals(0.3f, lastSoundVolume())
        }
        host.runUntil("the victory frame") { host.find<VictoryFrame>() != null }
        assertTrue(pairs.last().all { it.matched })
        val frame = host.find<VictoryFrame>()!!
        // 8 jewels before the bonus; `jewelsWithBonus` is `jewels` times stars, e.g. 8 × 3 = 24
        // for three stars.
        assertEquals(8, frame.jewels)
        assertEquals(game.clockSeconds, frame.userTime)
        assertEquals(frame.jewels * frame.stars, frame.jewelsWithBonus)
        assertEquals(GameLevelProgress(GameStage.NAPLES.stageName, 2, true, frame.stars),
            DataRepository.levelsCompletion.single { it.stage == GameStage.NAPLES.stageName && it.number == 2 })
        assertEquals(frame.jewelsWithBonus, DataRepository.userJewels)
    }

    @Test
    fun aMemoryLevelShowsItsTilesForACountDownThenHidesThemAndCountsErrors() {
        val host = Host.launch().toMap()
        val game = host.play(GameStage.NAPLES, 13)
        // The count-down's last second is the point where every tile should still be face up and
        // the field closed to taps.
        host.runUntil("the count-down's last second") { host.text("1") != null }
        assertTrue(host.tiles.all { it.faceUp })
        assertEquals(Touchable.disabled, game.gameField.touchable)

        host.runUntil("the field open to taps") { game.gameField.touchable == Touchable.enabled }
        assertTrue(host.tiles.none { it.faceUp })
        val pairs = host.defaultPairs()
        // The same tile is mismatched against two different pairs; each miss adds one error, and
        // the label shows 2.
        host.pick(pairs[0][0], pairs[1][0])
        host.pick(pairs[0][0], pairs[2][0])
        assertEquals(2, game.errors)
        assertNotNull(host.text("2"))
    }

    @Test
    fun aReplayNeverLowersTheLevelsStarsNorTakesAnotherStagesRecordForIt() {
        val host = Host.launch().toMap()
        // NAPLES 21 is saved at rate 1 and MARSEILLE 21 at rate 3, so both stages hold a record
        // for number 21.
        complete(GameStage.NAPLES, 21)
        complete(GameStage.MARSEILLE, 21, rate = 3)
        val game = host.play(GameStage.MARSEILLE, 21)
        host.runUntil("the field open to taps") { game.gameField.touchable == Touchable.enabled }
        val pairs = host.defaultPairs()
        // Thirteen mismatches of the same two tiles push the result down to 2 stars before every
        // pair is matched.
        repeat(13) { host.pick(pairs[0][0], pairs[1][0]) }
        pairs.forEach { host.pick(it[0], it[1]) }
        host.runUntil("the victory frame") { host.find<VictoryFrame>() != null }

        // The frame shows the 2 stars earned, but the saved MARSEILLE rate stays 3 and the NAPLES
        // record for the same number stays 1.
        assertEquals(2, host.find<VictoryFrame>()!!.stars)
        assertEquals(3, DataRepository.levelsCompletion.single { it.stage == GameStage.MARSEILLE.stageName && it.number == 21 }.rate)
        assertEquals(1, DataRepository.levelsCompletion.single { it.stage == GameStage.NAPLES.stageName && it.number == 21 }.rate)
    }

    @Test
    fun aGoldenPairOpensTwoRandomPairsAndPaysItsBonus() {
        val host = Host.launch().toMap()
        val game = host.play(GameStage.MARSEILLE, 2)
        val golden = host.tiles(TileType.GOLDEN)
        // The 0.3 s wait is short enough to catch the golden bonus image while it is still shown.
        host.pick(golden[0], golden[1], 0.3f)
        assertTrue(host.shown(Img.BONUS_GOLD))

        // The chain ends with 6 matched tiles (the golden pair and two pairs it opens) and no tile
        // blocked.
        host.runUntil("the golden chain's end") { host.tiles.count { it.matched } == 6 && host.fieldOpen }
        assertEquals(listOf(2, 2, 2), host.tiles.filter { it.matched }.groupBy { it.value }.values.map { it.size })
        // 5 jewels for the golden pair and 2 for each default pair it opens: 5 + 2 + 2 = 9.
        assertEquals(5 + 2 + 2, game.rewardManager.collectedJewels)
        host.assertTheNextPairMatches()
    }

    @Test
    fun failedDangerousGamblingAndConfusingPairsAndTheSilverBonusEachLeaveTheFieldPlayable() {
        val host = Host.launch().toMap()
        // One pair finder boost is stored before the level opens, so its button is there during
        // play.
        DataRepository.updateBoost(host.core, Boost.PAIR_FINDER, 1)
        val game = host.play(GameStage.SF, 3)
        // the later gambling tile, and the first default tile outside the first pair, which mostly lies before it
        val gambling = host.tiles(TileType.GAMBLING).maxBy { host.tiles.indexOf(it) }
        val other = host.defaultPairs().drop(1).flatten().minBy { host.tiles.indexOf(it) }

        val matched = host.defaultPairs()[0]
        host.pick(matched[0], matched[1])
        // A failed dangerous pick counts one error and undoes the pair matched just before: both
        // of its tiles end closed and unmatched.
        host.pick(host.tiles(TileType.DANGEROUS)[0], other)
        assertEquals(1, game.errors)
        host.gl.run(0.5f)
        assertTrue(matched.none { it.matched || it.state == TileActor.State.OPENED })
        assertTrue(host.fieldOpen)

        // The pair is matched again, so that the next failure can be checked for undoing it too.
        host.pick(matched[0], matched[1])
        // Walks the counter bar level by level and takes its only Label, which shows the gambling
        // tries left.
        val counter = game.additionalCounterBar.run { generateSequence(listOf<Actor>(this)) { level -> level.flatMap { (it as? Group)?.children ?: emptyList() }.ifEmpty { null } } }
            .flatten().filterIsInstance<Label>().single()
        host.pick(gambling, other, 0.3f)
        assertEquals("2", counter.text.toString())
        // the pair finder, while the missed tile is still open, points at the gambling tile's mate
        host.tap(host.find<BoostActor> { it.type == Boost.PAIR_FINDER }!!)
        assertTrue(host.tiles(TileType.GAMBLING).single { it !== gambling }.hasSignal())
        // Once `other` has closed and is free again, tapping it alone tries it against the
        // gambling tile, which stays open.
        host.runUntil("the tile closed again") { other.state == TileActor.State.CLOSED && !other.blocked }
        host.tap(other)
        host.gl.run(1.5f)
        // The second try drops the counter to 1 with no new error, and the matched pair stays
        // matched.
        assertEquals("1", counter.text.toString())
        assertEquals(TileActor.State.OPENED, gambling.state)
        assertEquals(1, game.errors)
        assertTrue(matched.all { it.matched })
        // The last try counts as a failure: a second error, and the matched pair is undone as in
        // the dangerous case.
        host.tap(other)
        host.gl.run(2f)
        assertEquals(2, game.errors)
        assertTrue(matched.none { it.matched || it.state == TileActor.State.OPENED })
        assertTrue(host.fieldOpen)

        // Each tile is mapped to the cell it sits in, so any swap can be found afterwards.
        val cells = host.tiles.associateWith { it.parent }
        host.pick(host.tiles(TileType.CONFUSING)[0], other, 2f)
        assertEquals(3, game.errors)
        // A failed confusing pick moves exactly two tiles, each into the other's former cell.
        val moved = cells.keys.filter { it.parent !== cells[it] }
        assertEquals(2, moved.size)
        assertTrue(moved[0].parent === cells[moved[1]] && moved[1].parent === cells[moved[0]])
        assertTrue(host.fieldOpen)

        val silver = host.tiles(TileType.SILVER)
        host.pick(silver[0], silver[1], 0.3f)
        assertTrue(host.shown(Img.BONUS_SILVER))
        // `>= 4` because the silver chain's own pair and at least one opened pair are matched by
        // then.
        host.runUntil("the silver chain's end") { host.tiles.count { it.matched } >= 4 && host.fieldOpen }
        host.assertTheNextPairMatches()
    }

    @Test
    fun aCrazyPairStartsTheClickerWhoseTapsTurnIntoJewelsOnce() {
        val host = Host.launch().toMap()
        val game = host.play(GameStage.HONOLULU, 4)
        val crazy = host.tiles(TileType.CRAZY)
        // The 0.5 s wait lets the clicker frame appear; the jewel count is taken before any tap on
        // it.
        host.pick(crazy[0], crazy[1], 0.5f)
        val jewels = game.rewardManager.collectedJewels
        val clicker = host.find<ClickerFrame>()!!

        host.tap(clicker)
        host.tap(clicker, times = 250)
        // The clicker may run long, so the wait is stretched to 600 s until the tap-to-continue
        // hint shows.
        host.runUntil("the clicker's end", 600f) { host.text(get(Txt.GAME_HINT_CLICKER_TAP_TO_CONTINUE)) != null }
        // Taps during the clicker add nothing to the jewels until its end is tapped through.
        assertEquals(jewels, game.rewardManager.collectedJewels)
        repeat(3) { host.tap(clicker) }
        // Three taps after the end add 2 jewels in total, so the result is paid only once.
        assertEquals(jewels + 2, game.rewardManager.collectedJewels)
        host.gl.run(1.5f)
        assertFalse(clicker.hasParent())
        assertTrue(host.fieldOpen)
    }
}
