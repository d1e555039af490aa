/*
 * Plays a scripted story dialog over a background as tall as the screen: characters fade in one
 * replica at a time, their text appears in a pane that slides up from the bottom, and optional
 * photo cards slide down from the top. The companion extensions are used in order: with builds the
 * screen, setContentParameters stores the params, builds the fixed actors and starts the timed
 * intro, setOnCompleteAction stores the exit callback, and start makes it the current screen.
 * Control then passes through chained callbacks: nextReplica shows a speaker and the pane, and
 * nextSentenceOrReplica shows up to three wrapped lines per tap of Next. When a replica runs out,
 * the pane and speaker are hidden and nextReplica is called again, with lastReplica and
 * lastSentenceInReplica tracking progress. After the last replica, or on skip, the completion
 * callback runs and the screen is disposed.
 */
package net.dravalix.cruise.ui.screens.storydiaog

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.Align

import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.exception.GameCoreException
import net.dravalix.cruise.resources.Cl
import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.ui.screens.BaseUiScreen
import net.dravalix.cruise.ui.screens.storydiaog.data.DialogScreenParams
import net.dravalix.cruise.ui.screens.storydiaog.util.DialogTextWrapper
import net.dravalix.cruise.ui.util.getHeightByWidth
import net.dravalix.cruise.ui.util.getWidthByHeight
import net.dravalix.cruise.ui.util.centerOrigin
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.sizeByHeight
import net.dravalix.cruise.ui.util.sizeByWidth
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground
import net.dravalix.cruise.ui.widget.util.setSizeWithWrapText
import net.dravalix.cruise.ui.widget.util.WidgetUtil
import net.dravalix.cruise.util.graphics.asTextureRegionDrawable
import net.dravalix.cruise.util.log.logDebug
import net.dravalix.cruise.util.log.logTag

class StoryDialogScreen private constructor(gdxGameCore: GdxGameCore) : BaseUiScreen(gdxGameCore) {
    companion object {
        /**
         * This is the only way to create the screen, because the constructor is private.
         */
        fun with(gdxGameCore: GdxGameCore) = StoryDialogScreen(gdxGameCore)

        /**
         * These durations are passed as seconds to scene2d actions. CHAR_FADE_TIME also sets how
         * long showDialogPane waits before its callback.
         */
        private const val CHAR_FADE_TIME = 0.2f
        private const val PARALLAX_TIME = 0.75f
        private const val DIALOG_MOVE_TIME = 0.25f
        private const val END_DELAY_TIME = 0.25f

        /**
         * This is the line length passed to DialogTextWrapper for each replica's text.
         */
        private const val DIALOG_LINE_MAX_LENGTH = 45

        /**
         * Builds the content and starts the parallax and first-replica timers at once. Each call
         * adds a full new set of actors to the stage.
         */
        fun StoryDialogScreen.setContentParameters(params: DialogScreenParams): StoryDialogScreen = apply {
            this.screenParams = params
            initContent()
        }

        /**
         * The callback is read only when the dialog ends or skip is tapped, so it may be set after
         * setContentParameters.
         */
        fun StoryDialogScreen.setOnCompleteAction(onCompleteAction: (() -> Unit)? = null): StoryDialogScreen = apply {
            this.onCompleteAction = onCompleteAction
        }

        /**
         * Content must already be set, because screenParams is lateinit and is used by every step
         * of the dialog.
         */
        fun StoryDialogScreen.start() {
            gameCore.screen = this
        }
    }

    private val logTag = logTag()

    /**
     * Character images use the same keys as screenParams.characters. Each replica's character must
     * be one of these keys, because showCharacter and hideCharacter use !! on the lookup.
     */
    private val charActors = hashMapOf<String, Actor>()
    /**
     * Holds the most recent photo card. It is kept after it slides away and is replaced only when
     * a new photo is shown.
     */
    private var replicaPhoto: Image? = null

    private lateinit var screenParams: DialogScreenParams
    private var onCompleteAction: (() -> Unit)? = null

