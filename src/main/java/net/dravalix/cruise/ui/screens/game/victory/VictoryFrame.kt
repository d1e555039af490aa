/*
 * Builds the end-of-level victory panel: a gradient backdrop, rotating rays, a wooden board with
 * three best-score stats, the player's score and a jewel counter, one to three stars, and a row of
 * navigation buttons. All configuration comes from the create block, which runs inside init before
 * any widget is built, so every value the layout reads (stars, scores, jewels, timerProvider) must
 * be set there. Construction also starts the whole reveal. The rays fade in and the stars pop in
 * one by one with particle bursts. Then either a time-bonus message with a jewel count-up or the
 * double-up offer appears, and only after that do the buttons fade in and become tappable. Timed
 * steps are chained through timerProvider callbacks and scene2d actions.
 */
package net.dravalix.cruise.ui.screens.game.victory

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

import net.dravalix.cruise.exception.GameCoreException
import net.dravalix.cruise.resources.Cl
import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.ui.screens.game.actors.effects.StarActor
import net.dravalix.cruise.ui.util.centerOrigin
import net.dravalix.cruise.ui.util.getHeightByWidth
import net.dravalix.cruise.ui.util.getWidthByHeight
import net.dravalix.cruise.ui.util.posToCenterHorizontal
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.posToCenterVertical
import net.dravalix.cruise.ui.util.sizeByHeight
import net.dravalix.cruise.ui.util.sizeByWidth
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground
import net.dravalix.cruise.ui.widget.util.WidgetUtil
import net.dravalix.cruise.ui.widget.util.setWidthWithWrapText
import net.dravalix.cruise.util.general.TimerProvider
import net.dravalix.cruise.util.graphics.asTextureRegionDrawable

/**
 * Instances come only from create; the params block receives the frame as its receiver, so callers
 * can assign its public properties before layout starts.
 */
