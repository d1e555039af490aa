/*
 * Builds a square level-selection tile for one GameLevel, picking the background, the mark and the
 * star images by the level's game mode. The mark shows a lock for locked levels and the level
 * number otherwise. A three-star panel below it shows the earned stars. All layout is computed
 * once in init from the given size, so a changed level needs a new tile.
 */
package net.dravalix.cruise.ui.screens.levels.actors

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Image

import net.dravalix.cruise.data.GameLevel
import net.dravalix.cruise.data.GameMode
import net.dravalix.cruise.exception.GameCoreException
import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.util.posToCenterHorizontal
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.posToCenterVertical
import net.dravalix.cruise.ui.util.sizeByHeight
import net.dravalix.cruise.ui.util.sizeByWidth
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground
import net.dravalix.cruise.ui.widget.util.WidgetUtil

/**
 * <p>
 * Basic level tile.
 */
class LevelTile(
        private val level: GameLevel,
        private val size: Float
) : GroupWithBackground(when(level.gameMode) {
    /**
     * The when covers both game modes without an else, so adding a mode forces a new background
     * branch here.
     */
    GameMode.DISCOVERY -> get(Img.LVL_BASE_TYPE_A)
    GameMode.MEMORY -> get(Img.LVL_BASE_TYPE_B)
}) {

    init {
        setSize(size, size)

        // Completed is checked before available. A level that is completed but not available
        // matches none of the three helpers and throws GameCoreException.
        val levelMark = WidgetUtil.mkGroup(
            when(level.gameMode) {
                GameMode.DISCOVERY -> when {
                    level.isCompleted() -> get(Img.LVL_SCREEN_PASSED_TYPE_A)
                    level.isAvailable() -> get(Img.LVL_SCREEN_AVAILABLE_TYPE_A)
                    level.isLocked() -> get(Img.LVL_SCREEN_LOCKED_TYPE_A)
                    else -> throw GameCoreException("Illegal GameLevel state! (Level: ${level.number}, ${level.gameStage})")
                }
                GameMode.MEMORY -> when {
                    level.isCompleted() -> get(Img.LVL_SCREEN_PASSED_TYPE_B)
                    level.isAvailable() -> get(Img.LVL_SCREEN_AVAILABLE_TYPE_B)
                    level.isLocked() -> get(Img.LVL_SCREEN_LOCKED_TYPE_B)
                    else -> throw GameCoreException("Illegal GameLevel state! (Level: ${level.number}, ${level.gameStage})")
                }
        })
            .sizeByWidth(width * 0.93f, get(Img.LVL_SCREEN_AVAILABLE_TYPE_A))
            .posToCenterHorizontal(this)
            .also { it.y = height * 0.3219689f }

        // Locked tiles get a lock at 40% of the mark's height. Other tiles show the level number
        // as a white label.
        if(level.isLocked()) {
            levelMark.addActor(
                Image(get(Img.LVL_LOCK))
                    .sizeByHeight(levelMark.height * 0.4f, get(Img.LVL_LOCK))
                    .posToCenterOf(levelMark)
            )
        } else {
            levelMark.addActor(
                WidgetUtil.mkLabel(level.number.toString(), get(Font.BIG_COUNTER_RUBIK_TEXT), Color.WHITE)
                    .posToCenterOf(levelMark)
            )
        }

        addActor(levelMark)

        // stars panel

        val starPanelHeight = height * 0.175f
        // The panel is 3.5 star heights wide, leaving two gaps of a quarter star height each. For
        // a size of 200, the star height is 35, the panel is 122.5 wide and the stars sit at x 0,
        // 43.75 and 87.5.
        val panel = WidgetUtil.mkGroup()
            .apply { setSize(starPanelHeight * 3 + starPanelHeight * 0.5f, starPanelHeight) }
            .posToCenterHorizontal(this)
            .also { it.y = height * 0.10471204f }

        // Star i is filled when stars > i. With 0 stars all three are empty; with 2 stars the
        // first two are filled.
        panel.addActor(makeStar(level.stars > 0)
            .squareSize(starPanelHeight)
            .posToCenterVertical(panel)
            .also { it.x = 0f })

        panel.addActor(makeStar(level.stars > 1)
            .squareSize(starPanelHeight)
            .posToCenterOf(panel))

        panel.addActor(makeStar(level.stars > 2)
            .squareSize(starPanelHeight)
            .posToCenterVertical(panel)
            .also { it.x = panel.width - starPanelHeight })

        addActor(panel)
    }

    private fun makeStar(filled: Boolean) = Image(when(level.gameMode) {
        GameMode.DISCOVERY -> get(if(filled) Img.LVL_STAR_FULL_TYPE_A else Img.LVL_STAR_EMPTY_TYPE_A)
        GameMode.MEMORY -> get(if(filled) Img.LVL_STAR_FULL_TYPE_B else Img.LVL_STAR_EMPTY_TYPE_B)
    })

    private fun GameLevel.isAvailable() = available && !completed

    private fun GameLevel.isLocked() = !available && !completed

    // This requires available as well as completed, which is why the completed-but-unavailable
    // state falls through to the throw in init.
    private fun GameLevel.isCompleted() = completed && available
}