    private lateinit var background: GroupWithBackground
    private lateinit var backgroundBlur: GroupWithBackground

    private var dialogPane: Group = Group()
    /**
     * Stores the pane's on-screen position, saved before the pane is parked below the screen, so
     * that showDialogPane can return it there.
     */
    private val dialogPanePreferredPos = Vector2()
    private lateinit var btnNextDialog: ImageButton

    private lateinit var characterHintPane: GroupWithBackground
    private lateinit var characterHintLabel: Label

    private lateinit var dlgTextLabel: Label

    /**
     * Index into screenParams.replicas of the replica on screen; -1 before the first one and after
     * the last one.
     */
    private var lastReplica = -1
    /**
     * Index into wrappedReplicaText of the last line already shown; -1 means no line of the
     * current replica has been shown yet.
     */
    private var lastSentenceInReplica = -1

    private var wrappedReplicaText: List<String> = emptyList()

    /**
     * Requires screenParams to be set. The !! on the background, blur and character textures
     * throws if any of them is null.
     */
    fun initContent() {
        //Background placed at the parallax start position
        background = WidgetUtil.mkGroup(screenParams.backgroundParams.backgroundTexture!!.get()).apply {
            squareSize(scrHeight)
            // On a 1920x1080 screen the start x is 1920 - 1080 = 840 for FROM_RIGHT_TO_CENTER, 0
            // for FROM_LEFT_TO_CENTER and 420 otherwise. applyParallax then moves the background
            // to the centered x.
            setX(
                when (screenParams.backgroundParams.parallaxDirection) {
                    DialogScreenParams.ParallaxDirection.FROM_RIGHT_TO_CENTER -> scrWidth - scrHeight
                    DialogScreenParams.ParallaxDirection.FROM_LEFT_TO_CENTER -> 0f
                    else -> scrWidth / 2f - scrHeight / 2f
                }
            )
        }
        // Exactly one of width and height may be AUTO. The AUTO side is derived from the other
        // side and from the texture's original width and height.
        screenParams.characters.keys.forEach { characterKey ->
            val image = Image(screenParams.characters[characterKey]!!.texture!!.get()).apply {

                val charWidth = screenParams.characters[characterKey]!!.width
                val charHeight = screenParams.characters[characterKey]!!.height

                if (charWidth == DialogScreenParams.CharacterParams.AUTO && charHeight == DialogScreenParams.CharacterParams.AUTO) {
                    throw GameCoreException("Both width and height params can not be set as AUTO!")
                }

                val newWidth: Float = if (charWidth != DialogScreenParams.CharacterParams.AUTO) {
                    charWidth
                } else {
                    getWidthByHeight(
                        charHeight,
                        screenParams.characters[characterKey]!!.texture!!.get().originalWidth.toFloat(),
                        screenParams.characters[characterKey]!!.texture!!.get().originalHeight.toFloat()
                    )
                }
                val newHeight: Float = if (charHeight != DialogScreenParams.CharacterParams.AUTO) {
                    charHeight
                } else {
                    getHeightByWidth(
                        charWidth,
                        screenParams.characters[characterKey]!!.texture!!.get().originalWidth.toFloat(),
                        screenParams.characters[characterKey]!!.texture!!.get().originalHeight.toFloat()
                    )
                }

                setWidth(newWidth)
                setHeight(newHeight)

                // Characters are children of background, so this x is local to it. The (scrHeight
                // - scrWidth) / 2 term cancels the centered background's x when it is scrHeight
                // wide. On 1920x1080 with offsetX 0.5 this gives -420 + 960 = 540 local, which is
                // 960 on screen.
                setX(
                    (scrHeight - scrWidth) / 2 + scrWidth
                        .times(screenParams.characters[characterKey]!!.offsetX)
                )
                // offsetY is a fraction of the character's own height; for example, -0.1 drops 10%
                // of the character below the background's bottom edge.
                setY(newHeight  * screenParams.characters[characterKey]!!.offsetY)
            }

            charActors[characterKey] = image
        }

        // Characters start fully transparent and become visible only through showCharacter.
        charActors.values.forEach { actor ->
            actor.addAction(Actions.alpha(0.0f))
            background.addActor(actor)
        }

        // The name tag is placed inside background so that it shares the characters' coordinate
        // space.
        characterHintPane =
            WidgetUtil.mkGroup(Img.CHARACTER_HINT.get()).apply pane@{
                this.setHeight(0.0515625f * scrHeight)
                this.sizeByHeight(this.getHeight(), Img.CHARACTER_HINT.get())
                addAction(Actions.alpha(0.0f))

                characterHintLabel = WidgetUtil.mkLabel("", Font.MAIN_FONT_OPEN_SANS_DIALOG_TEXT.get(), Color.WHITE)
                    .apply {
                        setWidth(this@pane.getWidth())
                        setHeight(this@pane.getHeight() * 0.90f)
                        setAlignment(Align.center)
                        this.posToCenterOf(this@pane)
                        // Raises the centered label by 7.5% of its height.
                        setY(this.getY() + this.getHeight() * 0.075f)
                    }
                this@pane.addActor(characterHintLabel)
            }

        background.addActor(characterHintPane)

        stage.addActor(background)

        backgroundBlur = WidgetUtil.mkGroup(screenParams.backgroundParams.backgroundBlurTexture!!.get()).apply {
            squareSize(scrHeight)
            this.posToCenterOf(background)
            addAction(Actions.alpha(0.0f))
        }
        background.addActor(backgroundBlur)
        // toBack makes the blur the first of background's children, so the characters and the name
        // tag draw over it once it fades in.
        backgroundBlur.toBack()

        dialogPane.setWidth(scrWidth)
        dialogPane.setHeight(0.27f * scrHeight)
        dialogPane.setY(0.0182f * scrHeight)
        dialogPanePreferredPos.x = dialogPane.x
        dialogPanePreferredPos.y = dialogPane.y

        val dialogPaneTop = Image(Img.DIALOG_TOP_PANE.get()).apply {
            this.sizeByWidth(scrWidth, Img.DIALOG_TOP_PANE.get())
            setY(dialogPane.getHeight() - this.getHeight())
        }
        dialogPane.addActor(dialogPaneTop)

        val dialogPaneMiddle = Img.DIALOG_MIDDLE_BG.get()
        // setFilter changes the whole Texture behind this region, so every other region on that
        // texture also draws with nearest filtering.
        dialogPaneMiddle.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)

