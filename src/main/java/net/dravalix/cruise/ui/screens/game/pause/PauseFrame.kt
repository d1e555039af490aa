/*
 * Builds a pause overlay: a full-frame background and a table holding the title and four buttons,
 * all sized and placed as fractions of the table's height. Construction leaves it invisible and
 * untouchable, with the background transparent and the table parked above the frame at 0.8 scale.
 * show fades the background in and drops the table back to the resting position saved in
 * tableCoordinates. hide sends the table up again and disables touch only once the fade ends. Each
 * button press reaches the listener as a Button value, so the caller decides what each button
 * does.
 */
package net.dravalix.cruise.ui.screens.game.pause

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

import kotlin.math.max

import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.resources.Cl
import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.ui.util.posToCenterHorizontal
import net.dravalix.cruise.ui.util.sizeByWidth
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground
import net.dravalix.cruise.ui.widget.util.WidgetUtil
import net.dravalix.cruise.util.graphics.asTextureRegionDrawable

class PauseFrame(
        w: Float,
        h: Float,
        listener: (Button) -> Unit
) : GroupWithBackground() {

    enum class Button {
        REPLAY,
        RESUME,
        LEVELS,
        SOUND
    }

    /**
     * Buttons and title are children of pauseTable, so their positions are in the table's
     * coordinates and they move and scale with it.
     */
    private val bg = GroupWithBackground(get(Img.PAUSE_BG))
    private val pauseTable = GroupWithBackground(get(Img.PAUSE_TABLE))

    /**
     * Resting position of the table, set in init before the table is moved off screen; show
     * returns the table to it and hide keeps its x.
     */
    private lateinit var tableCoordinates: Vector2

    init {
        setSize(w, h)
        // Stays disabled while hidden so the invisible overlay does not catch touches meant for
        // the game underneath.
        touchable = Touchable.disabled

        with(bg) {
            setSize(w, h)
            addAction(Actions.alpha(0f))
            this@PauseFrame.addActor(this)
        }

        with(pauseTable) {
            sizeByWidth(this, w * 0.75f, get(Img.PAUSE_TABLE))
            posToCenterHorizontal(this, this@PauseFrame)
            // The max keeps the table's top edge at or above the frame's top. Example: h 1000 and
            // table height 600 give 500 - 147.45 = 352.55 against 400, so y is 400 and the top
            // sits at 1000.
            y = max(h / 2f - (height * 0.49151236f) / 2f, h - height)

            tableCoordinates = Vector2(x, y)
            // A top-centre origin makes the scale animations shrink and grow the table toward the
            // middle of its top edge.
            originX = width / 2f
            originY = height

            // Start hidden above the screen and scaled down
            addAction(Actions.moveTo(x, h))
            addAction(Actions.scaleTo(ANIM_OPEN_MIN, ANIM_OPEN_MIN))
            this@PauseFrame.addActor(this)
        }

        val btnReplay: ImageButton
        val btnResume: ImageButton
        val btnLevels: ImageButton
        val btnSound: ImageButton

        // Example with table height 1000: resume is 160 square at y 165.9, and the side buttons
        // are 136 square and centred on y 245.9, which is resume's vertical centre.
        val btnSize = pauseTable.height * 0.16f
        val btnMargin = btnSize * 0.85f
        val firstButtonY = pauseTable.height * 0.16589506f
        val secondButtonY = firstButtonY + btnSize / 2f
        val btnOffset = btnMargin * 1.1f

        btnResume = WidgetUtil.mkImageButton(
            get(Img.BTN_RESUME).asTextureRegionDrawable(),
            get(Img.BTN_RESUME_PRESSED).asTextureRegionDrawable(),
            get(Img.BTN_RESUME).asTextureRegionDrawable()
        ).apply {
            squareSize(this, btnSize)
            posToCenterHorizontal(this, pauseTable)
            y = firstButtonY
            pauseTable.addActor(this)
        }

        btnReplay = WidgetUtil.mkImageButton(
            get(Img.BTN_REPLAY).asTextureRegionDrawable(),
            get(Img.BTN_REPLAY_PRESSED).asTextureRegionDrawable(),
            get(Img.BTN_REPLAY).asTextureRegionDrawable()
        ).apply {
            squareSize(this, btnMargin)
            // An offset of 1.1 * btnMargin minus this button's width of btnMargin leaves a gap of
            // 0.1 * btnMargin left of resume, matching the gap btnLevels gets on the right.
            x = btnResume.x - btnOffset
            y = secondButtonY - height / 2
            pauseTable.addActor(this)
        }

        btnLevels = WidgetUtil.mkImageButton(
            get(Img.BTN_LEVELS).asTextureRegionDrawable(),
            get(Img.BTN_LEVELS_PRESSED).asTextureRegionDrawable(),
            get(Img.BTN_LEVELS).asTextureRegionDrawable()
        ).apply {
            squareSize(this, btnMargin)
            x = btnResume.right + btnMargin * 0.1f
            y = secondButtonY - height / 2
            pauseTable.addActor(this)
        }

        btnSound = WidgetUtil.mkImageButton(
            get(Img.SOUND_OFF).asTextureRegionDrawable(),
            get(Img.SOUND_OFF).asTextureRegionDrawable(),
            get(Img.SOUND_ON).asTextureRegionDrawable()
        ).apply {
            sizeByWidth(this, btnMargin * 0.75f, get(Img.SOUND_ON))
            posToCenterHorizontal(this, pauseTable)
            y = pauseTable.height * 0.042438272f
            // Read once here; after that scene2d's Button flips the checked state itself on each
            // click.
            isChecked = DataRepository.soundEnabled
            pauseTable.addActor(this)
        }

        WidgetUtil.mkLabel(
            get(Txt.PAUSE_MENU_TITLE),
            get(Font.MAIN_FONT_LOBSTER_TITLE),
            get(Cl.WOOD_TEXT_MEDIUM)
        )
                .run {
            posToCenterHorizontal(this, pauseTable)
            y = (pauseTable.height * 0.4228395f) - height / 2
                    pauseTable.addActor(this)
                }

        // Each of these three handlers plays the click sound before notifying the listener.
        btnResume.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                GameSound.CLICK_SOUND.play()
                listener(Button.RESUME)
                super.clicked(event, x, y)
            }
        })

        btnReplay.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                GameSound.CLICK_SOUND.play()
                listener(Button.REPLAY)
                super.clicked(event, x, y)
            }
        })

        btnLevels.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                GameSound.CLICK_SOUND.play()
                listener(Button.LEVELS)
                super.clicked(event, x, y)
            }
        })

        btnSound.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                // No click sound here; what happens to the sound setting is left to the listener.
                listener(Button.SOUND)
                super.clicked(event, x, y)
            }
        })
    }

    fun show() {
        // A hide still running is dropped, so its pending disable cannot land after this show.
        bg.clearActions()
        pauseTable.clearActions()
        // toFront draws the overlay above its siblings, and touch is enabled at once so input is
        // blocked during the opening animation.
        toFront()
        touchable = Touchable.enabled
        bg.addAction(Actions.fadeIn(0.5f))
        // Over one second the table swings back to full scale and falls from above the frame to
        // its resting spot with a bounce.
        pauseTable.addAction(
            Actions.parallel(
                Actions.scaleTo(1f, 1f, ANIM_DURATION, Interpolation.swing),
                Actions.moveTo(
                    tableCoordinates.x, tableCoordinates.y, ANIM_DURATION,
                    Interpolation.BounceOut(
                        floatArrayOf(
                            0.34f,
                            0.34f,
                            0.25f,
                            0.125f
                        ),
                        floatArrayOf(0.2f, 0.125f, 0.1f, 0.015f)
                    )
                )
            )
        )
    }

    fun hide() {
        // A show still running is dropped, so it cannot bring the table back after this hide.
        bg.clearActions()
        pauseTable.clearActions()
        // The table rises to y = frame height, out of view, while halving in scale over 0.35 s.
        pauseTable.addAction(
            Actions.parallel(
                Actions.moveTo(tableCoordinates.x, height, ANIM_CLOSE_DURATION),
                Actions.scaleTo(0.5f, 0.5f, ANIM_CLOSE_DURATION)
            )
        )
        // The fade lasts 0.05 s longer than the table's exit, and touch is disabled only after it,
        // so input stays blocked until the overlay is gone.
        bg.addAction(
            Actions.sequence(
                Actions.fadeOut(ANIM_CLOSE_DURATION + 0.05f),
                Actions.run {
                    touchable = Touchable.disabled
                }
            )
        )
    }

    companion object {
        private const val ANIM_OPEN_MIN = 0.80f
        private const val ANIM_CLOSE_DURATION = 0.35f
        private const val ANIM_DURATION = 1f
    }
}
