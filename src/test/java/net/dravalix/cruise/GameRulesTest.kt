/*
 * Checks the game's rules without playing a level: Matcher and SelectionHandler on tiles built in
 * the test, and RewardManager's stars and jewels on levels made by `level`. Each test first
 * launches the game through Host, and the images, levels and resources used here are read after
 * that. The selection test records each callback as a string, so both the events and their order
 * are checked. The reward tests trace fixed numbers through `getStars`,
 * `getCollectedJewelsWithTimeBonus` and `registerEvent`.
 */
package net.dravalix.cruise

import net.dravalix.cruise.data.GameLevel
import net.dravalix.cruise.data.GameMode
import net.dravalix.cruise.data.GameStage
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.screens.game.actors.tile.TileActor
import net.dravalix.cruise.ui.screens.game.actors.tile.makeCopy
import net.dravalix.cruise.ui.screens.game.logic.CellMatrix
import net.dravalix.cruise.ui.screens.game.logic.TileSetRules
import net.dravalix.cruise.ui.screens.game.logic.exception.GamePlayException
import net.dravalix.cruise.ui.screens.game.logic.gameplay.MatchResult
import net.dravalix.cruise.ui.screens.game.logic.gameplay.Matcher
import net.dravalix.cruise.ui.screens.game.logic.gameplay.SelectionHandler
import net.dravalix.cruise.ui.screens.game.logic.reward.RewardManager
import net.dravalix.cruise.ui.screens.game.logic.reward.RewardManager.RewardEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules J15–J17 rest on: matching two selected tiles, and stars and jewels from a level's result. */
@RunWith(RobolectricTestRunner::class)
class GameRulesTest {

    /**
     * Level number 2 with empty tile rules; the 8×2 matrix gives NAPLES a best time of 21 and a
     * maximum of 36, as asserted below.
     */
    private fun level(stage: GameStage, mode: GameMode, matrix: Array<IntArray> = CellMatrix.matrix_h_8_v_2) =
        GameLevel(stage, 2, null, matrix, TileSetRules.Builder.new { }, mode)

    @Test
    fun theSecondSelectedTileIsMatchedByValueAgainstTheFirstBehindTheShield() {
        Host.launch().toMap()
        // All three tiles share an icon; only the value differs, so the value alone decides the
        // match.
        val first = TileActor.builder().value("a").icon(get(Img.JEWEL_ICON)).build()
        val twin = first.makeCopy()
        val other = TileActor.builder().value("b").icon(get(Img.JEWEL_ICON)).build()
        assertEquals(MatchResult.MATCHED, Matcher.checkMatch(first, twin))
        assertEquals(MatchResult.NOT_MATCHED, Matcher.checkMatch(first, other))
        // Selecting the same tile twice, or a null second tile, throws GamePlayException rather
        // than giving a result.
        assertThrows(GamePlayException::class.java) { Matcher.checkMatch(first, first) }
        assertThrows(GamePlayException::class.java) { Matcher.checkMatch(first, null) }

        val events = mutableListOf<String>()
        val handler = SelectionHandler(object : SelectionHandler.HandlerCallback {
            override fun onTileSetChanged(first: TileActor?, second: TileActor?) { events += "${first?.value},${second?.value}" }
            override fun onTilesMatched(first: TileActor, second: TileActor) { events += "matched" }
            override fun onTilesMismatched(first: TileActor, second: TileActor) { events += "mismatched" }
            override fun requestCoverShieldState(activeState: Boolean) { events += "shield $activeState" }
        })
        // The first selection reports only the set. Each second one reports, in order, shield up,
        // the verdict, the two-tile set and shield down. `removeSecondSelection` reports "a,null",
        // and `clearSelection` reports "null,null".
        handler.willAddSelection()
        handler.addSelection(first)
        handler.willAddSelection()
        handler.addSelection(other)
        handler.removeSecondSelection()
        handler.willAddSelection()
        handler.addSelection(twin)
        handler.clearSelection()
        assertEquals(listOf("a,null", "shield true", "mismatched", "a,b", "shield false", "a,null",
            "shield true", "matched", "a,a", "shield false", "null,null"), events)
    }

    @Test
    fun starsComeFromTimeInDiscoveryAndFromErrorsInMemoryAndTheTimeBonusFollowsTheStars() {
        Host.launch()
        val discovery = level(GameStage.NAPLES, GameMode.DISCOVERY)
        val memory = level(GameStage.NAPLES, GameMode.MEMORY)
        val rewards = RewardManager(discovery) { _, _ -> }
        // Integer midpoint between best and maximum: 21 + (36 − 21) / 2 = 28. Errors use the same
        // formula.
        val twoStarsTime = discovery.bestTime + (discovery.maxTime - discovery.bestTime) / 2
        val twoStarsErrors = memory.bestErrors + (memory.maxErrors - memory.bestErrors) / 2
        assertEquals(listOf(21, 28, 36), listOf(discovery.bestTime, twoStarsTime, discovery.maxTime))
        // Up to the best time gives 3 stars, up to the midpoint 2, and beyond it 1, so 22 and 28
        // give 2, and 29 and 99 give 1.
        assertEquals(listOf(3, 2, 2, 1, 1), listOf(0, 22, 28, 29, 99).map { rewards.getStars(it, discovery) })
        assertEquals(listOf(3, 2, 2, 1), listOf(memory.bestErrors, memory.bestErrors + 1, twoStarsErrors, twoStarsErrors + 1)
            .map { rewards.getStars(it, memory) })

        // Three default matches at 2 jewels make 6; the bonus multiplies by stars: 21 gives 18, 22
        // and 28 give 12, and 29 gives 6.
        repeat(3) { rewards.registerEvent(RewardEvent.DEFAULT_MATCH) }
        assertEquals(listOf(18, 12, 12, 6), listOf(21, 22, 28, 29).map { rewards.getCollectedJewelsWithTimeBonus(it) })
    }

    @Test
    fun eachMatchPaysByItsKindTheLevelsModeAndStageAndAMiniGamesJewelsAsTheyAre() {
        Host.launch()
        val paid = mutableListOf<Pair<Int, Int>>()
        val naples = RewardManager(level(GameStage.NAPLES, GameMode.DISCOVERY)) { reward, total -> paid += reward to total }
        // Every event once, in declaration order; in NAPLES discovery they pay 2, 5, 4, 3, 6 and
        // 1, which total 21.
        RewardEvent.values().forEach { naples.registerEvent(it) }
        assertEquals(listOf(2, 5, 4, 3, 6, 1), paid.map { it.first })
        assertEquals(21, naples.collectedJewels)

        // Both levels report into the same `paid` list, so the HONOLULU payments start at index 6.
        val honolulu = RewardManager(level(GameStage.HONOLULU, GameMode.MEMORY, CellMatrix.matrix_h_30_v_4)) { reward, total -> paid += reward to total }
        RewardEvent.values().forEach { honolulu.registerEvent(it) }
        honolulu.registerEvent(RewardEvent.CLICKER_GAME_RESULT, 7)
        // HONOLULU memory pays double for each event (4 + 10 + 8 + 6 + 12 + 2 = 42). The clicker
        // result is paid as given, 7, bringing the total to 49.
        assertEquals(listOf(4, 10, 8, 6, 12, 2, 7), paid.drop(6).map { it.first })
        assertEquals(7 to 49, paid.last())
    }
}