        val dialogPaneMiddleGroup = WidgetUtil.mkGroup(dialogPaneMiddle).apply middle@{
            setWidth(scrWidth)
            setHeight(0.75f * dialogPane.getHeight())
            // The middle piece sits one unit higher than flush with the top piece, so the two
            // overlap by one unit.
            setY(dialogPaneTop.getY() + 1 - this.getHeight())
            dlgTextLabel =
                WidgetUtil.mkLabel("", Font.MAIN_FONT_OPEN_SANS_DIALOG_TEXT.get(), Color.WHITE).apply {
                    setSizeWithWrapText(this@middle.getWidth() * 0.9f, this@middle.getHeight() * 0.8f)
                    this.posToCenterOf(this@middle)
                    setY(this.getY() + this.getHeight() * 0.09f)
                    color = Cl.WOOD_TEXT_DARK.get()
                    setAlignment(Align.center)
                }
            this.addActor(dlgTextLabel)
        }
        dialogPane.addActor(dialogPaneMiddleGroup)

        val dialogPaneBottom =
            WidgetUtil.mkGroup(Img.DIALOG_BOTTOM_PANE.get()).apply bottom@{
                sizeByWidth(scrWidth, Img.DIALOG_BOTTOM_PANE.get())
                btnNextDialog = WidgetUtil.mkImageButton(
                    Img.BTN_NEXT_DLG.get().asTextureRegionDrawable(),
                    Img.BTN_NEXT_DLG_PRESSED.get().asTextureRegionDrawable(),
                    Img.BTN_NEXT_DLG.get().asTextureRegionDrawable()
                ).apply {
                    this.sizeByWidth(0.137962f * scrWidth, Img.BTN_NEXT_DLG.get())
                    setX(0.82758147f * this@bottom.getWidth())
                    setY(this@bottom.getHeight() / 2f - this.getHeight() / 2f - this@bottom.getHeight() * 0.05f)
                    // Ignores taps until the first replica's lines are shown.
                    touchable = Touchable.disabled
                    addListener(
                        object : ClickListener() {
                            override fun clicked(event: InputEvent, x: Float, y: Float) {
                                this@StoryDialogScreen.logDebug("Next dialog button clicked")
                                GameSound.CLICK_SOUND.play()
                                nextSentenceOrReplica()
                                super.clicked(event, x, y)
                            }
                        }
                    )
                }
                addActor(btnNextDialog)
            }
        dialogPane.addActor(dialogPaneBottom)