class VictoryFrame private constructor(
    private val mWidth: Float,
    private val mHeight: Float,
    params: VictoryFrame.() -> Unit
) : GroupWithBackground() {

    companion object {
        fun create(mWidth: Float, mHeight: Float, block: VictoryFrame.() -> Unit) = VictoryFrame(mWidth, mHeight, block)
    }

    /**
     * Must be assigned in the create block: the stars > 1 path in init requests a timer at once,
     * and fireworks, message swaps and counting all schedule through it later.
     */
    lateinit var timerProvider: TimerProvider

    /**
     * jewels is the starting value of the counter label; jewelsWithBonus is what it counts up to
     * when stars > 1, and it is also the amount reported by onDoubleUpClicked.
     */
    var jewels = 0
    var jewelsWithBonus = 0

    /**
     * Each time setter and its matching errors setter write the same display string, so whichever
     * is assigned last decides what the stat shows; for example bestTime3Stars = 90 gives "01:30",
     * and a later bestErrors3Stars = 2 replaces it with "2".
     */
    var bestTime3Stars = 0
        set(value) {
            field = value
            bestScore3StarsString = formatSeconds(value)
        }

    var bestTime2Stars = 0
        set(value) {
            field = value
            bestScore2StarsString = formatSeconds(value)
        }

    var bestTime1Stars = 0
        set(value) {
            field = value
            bestScore1StarsString = formatSeconds(value)
        }

    var bestErrors3Stars = 0
        set(value) {
            field = value
            bestScore3StarsString = value.toString()
        }

    var bestErrors2Stars = 0
        set(value) {
            field = value
            bestScore2StarsString = value.toString()
        }

    var bestErrors1Stars = 0
        set(value) {
            field = value
            bestScore1StarsString = value.toString()
        }

    /**
     * userTime and userErrors likewise share userScoreString; the one assigned last is what the
     * big score label displays.
     */
    var userTime = 0
        set(value) {
            field = value
            userScoreString = formatSeconds(value)
        }

    var userErrors = 0
        set(value) {
            field = value
            userScoreString = value.toString()
        }

    /**
     * Splits seconds into zero-padded minutes and the remaining seconds: 125 gives 2 minutes and 5
     * seconds, so "02:05". Minutes are not capped, so 6000 gives "100:00".
     */
    private fun formatSeconds(seconds: Int): String{
        val minutes = seconds/60
        val strMinutesPadded = String.format("%02d", minutes)
        val strSecondsPadded = String.format("%02d", seconds - (minutes * 60))
        return "$strMinutesPadded:$strSecondsPadded"
    }

    /**
     * Read once in init to choose the star layout and whether the bonus path runs; only 1, 2 or 3
     * are accepted, and any other value throws GameCoreException from the constructor.
     */
    var stars = 1

    /**
     * These strings are copied into labels when init builds them, so changing a score property
     * after construction does not refresh the labels.
     */
    private var bestScore3StarsString = ""
    private var bestScore2StarsString = ""
    private var bestScore1StarsString = ""
    private var userScoreString = ""

    /**
     * Filled in init in the order the stars should appear; runStarsAnimation staggers them in this
     * list order.
     */
    private val starsActors = mutableListOf<Actor>()

    /**
     * Optional; when it is null, button clicks still play the click sound but nothing else
     * happens.
     */
    var listener: ButtonsClickListener? = null

    private val counterJewelsLabel: Label
    private val msgContainer: Group
    private val board: Actor
    private val rays: Actor
    private val buttonsContainer: Group

    /**
     * Takes the smaller of two heights: the height the board image would have at 81.85% of the
     * frame width with its aspect ratio kept, and 50.57% of the frame height, so the board fits
     * both ways; on a frame 1920 units tall the second bound is about 971.
     */
    private val boardHeight: Float get() = minOf(
        getHeightByWidth(mWidth * 0.8185185f, get(Img.VICTORY_BOARD).originalWidth, get(Img.VICTORY_BOARD).originalHeight),
        mHeight * 0.50572914f
    )

    init {
        setSize(mWidth, mHeight)
        // Runs the caller's configuration before any widget is created, because the layout below
        // reads stars, the scores, jewels and timerProvider.
        params()


        val backRoundRect = Image(get(Img.VICTORY_SCREEN_GRADIENT))
        backRoundRect.setSize(width, height)
        this.addActor(backRoundRect)

        // centerOrigin makes any scale or rotation applied to the board pivot around its middle.
        val board = WidgetUtil.mkGroup(get(Img.VICTORY_BOARD)).apply {
            sizeByHeight(boardHeight, get(Img.VICTORY_BOARD))
            posToCenterHorizontal(this@VictoryFrame)
            y = this@VictoryFrame.height * 0.25677082f
            centerOrigin()
        }

        val toolbar = WidgetUtil.mkGroup().apply {
            width = board.width * 0.6712018f
            height = board.height * 0.13174275f
            posToCenterHorizontal(board)
            y = board.height * 0.8506224f
        }
        board.addActor(toolbar)

        val titleLbl = WidgetUtil.mkLabel(get(Txt.GAME_VICTORY_TITLE), get(Font.MAIN_FONT_LOBSTER_TITLE), Color.WHITE).apply {
            posToCenterOf(toolbar)
            setAlignment(Align.center)
        }
        toolbar.addActor(titleLbl)


        val statsContainer = WidgetUtil.mkTable().apply {
            width = board.width * 0.5861678f
            height = board.height * 0.082987554f
            posToCenterHorizontal(board)
            y = board.height * 0.7105809f
        }
        board.addActor(statsContainer)

        // Icon size is the smaller of a cell's width (22.5% of the stats row) and the width that
        // keeps the icon's aspect ratio at the row's height, so the icon fits its cell either way.
        val boardStatsDimen = minOf(
            statsContainer.width * 0.225f,
            getWidthByHeight(statsContainer.height, get(Img.VICTORY_BOARD_STATS_A).originalWidth, get(Img.VICTORY_BOARD_STATS_A).originalHeight)
        )

        val container1 = WidgetUtil.mkGroup().apply {
            height = statsContainer.height
            width = statsContainer.width * 0.225f
        }
        // Each icon is pinned to the top of its container by setting y to the container height
        // minus the icon height.
        val superStar = Image(get(Img.VICTORY_BOARD_STATS_A)).apply {
            sizeByWidth(boardStatsDimen, get(Img.VICTORY_BOARD_STATS_A))
            posToCenterHorizontal(container1)
            y = container1.height - height
        }
        container1.addActor(superStar)
        val container1Text = WidgetUtil.mkLabel("$bestScore1StarsString", get(Font.MAIN_FONT_M_PLUS_BLACK_TINY), get(Cl.WOOD_TEXT_DARK)).apply {
            setAlignment(Align.center)
            posToCenterHorizontal(container1)
        }
        container1.addActor(container1Text)

        val container2 = WidgetUtil.mkGroup().apply {
            height = statsContainer.height
            width = statsContainer.width * 0.225f
        }
        val simpleStar = Image(get(Img.VICTORY_BOARD_STATS_B)).apply {
            sizeByWidth(boardStatsDimen, get(Img.VICTORY_BOARD_STATS_B))
            posToCenterHorizontal(container2)
            y = container2.height - height
        }
        container2.addActor(simpleStar)
        val container2Text = WidgetUtil.mkLabel("$bestScore2StarsString", get(Font.MAIN_FONT_M_PLUS_BLACK_TINY), get(Cl.WOOD_TEXT_DARK)).apply {
            setAlignment(Align.center)
            posToCenterHorizontal(container2)
        }
        container2.addActor(container2Text)

        val container3 = WidgetUtil.mkGroup().apply {
            height = statsContainer.height
            width = statsContainer.width * 0.225f
        }
        val wrongStar = Image(get(Img.VICTORY_BOARD_STATS_C)).apply {
            sizeByWidth(boardStatsDimen, get(Img.VICTORY_BOARD_STATS_C))
            posToCenterHorizontal(container3)
            y = container3.height - height
        }
        container3.addActor(wrongStar)
        val container3Text = WidgetUtil.mkLabel("$bestScore3StarsString", get(Font.MAIN_FONT_M_PLUS_BLACK_TINY), get(Cl.WOOD_TEXT_DARK)).apply {
            setAlignment(Align.center)
            posToCenterHorizontal(container3)
        }
        container3.addActor(container3Text)

        // The three cells take 67.5% of the row width; the remaining 32.5% is split evenly into
        // the two spacer cells, about 16.25% each.
        val freeSpaceHorizontal = statsContainer.width - (statsContainer.width * 0.225f  * 3)

        with(statsContainer){

            add(container1)
            add().width(freeSpaceHorizontal / 2f)

            add(container2)
            add().width(freeSpaceHorizontal / 2f)

            add(container3)

        }

        val userScoreLabel = WidgetUtil.mkLabel("$userScoreString", get(Font.MAIN_FONT_M_PLUS_BLACK_TITLE), get(Cl.WOOD_TEXT_DARK)).apply {
            posToCenterHorizontal(board)
            y = board.height * 0.6120332f
            setAlignment(Align.center)
        }
        board.addActor(userScoreLabel)

        val bonusJewelsContainer = WidgetUtil.mkGroup().apply {
            width = board.width * 0.17687075f
            height = board.height * 0.054979254f
            posToCenterOf(board)
            y = board.height * 0.4325726f
        }
        board.addActor(bonusJewelsContainer)

        // Starts at jewels; applyBonusUi and doubleUp later rewrite this label as they count.
        counterJewelsLabel = WidgetUtil.mkLabel(jewels.toString(), get(Font.NORMAL_COUNTER_RUBIK_TEXT), Color.WHITE).apply {
            posToCenterOf(bonusJewelsContainer)
            setAlignment(Align.center)
        }
        bonusJewelsContainer.addActor(counterJewelsLabel)

        val msgContainer = WidgetUtil.mkGroup().apply {
            width = board.width * 0.75f
            height = board.height * 0.334f
            posToCenterHorizontal(board)
            y = board.height * 0.07883818f
        }
        board.addActor(msgContainer)

        // The locals are copied into fields so the message and animation methods can reach them
        // after init.
        this.msgContainer = msgContainer
        this.board = board

        // A square 1.5 times the frame width, centred horizontally and placed so that 40% of it
        // rises above the board top; it starts fully transparent and is added before the board so
        // it draws behind it.
        val rays = Image(get(Img.VICTORY_SCREEN_RAYS)).apply {
            squareSize(this@VictoryFrame.width * 1.5f)
            posToCenterHorizontal(this@VictoryFrame)
            y = board.top - height * 0.60f
            centerOrigin()
            addAction(Actions.alpha(0f))
        }
        this.rays = rays
        addActor(rays)

        addActor(board)

        // Fills the strip below the board; it starts invisible and untouchable so no button can be
        // pressed until showControls fades it in.
        val buttonsContainer = WidgetUtil.mkGroup().apply {
            width = this@VictoryFrame.width
            height = board.y
            addAction(Actions.alpha(0f))
            touchable = Touchable.disabled
        }
        val bSize = getHeight() * 0.09427083f

        val retryButton = WidgetUtil.mkImageButton(
            get(Img.RETRY_BTN).asTextureRegionDrawable(),
            get(Img.RETRY_BTN_PRESSED).asTextureRegionDrawable(),
            get(Img.RETRY_BTN).asTextureRegionDrawable()
        ).apply {
            squareSize(bSize)
        }
        retryButton.posToCenterOf(buttonsContainer)
        retryButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                play(GameSound.CLICK_SOUND)
                listener?.onReplayClicked()
                super.clicked(event, x, y)
            }
        })

        val levelsButton = WidgetUtil.mkImageButton(
            get(Img.LEVELS_BTN).asTextureRegionDrawable(),
            get(Img.LEVELS_BTN_PRESSED).asTextureRegionDrawable(),
            get(Img.LEVELS_BTN).asTextureRegionDrawable()
        ).apply {
            squareSize(bSize)
        }
        levelsButton.posToCenterVertical(buttonsContainer)
        // Centres the levels button in the gap left of retry: with retry.x at 449.5 and a button
        // 181 wide, x = 224.75 − 90.5 = 134.25, so its middle sits halfway between the left edge
        // and retry.
        levelsButton.x = retryButton.x / 2f - levelsButton.width / 2f
        levelsButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                play(GameSound.CLICK_SOUND)
                listener?.onLevelsClicked()
                super.clicked(event, x, y)
            }
        })

        val nextButton = WidgetUtil.mkImageButton(
            get(Img.NEXT_LVL_BTN).asTextureRegionDrawable(),
            get(Img.NEXT_LVL_BTN_PRESSED).asTextureRegionDrawable(),
            get(Img.NEXT_LVL_BTN).asTextureRegionDrawable()
        ).apply {
            squareSize(bSize)
        }
        nextButton.posToCenterVertical(buttonsContainer)
        // Mirrors the levels button: centred in the gap between retry's right edge and the frame's
        // right edge.
        nextButton.x = retryButton.right + ((this@VictoryFrame.width - retryButton.right) / 2f - nextButton.width / 2f)
        nextButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                play(GameSound.CLICK_SOUND)
                listener?.onNextClicked()
                super.clicked(event, x, y)
            }
        })

        buttonsContainer.addActor(levelsButton)
        buttonsContainer.addActor(retryButton)
        buttonsContainer.addActor(nextButton)

        this.buttonsContainer = buttonsContainer

        this.addActor(buttonsContainer)

        // The centre star is larger and higher than the side stars; both heights are fractions of
        // the frame height, and both y values are measured from the board's top.
        val starSize = getHeight() * 0.12604167f
        val starY = board.top + getHeight() * 0.0421875f

        val starSize2 = getHeight() * 0.09322917f
        val starY2 = board.top + getHeight() * 0.009375f

        val star: Image
        var star2: Image? = null
        var star3: Image? = null
        // One star shows only the centre star; two stars show left and right placed symmetrically,
        // each 20% of a star width from the middle; three stars show all three, with the side
        // stars 10% of their width away from the centre star.
        when(stars){
            1 -> {
                star = Image(get(Img.VICTORY_STAR_CENTER)).apply {
                    sizeByHeight(starSize, get(Img.VICTORY_STAR_CENTER))
                    posToCenterHorizontal(this@VictoryFrame)
                    y = starY
                    centerOrigin()
                    addAction(Actions.alpha(0f))
                }
                starsActors.add(star)
            }
            2 -> {
                star = Image(get(Img.VICTORY_STAR_LEFT)).apply {
                    sizeByHeight(starSize2, get(Img.VICTORY_STAR_LEFT))
                    x = this@VictoryFrame.width / 2f - width - (width * 0.2f)
                    y = starY2
                    centerOrigin()
                    addAction(Actions.alpha(0f))
                }

                val rightStar = Image(get(Img.VICTORY_STAR_RIGHT)).apply {
                    sizeByHeight(starSize2, get(Img.VICTORY_STAR_RIGHT))
                    x = this@VictoryFrame.width / 2f + width * 0.2f
                    y = starY2
                    centerOrigin()
                    addAction(Actions.alpha(0f))
                }
                star2 = rightStar

                starsActors.add(star)
                starsActors.add(rightStar)
            }
            3 -> {
                star = Image(get(Img.VICTORY_STAR_CENTER)).apply {
                    sizeByHeight(starSize, get(Img.VICTORY_STAR_CENTER))
                    posToCenterHorizontal(this@VictoryFrame)
                    y = starY
                    centerOrigin()
                    addAction(Actions.alpha(0f))
                }

                val leftStar = Image(get(Img.VICTORY_STAR_LEFT)).apply {
                    sizeByHeight(starSize2, get(Img.VICTORY_STAR_LEFT))
                    x = star.x - width - (width * 0.1f)
                    y = starY2
                    centerOrigin()
                    addAction(Actions.alpha(0f))
                }
                star2 = leftStar

                val rightStar = Image(get(Img.VICTORY_STAR_RIGHT)).apply {
                    sizeByHeight(starSize2, get(Img.VICTORY_STAR_RIGHT))
                    x = star.right + (width * 0.1f)
                    y = starY2
                    centerOrigin()
                    addAction(Actions.alpha(0f))
                }
                star3 = rightStar

                // left to right, so the stars pop up in that order
                starsActors.add(leftStar)
                starsActors.add(star)
                starsActors.add(rightStar)
            }
            else -> {
                throw GameCoreException("Stars count incorrect")
            }
        }
        // Stars are added last so they draw above the board and rays; all start at alpha 0 until
        // runStarsAnimation reveals them.
        addActor(star)
        star2?.let { addActor(it) }
        star3?.let { addActor(it) }

        play(GameSound.WIN_SOUND)

        runRaysAnimation()
        runStarsAnimation()

        // With more than one star, the time-bonus message shows, then after 1 s the counter climbs
        // from jewels to jewelsWithBonus before the double-up offer and buttons appear; with one
        // star those two appear at once.
        if(stars > 1){
            showTimeBonusMessage()
            timerProvider.requestTimer(1f) {
                applyBonusUi(jewels, jewelsWithBonus){
                    showDoubleUpMessage()
                    showControls()
                }
            }
        } else {
            showDoubleUpMessage()
            showControls()
        }

    }

    /**
     * One fade duration shared by every message fade-in and by the fade-out in clearMsgContainer.
     */
    private val containerContentTransitionTime: Float get() = 0.15f

    /**
     * Counts the label from from towards to, one step every 0.05 s, by rescheduling itself from
     * each timer callback. For 10 to 13 the ticks show 11, 12 and 13, and the third tick ends the
     * chain, so 3 steps take 0.15 s before doOnFinish runs. When from equals to, the first tick
     * finishes.
     */
    private fun applyBonusUi(from: Int, to: Int, doOnFinish: (() -> Unit)? = null) {
        var i = from
        // steps the counter towards the target; returns false once it is reached
        fun inc(): Boolean {
            if(i + 1 <= to) i++
            return i != to
        }
        fun recursive() {
            timerProvider.requestTimer(0.05f) {
                val hasNext = inc()
                counterJewelsLabel.setText(i.toString())
                if(hasNext) {
                    recursive()
                } else {
                    // Writes the target value directly on the last tick.
                    counterJewelsLabel.setText(to.toString())
                    doOnFinish?.invoke()
                }
            }
        }
        recursive()
    }

    /**
     * Replaces the message area with the bonus text and a multiplier label built from stars, such
     * as "X3"; both labels fade in from transparent after being added.
     */
    private fun showTimeBonusMessage() {
        clearMsgContainer {
            WidgetUtil.mkLabel(get(Txt.GAME_VICTORY_BONUS_TIME_MSG), get(Font.MAIN_FONT_M_PLUS_BLACK_TEXT_OUTLINED), Color.WHITE).apply {
                setWidthWithWrapText(msgContainer.width)
                setAlignment(Align.center)
                posToCenterHorizontal(msgContainer)
                y = msgContainer.height - (height * 2f)
                addAction(Actions.alpha(0f))
                msgContainer.addActor(this)
                addAction(Actions.fadeIn(containerContentTransitionTime))
            }
            WidgetUtil.mkLabel("X" + stars, get(Font.MAIN_FONT_M_PLUS_BLACK_TEXT_OUTLINED_BIG), Color.WHITE).apply {
                setWidthWithWrapText(msgContainer.width)
                setAlignment(Align.center)
                posToCenterHorizontal(msgContainer)
                y = msgContainer.height * 0.35f
                addAction(Actions.alpha(0f))
                msgContainer.addActor(this)
                addAction(Actions.fadeIn(containerContentTransitionTime))
            }
        }
    }

    /**
     * Replaces the message area with the double-up text and a button; tapping the button reports
     * jewelsWithBonus to the listener.
     */
    private fun showDoubleUpMessage() {
        clearMsgContainer {
            WidgetUtil.mkLabel(get(Txt.GAME_VICTORY_DOUBLE_UP_MSG), get(Font.MAIN_FONT_M_PLUS_BLACK_TEXT_OUTLINED), Color.WHITE).apply {
                setWidthWithWrapText(msgContainer.width)
                setAlignment(Align.center)
                posToCenterHorizontal(msgContainer)
                y = msgContainer.height - (height * 1.05f)
                addAction(Actions.alpha(0f))
                msgContainer.addActor(this)
                addAction(Actions.fadeIn(containerContentTransitionTime))
            }
            WidgetUtil.mkTextButton(
                get(Img.WIDE_DARK_BTN).asTextureRegionDrawable(),
                get(Img.WIDE_DARK_BTN_PRESSED).asTextureRegionDrawable(),
                get(Img.WIDE_DARK_BTN).asTextureRegionDrawable(),
                get(Txt.GAME_VICTORY_DOUBLE_UP_BTN)
            ).apply {
                sizeByHeight(msgContainer.height * 0.40f, get(Img.WIDE_DARK_BTN))
                posToCenterHorizontal(msgContainer)
                y = msgContainer.height * 0.10995851f

                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        play(GameSound.CLICK_SOUND)
                        listener?.onDoubleUpClicked(jewelsWithBonus)
                        super.clicked(event, x, y)
                    }

                })

                addAction(Actions.alpha(0f))

                msgContainer.addActor(this)
                addAction(Actions.fadeIn(containerContentTransitionTime))
            }
        }
    }

    /**
     * Shows only an "X2" label in place of the double-up offer.
     */
    private fun showDoubleUpCompleteMessage(){
        clearMsgContainer {
            WidgetUtil.mkLabel("X2", get(Font.MAIN_FONT_M_PLUS_BLACK_TEXT_OUTLINED_BIG), Color.WHITE).apply {
                setWidthWithWrapText(msgContainer.width)
                setAlignment(Align.center)
                posToCenterHorizontal(msgContainer)
                y = msgContainer.height * 0.35f
                addAction(Actions.alpha(0f))
                msgContainer.addActor(this)
                addAction(Actions.fadeIn(containerContentTransitionTime))
            }
        }
    }

    /**
     * Touch is enabled at the start of the 1.5 s fade, so the buttons respond while they are still
     * partly transparent.
     */
    private fun showControls(){
        buttonsContainer.addAction(Actions.fadeIn(1.5f))
        buttonsContainer.touchable = Touchable.enabled
    }

    /**
     * With an empty container the new content is built at once; otherwise each child fades out and
     * is removed, and the new content is built after a timer. On the one-star path
     * showDoubleUpMessage finds the container empty, so that path does not wait.
     */
    private fun clearMsgContainer(doOnFinish: ((Group) -> Unit)? = null){
        if(msgContainer.hasChildren().not()){
            doOnFinish?.invoke(msgContainer)
            return
        }
        for (child in msgContainer.children) {
            child.addAction(Actions.sequence(Actions.fadeOut(containerContentTransitionTime), Actions.removeActor()))
        }
        // Waits 1.1 × the fade time (0.165 s), so the new content is built only after the old
        // children have faded and left.
        timerProvider.requestTimer(containerContentTransitionTime * 1.1f) {
            doOnFinish?.invoke(msgContainer)
        }
    }

    /**
     * The rays wait 0.35 s and fade in over 0.75 s, while meanwhile rotating 1 degree every 0.25 s
     * without end, that is 4 degrees per second around their centred origin.
     */
    private fun runRaysAnimation(){
        rays.addAction(Actions.sequence(Actions.delay(0.35f), Actions.fadeIn(0.75f)))
        rays.addAction(Actions.forever(Actions.rotateBy(1f, 0.25f)))
    }

    /**
     * Each star is shrunk to 10% at once, then after its delay grows to full size in 0.25 s while
     * fading in over 0.1 s, and bursts into 15 particles lasting 1 s; for three stars the delays
     * are 0.5, 0.6875 and 0.875 s.
     */
    private fun runStarsAnimation(){
        var delay = 0.5f

        for(star in starsActors){
            star.addAction(Actions.scaleTo(0.1f, 0.1f))
            star.addAction(
                Actions.sequence(
                    Actions.delay(delay),
                    Actions.parallel(
                        Actions.scaleTo(1f, 1f, 0.25f),
                        Actions.fadeIn(0.1f)
                    ),
                    Actions.run {
                        fireworks(star, 15, 4 * 0.25f)
                    }
                )
            )
            delay += 0.1875f
        }
    }

    /**
     * Spawns starsCount particles at random points inside the actor's bounds and animates them on
     * the stage itself, so they are not clipped or moved with this group.
     */
    private fun fireworksForActor(
        actor: Actor,
        starsCount: Int,
        duration: Float,
        callback: (() -> Unit)?
    ) {
        val starsMinRadius = actor.width * 0.1f
        val starsMaxRadius = actor.width  * 0.5f
        // The actor's local origin converted to stage coordinates, because the particles live on
        // the stage rather than in the actor's parent.
        val actorPosition = Vector2()
        actor.localToStageCoordinates(actorPosition)

        val stars = mutableListOf<StarActor>()
        // Particle sizes range from 10% to 50% of the actor's width; MathUtils.random(0, 1) picks
        // the integer 0 or 1, with both ends inclusive.
        for (i in 0 until starsCount){
            val starActor = StarActor.create(
                MathUtils.random(starsMinRadius, starsMaxRadius),
                MathUtils.random(0, 1),
                MathUtils.random(-90f, 90f),
                duration,
            )
            starActor.setPosition(
                MathUtils.random(actorPosition.x, actorPosition.x + actor.width),
                MathUtils.random(actorPosition.y, actorPosition.y + actor.height)
            )
            stars.add(starActor)
        }

        for(star in stars){
            stage.addActor(star)
            star.beginAnim()
            // Each particle drifts up to starsMaxRadius on each axis and grows to 1.2 times its
            // scale; after 45 to 75% of the duration it fades out over a quarter of it, so with a
            // duration of 1 s it is gone by 1 s at most.
            star.addAction(
                Actions.parallel(
                    Actions.moveTo(MathUtils.random(star.x - starsMaxRadius, star.x + starsMaxRadius), MathUtils.random(star.y - starsMaxRadius, star.y + starsMaxRadius), duration),
                    Actions.scaleTo(1.2f, 1.2f, duration),
                    Actions.sequence(
                        Actions.delay(MathUtils.random(0.45f * duration, 0.75f * duration)),
                        Actions.fadeOut(0.25f * duration)
                    )
                )
            )
        }

        // After the full duration the particles are removed from the stage and the list is cleared
        // before the callback runs.
        timerProvider.requestTimer(duration) {
            stars.forEach { it.remove() }
            stars.clear()
            callback?.invoke()
        }
    }

    /**
     * Counts the label from jewelsWithBonus to twice that value, one step per 0.05 s, so 40 to 80
     * takes 40 ticks or 2 s, and swaps in the "X2" message alongside; the jewelsWithBonus property
     * itself keeps its value.
     */
    fun doubleUp(){
        applyBonusUi(jewelsWithBonus, jewelsWithBonus * 2)
        showDoubleUpCompleteMessage()
    }

    private fun fireworks(actor: Actor, starsCount: Int, duration: Float, callback: (() -> Unit)? = null){
        fireworksForActor(actor, starsCount, duration, callback)
    }

    /**
     * Implemented by whoever owns the frame to react to the buttons; onDoubleUpClicked receives
     * jewelsWithBonus.
     */
    interface ButtonsClickListener{

        fun onLevelsClicked()
        fun onNextClicked()
        fun onReplayClicked()
        fun onDoubleUpClicked(initial: Int)

    }

}