        // A zero duration parks the pane just below the screen. showDialogPane later slides it
        // back to dialogPanePreferredPos.
        moveTo(dialogPane, dialogPane.x, -dialogPane.getHeight(), 0f)

        stage.addActor(dialogPane)

        stage.addActor(
            WidgetUtil.mkTextButton(
                Img.WIDE_DARK_BTN.get().asTextureRegionDrawable(),
                Img.WIDE_DARK_BTN_PRESSED.get().asTextureRegionDrawable(),
                Img.WIDE_DARK_BTN.get().asTextureRegionDrawable(),
                Txt.GENERAL_SKIP.get(),
                Font.MAIN_FONT_M_PLUS_BLACK_MEDIUM.get(),
                Color.WHITE,
                Color.WHITE,
                Color.WHITE
            ).apply {
                sizeByHeight(0.0375f * scrHeight, Img.WIDE_DARK_BTN.get())

                // Places the button in the top-right corner, with a margin of a quarter of the
                // button height on both sides.
                setX(scrWidth - getWidth() - getHeight() * 0.25f)
                setY(scrHeight - getHeight() - getHeight() * 0.25f)
                addListener(
                    object : ClickListener() {
                        override fun clicked(event: InputEvent?, x: Float, y: Float) {
                            this@StoryDialogScreen.logDebug("Skip dialog button clicked")
                            GameSound.CLICK_SOUND.play()

                            // This is the same exit as after the last replica in nextReplica, but
                            // without the END_DELAY_TIME wait.
                            onCompleteAction?.invoke()
                            dispose()
                            super.clicked(event, x, y)
                        }
                    }
                )
            }
        )

        applyParallax()
        beginDialog()
    }

    /**
     * For both directional modes, the background slides to center and the blur fades in after it:
     * a 0.825 s wait, then a 0.375 s fade. With no movement, the blur waits only 0.5625 s.
     */
    private fun applyParallax() {
        when (screenParams.backgroundParams.parallaxDirection) {
            DialogScreenParams.ParallaxDirection.FROM_RIGHT_TO_CENTER,
            DialogScreenParams.ParallaxDirection.FROM_LEFT_TO_CENTER -> {
                background.addAction(
                    Actions.moveTo(
                        scrWidth / 2f - background.getWidth() / 2f,
                        0f,
                        PARALLAX_TIME
                    )
                )
                backgroundBlur.addAction(
                    Actions.sequence(
                        Actions.delay(PARALLAX_TIME * 1.1f),
                        Actions.fadeIn(0.375f)
                    )
                )
            }
            else ->
                backgroundBlur.addAction(
                    Actions.sequence(
                        Actions.delay(PARALLAX_TIME * 0.75f),
                        Actions.fadeIn(0.375f)
                    )
                )
        }
    }

    private fun beginDialog() {
        // The first replica starts PARALLAX_TIME after setup, which is when the background slide
        // ends.
        quickTimer(PARALLAX_TIME) {
            nextReplica()
        }.start()
    }

    private fun nextSentenceOrReplica() {
        var currentLine = -1
        // Gives the next unread index, or -1 when the last line has been shown. An empty wrapped
        // text gives -1 on the first call.
        fun updateCurrentLine() {
            currentLine = if (lastSentenceInReplica + 1 < wrappedReplicaText.size)
                lastSentenceInReplica + 1 else -1
        }

        updateCurrentLine()

        //If no more strings - try next replica
        if (currentLine == -1) {
            // Next is ignored until the next replica's first lines are shown, so one tap moves
            // one replica on.
            btnNextDialog.touchable = Touchable.disabled
            // The speaker is read now, while lastReplica still points at the finished replica.
            val character = screenParams.replicas[lastReplica].character
            hideDialog {
                hideCharacter(character) {
                    lastSentenceInReplica = -1
                    nextReplica()
                }
            }
            return
        }

        val linesToDisplay: MutableList<String> = mutableListOf()

        // The range is fixed at three indices. updateCurrentLine inside advances
        // lastSentenceInReplica by one for each line shown.
        for (line in currentLine..currentLine + 2) {
            if (line < wrappedReplicaText.size) {
                linesToDisplay += wrappedReplicaText[line]
                updateCurrentLine()
                lastSentenceInReplica = currentLine
            } else break
        }

        displayText(linesToDisplay)
    }

    /**
     * Moving past the end sets lastReplica to -1. That removes the last photo and, after
     * END_DELAY_TIME, runs the callback and disposes.
     */
    private fun nextReplica() {
        lastReplica = if (lastReplica + 1 < screenParams.replicas.size)
            lastReplica + 1 else -1

        if (lastReplica == -1) {
            hidePrevPhotoAndShowNext(null)
            quickTimer(END_DELAY_TIME) {
                onCompleteAction?.invoke()
                dispose()
            }.start()
            return
        }
        // A replica without a photoCard only slides the previous photo away.
        hidePrevPhotoAndShowNext(screenParams.replicas[lastReplica].photoCard)

        wrappedReplicaText =
            DialogTextWrapper.getWrappedText(screenParams.replicas[lastReplica].text, DIALOG_LINE_MAX_LENGTH)

        // Chain: the speaker fades in, then the pane slides up, then Next is enabled and the first
        // lines are shown.
        showCharacter(screenParams.replicas[lastReplica].character) {
            showDialogPane {
                btnNextDialog.touchable = Touchable.enabled
                nextSentenceOrReplica()
            }
        }
    }

    private fun hidePrevPhotoAndShowNext(photo: Img?) {
        //If a photo was shown earlier - hide it
        replicaPhoto?.let {
            // Sends the old photo left past the screen edge. It stays on the stage afterward.
            val nextX = -it.width * 1.25f
            it.addAction(Actions.moveTo(nextX, it.y, 0.5f))
        }

        //If photo should be shown
        if (photo != null) {
            // The photo is 20% of screen height, starts just above the top edge and slides down.
            // On a 1080 screen, a height of 216 ends at y 1080 - 237.6 = 842.4.
            replicaPhoto =  Image(photo.get()).apply {
                this.sizeByHeight(0.2f * scrHeight, photo.get())
                // A centered origin makes the tap's scale and rotation turn around the photo's
                // middle.
                this.centerOrigin()
                setX(scrWidth * 0.1f)
                setY(scrHeight)
                this.addListener(object : ClickListener() {
                    var maximized = false

                    override fun clicked(event: InputEvent, x: Float, y: Float) {
                        super.clicked(event, x, y)
                        if (!maximized) {
                            // rotateTo targets absolute angles, so taps swing the photo between
                            // -10 and 10 degrees while its scale toggles between 1.25 and 1.
                            this@apply.addAction(Actions.parallel(Actions.scaleTo(1.25f, 1.25f, 0.5f), Actions.rotateTo(-10f, 0.5f)))
                            maximized = true
                        } else {
                            this@apply.addAction(Actions.parallel(Actions.scaleTo(1f, 1f, 0.5f), Actions.rotateTo(10f, 0.5f)))
                            maximized = false
                        }
                    }
                })
            }
            stage.addActor(replicaPhoto)
            replicaPhoto!!.addAction(Actions.moveTo(replicaPhoto!!.x, scrHeight - replicaPhoto!!.height * 1.1f, 0.5f))
        }
    }

    /**
     * Lines are joined with no separator, so any break between them comes from the strings
     * themselves or from the label's wrapping.
     */
    private fun displayText(lines: List<String>) {
        var textToDisplay = ""
        lines.forEach { textToDisplay += it }
        dlgTextLabel.setText(textToDisplay)
    }

    private fun showCharacter(name: String, callback: (() -> Unit)? = null) {
        charActors[name]!!.let {

            fadeIn(it, CHAR_FADE_TIME)

            quickTimer(CHAR_FADE_TIME) {
                callback?.invoke()
                // The tag and the speaker share a parent, so the speaker's x and top apply
                // directly. The tag is centered on the speaker and sits 10% of its own height
                // above the speaker's top.
                characterHintPane.setX(it.x + (it.width / 2f - characterHintPane.width / 2f))
                characterHintPane.setY(it.top + characterHintPane.height * 0.1f)

                // Advances the tag's pending actions by one frame before the fade-in is added.
                characterHintPane.act(Gdx.graphics.deltaTime)

                fadeIn(
                    characterHintPane,
                    0.15f
                )
                // If the character has no name, the tag keeps its previous text.
                screenParams.characters[name]?.name?.let { characterHintLabel.setText(it) }
            }.start()
        }
    }

    /**
     * The speaker and the tag fade out together, and the callback waits for the longer fade of the
     * speaker.
     */
    private fun hideCharacter(name: String, callback: (() -> Unit)? = null) {
        charActors[name]!!.let {
            fadeOut(it, CHAR_FADE_TIME)
            fadeOut(characterHintPane, 0.15f)
            quickTimer(CHAR_FADE_TIME) {
                callback?.invoke()
            }.start()
        }
    }

    /**
     * The callback fires at 0.2 s, before the 0.25 s slide ends, so the first lines appear while
     * the pane is still rising.
     */
    private fun showDialogPane(callback: (() -> Unit)? = null) {
        moveTo(dialogPane, dialogPanePreferredPos.x, dialogPanePreferredPos.y, DIALOG_MOVE_TIME)
        quickTimer(CHAR_FADE_TIME) {
            callback?.invoke()
        }.start()
    }

    /**
     * The text clears at 0.1 s while the pane slides down over 0.25 s. The callback starts at 0.2
     * s, before the slide finishes.
     */
    private fun hideDialog(callback: (() -> Unit)? = null) {
        moveTo(dialogPane, dialogPanePreferredPos.x, -dialogPane.getHeight(), DIALOG_MOVE_TIME)
        quickTimer(0.1f) {
            dlgTextLabel.setText("")
        }.start()
        quickTimer(0.2f) {
            callback?.invoke()
        }.start()
    }

    private fun fadeIn(actor: Actor, duration: Float) {
        actor.addAction(Actions.fadeIn(duration))
    }

    private fun fadeOut(actor: Actor, duration: Float) {
        actor.addAction(Actions.fadeOut(duration))
    }

    /**
     * In scene2d, an added action runs alongside any actions still running on the actor, not after
     * them.
     */
    private fun moveTo(actor: Actor, x: Float, y: Float, duration: Float) {
        actor.addAction(Actions.moveTo(x, y, duration))
    }

    /**
     * Back and key presses are ignored, so this class closes itself only through skip or after the
     * last replica.
     */
    override fun onBackPressed() {
    }

    override fun onKeyPressed(keycode: Int) {
    }
}
