/*
 * Runs one level of the game: it builds the whole stage for the level, including the top counters,
 * pause button, extra counter bar, boost bar, game field and pause frame, and then hands play to
 * GameField. The field reports back through GameScreenCallback, RewardManager and BoostManager.
 * Those report into this screen's display methods, which mostly add short-lived actors whose
 * removal is scheduled with quickTimer helpers. Screens must be made in the order with → setLevel
 * → start, because init reads level and start refuses a null level. Shared state (clockSeconds,
 * errors, pause and mini-game flags) decides what the clock task counts and what saveProgress
 * stores as stars and jewels.
 */
package net.dravalix.cruise.ui.screens.game

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha
import com.badlogic.gdx.scenes.scene2d.actions.Actions.delay
import com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn
import com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut
import com.badlogic.gdx.scenes.scene2d.actions.Actions.forever
import com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo
import com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel
import com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy
import com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo
import com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo
import com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Timer

import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.data.GameLevel
import net.dravalix.cruise.data.GameMode
import net.dravalix.cruise.data.getLevelsByStage
import net.dravalix.cruise.exception.GameCoreException
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.persistence.model.GameLevelProgress
import net.dravalix.cruise.resources.Cl
import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.GameMusic
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.resources.util.isPlaying
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.resources.util.stopAllMusic
import net.dravalix.cruise.ui.common.BoostActor
import net.dravalix.cruise.ui.screens.BaseUiScreen
import net.dravalix.cruise.ui.screens.game.actors.clicker.ClickerFrame
import net.dravalix.cruise.ui.screens.game.actors.effects.AnimatedClockActor
import net.dravalix.cruise.ui.screens.game.actors.effects.AnimatedCorrectorActor
import net.dravalix.cruise.ui.screens.game.actors.effects.RadialActor
import net.dravalix.cruise.ui.screens.game.actors.effects.StarActor
import net.dravalix.cruise.ui.screens.game.actors.field.GameField
import net.dravalix.cruise.ui.screens.game.actors.field.GameFieldProcessor
import net.dravalix.cruise.ui.screens.game.data.Boost
import net.dravalix.cruise.ui.screens.game.data.tile.TileType
import net.dravalix.cruise.ui.screens.game.logic.TilePool
import net.dravalix.cruise.ui.screens.game.logic.TileSetRules
import net.dravalix.cruise.ui.screens.game.logic.boost.BoostManager
import net.dravalix.cruise.ui.screens.game.logic.exception.GameLogicException
import net.dravalix.cruise.ui.screens.game.logic.reward.RewardManager
import net.dravalix.cruise.ui.screens.game.minigame.BaseMiniGameFrame
import net.dravalix.cruise.ui.screens.game.minigame.MiniGameResult
import net.dravalix.cruise.ui.screens.game.pause.PauseFrame
import net.dravalix.cruise.ui.screens.game.victory.VictoryFrame
import net.dravalix.cruise.ui.screens.levels.LevelsScreen
import net.dravalix.cruise.ui.screens.map.MapScreen
import net.dravalix.cruise.ui.screens.storydiaog.StoryDialogScreen
import net.dravalix.cruise.ui.screens.tutorial.OnePageTutorial
import net.dravalix.cruise.ui.util.getHeightByWidth
import net.dravalix.cruise.ui.util.centerOrigin
import net.dravalix.cruise.ui.util.posToCenterHorizontal
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.sizeByHeight
import net.dravalix.cruise.ui.util.sizeByWidth
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground
import net.dravalix.cruise.ui.widget.util.setWidthWithWrapText
import net.dravalix.cruise.ui.widget.util.WidgetUtil
import net.dravalix.cruise.util.graphics.asTextureRegionDrawable
import net.dravalix.cruise.util.log.logTag

/**
 * Screen with GameField and other actors
 * Intended to initiate levels processing and some visualisation calls
 */
class GameScreen private constructor(gameCore: GdxGameCore) : BaseUiScreen(gameCore) {

    /**
     * Selects which mini-game startMiniGame opens; CLICKER is its only value, so the when in
     * startMiniGame needs no else branch.
     */
    enum class MiniGame {
        CLICKER
    }

    companion object {
        /**
         * Durations are in seconds for scene2d actions; ADDITIONAL_COUNTER_ANIM_TIME times both
         * the extra counter bar slide and the hint fades.
         */
        internal const val ADDITIONAL_COUNTER_ANIM_TIME = 0.15f
        private const val ADDITIONAL_COUNTER_FAIL_TIME = 0.75f
        internal const val ADDITIONAL_COUNTER_FIREWORKS_TIME = 0.75f
        /**
         * How long the counter hint stays fully visible between its fade-in and its fade-out.
         */
        private const val ADDITIONAL_COUNTER_HINT_DELAY_TIME = 3f
        internal const val STARS_COUNT_ADDITIONAL_COUNTER = 10

        /**
         * Returns a screen with no level; setLevel must run before start, or start throws
         * GameCoreException.
         */
        fun with(gameCore: GdxGameCore) = GameScreen(gameCore)

        /**
         * Assigns the level before calling init, because init reads level!! throughout and would
         * throw NullPointerException without it.
         */
        fun GameScreen.setLevel(gameLevel: GameLevel) = apply {
            level = gameLevel
            init()
        }

        /**
         * Only switches the active screen; every actor was already built by setLevel → init.
         */
        fun GameScreen.start() {
            if (level == null) throw GameCoreException("Can not start ${GameScreen::class.java.simpleName} because level not specified.")
            gameCore.screen = this
        }
    }

    private val logTag = logTag()

    /**
     * The callback and timerProvider both hold this screen; timerProvider is passed to GameField
     * and to each ClickerFrame.
     */
    private val gameCallback = GameScreenCallback(this)
    /**
     * A Timer owned by this screen, so stopClockTimer and dispose clear only tasks scheduled on
     * it.
     */
    private val clockTimer = Timer()
    internal val timerProvider = GameScreenTimerProvider(this)

    /**
     * The field takes 90% of screen width and 75% of screen height; init centers it on the stage.
     */
    private val gameFieldWidth = scrWidth * 0.90f
    private val gameFieldHeight = scrHeight * 0.75f

    /**
     * Resting position of the extra counter bar, recorded once in init. Hide and show always
     * target this point rather than the bar's current position, so repeated hides and shows do not
     * drift.
     */
    private val additionalCounterBarPos = Vector2()

    /**
     * Every lateinit below is assigned inside init, so reading one before setLevel throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var rewardManager: RewardManager

    internal lateinit var gameField: GameField
    private lateinit var countersBar: Actor
    private lateinit var pauseButtonHolder: Actor
    internal lateinit var additionalCounterBar: GroupWithBackground
    internal lateinit var boostsBar: Actor
    private lateinit var additionalCounterBg: Image
    private lateinit var additionalCounterLabel: Label
    private lateinit var mainCounterContainer: Actor
    private lateinit var mainCounterLabelActor: Label
    private lateinit var mainCounterIconActor: Image
    private lateinit var jewelsCounterContainer: Actor
    private lateinit var jewelsLabelActor: Label
    private lateinit var boostActors: List<BoostActor>

    private lateinit var pauseFrame: PauseFrame

    private lateinit var boostManager: BoostManager

    /**
     * Seconds counted by the clock task in discovery mode. applyTimeMachineBoost lowers it, and
     * saveProgress reads it for stars and jewels.
     */
    internal var clockSeconds = 0
    /**
     * Set and cleared by setToPauseState; while it is true, clock ticks still refresh the label
     * but do not add seconds.
     */
    private var isClockPaused = false

    private lateinit var timerTask: Timer.Task

    /**
     * Set by showVictoryScreen so that resume can call doubleUp on it once a reward is pending.
     */
    private var vFrame: VictoryFrame? = null

    /**
     * Non-null only while a counter hint is on screen; invoking it closes that hint early through
     * HintFadeOutAction.
     */
    internal var gamblingHintCloseAction: (() -> Unit)? = null

    /**
     * Once blockPauseState sets this to false, setToPauseState ignores every call, and
     * onBackPressed goes back to the levels screen instead of pausing.
     */
    private var isAbleToApplyPauseState = true

    /**
     * Uses level!!, so it throws if read before setLevel; the errors setter and init both depend
     * on it.
     */
    val isDiscoveryMode get() = level!!.gameMode == GameMode.DISCOVERY
    /**
     * Read on each access, so a boost value is taken at the moment the boost is applied.
     */
    private val timeMachineBoostValue get() = boostManager.getBoostValue(Boost.TIME_MACHINE)
    private val correctorBoostValue get() = boostManager.getBoostValue(Boost.CORRECTOR)

    /**
     * Null until setLevel; restart, saveProgress and the navigation methods all assume it is set.
     */
    internal var level: GameLevel? = null

    /**
     * A jewel amount waiting to be credited; resume adds it to the stored jewels once and then
     * clears it.
     */
    internal var doubleUpReward: Int? = null

    /**
     * Every write goes through this setter, including the decrements in applyCorrectorBoost.
     */
    internal var errors = 0
        set(value) {
            field = value
            // In discovery mode the main counter shows the clock, so the value is only stored
            // here. Otherwise the label is refreshed and the field is told the count, which needs
            // gameField to be assigned already.
            if (!isDiscoveryMode) {
                updateErrorsCounter()
                gameField.bGameErrors = value
            }
        }

    /**
     * While true, clock ticks add no seconds, and pause and resume calls are forwarded to
     * lastMiniGameFrame.
     */
    private var miniGameLaunched = false
    private var lastMiniGameFrame: BaseMiniGameFrame? = null
    /**
     * When a mini-game ends, its jewels are registered with RewardManager before the frame is
     * faded out, so the reward shows while the frame is still visible.
     */
    private val miniGameResultCallback = object : MiniGameResult {
        override fun onGameEnded(jewels: Int) {
            rewardManager.registerEvent(RewardManager.RewardEvent.CLICKER_GAME_RESULT, jewels)
            endLastMiniGameFame()
        }
    }

    /**
     * Scales the counter bar image to 51.3% of screen width while keeping its aspect ratio, then
     * caps the height. On a 1080×1920 screen the bar is 554 wide and the cap is about 194 px.
     * Being a getter, it is recomputed on each read.
     */
    private val topBarHeight
        get() =
            getHeightByWidth(
                scrWidth * 0.51296294f,
                get(Img.GS_COUNTER_BAR).originalWidth,
                get(Img.GS_COUNTER_BAR).originalHeight
            ).coerceAtMost(
                scrHeight * 0.10104167f
            )
    /**
     * The bottom boost bar always uses the same height as the top bar.
     */
    private val bottomBarHeight
        get() =
            topBarHeight

    /**
     * Builds every actor of the level and wires GameField to its tile set, processor,
     * RewardManager and BoostManager. Stage add order sets draw order: background, top bar, boost
     * bar, field, pause frame, then the test button.
     */
    fun init() {
        // The first tick comes 1 s after scheduling, by which time this call has already assigned
        // gameField and the counter actors that the tick touches.
        if (isDiscoveryMode) {
            initClockTimer()
        }

        with(stage) {
            Image(level?.gameStage?.blurBackground)
                .also {
                    // The background is a square whose side is the screen height, centered on the
                    // stage.
                    it.squareSize(scrHeight)
                    it.posToCenterOf(stage)
                }
                .let { addActor(it) }

            // A full-width strip at the top of the screen that holds the counters bar, the extra
            // counter bar and the pause button.
            val topBar = WidgetUtil.mkGroup()
                .also {
                    it.width = scrWidth
                    it.height = topBarHeight
                    it.y = scrHeight - topBarHeight
                }

            //-- Counter (timer) bar --//
            WidgetUtil.mkGroup(get(Img.GS_COUNTER_BAR))
                .also {
                    // The counters bar fills the strip height and keeps its image aspect ratio; it
                    // sits at the strip's left edge.
                    it.sizeByHeight(topBar.height, get(Img.GS_COUNTER_BAR))
                }.also { countersBar = it }
                .apply {
                    // Both counter slots share the same size and y and differ only in x, so the
                    // main counter sits on the left half and the jewels counter on the right.
                    val counterSizeW = width * 0.43483785f
                    val counterSizeH = height * 0.78057593f
                    val counterPosX = width * 0.037837837f
                    val counterPosJewelsX = width * 0.51891893f
                    val counterPosY = height * 0.13612565f
                    // Each background is 85% of the slot height, the icon 45% of the background,
                    // and the icon's top gap 15% of the icon. A 100 px slot gives an 85 px
                    // background, a 38.25 px icon and about 5.7 px of gap.
                    val counterBgSize = counterSizeH * 0.85f
                    val contentSize = counterBgSize * 0.45f
                    val contentYpadding = contentSize * 0.15f

                    WidgetUtil.mkGroup()
                        .also {
                            it.setSize(counterSizeW, counterSizeH)
                            it.x = counterPosX
                            it.y = counterPosY
                        }
                        .apply {
                            WidgetUtil.mkGroup(get(Img.COUNTER_BG))
                                .also {
                                    it.sizeByHeight(counterBgSize, get(Img.COUNTER_BG))
                                    it.posToCenterOf(this)
                                }
                                .apply {
                                    // Discovery mode shows a timer on this counter; every other
                                    // mode shows the error count.
                                    val img = if (isDiscoveryMode) {
                                        Img.TIMER_ICON
                                    } else {
                                        Img.ERRORS_ICON
                                    }

                                    Image(get(img))
                                        .also {
                                            it.setSize(contentSize, contentSize)
                                            it.posToCenterHorizontal(this)
                                            // Pins the icon's top edge one padding below the top
                                            // of the background.
                                            it.y = height - contentSize - contentYpadding
                                        }
                                        .also { mainCounterIconActor = it }
                                        .let { addActor(it) }

                                    // The initial text matches the format later written by
                                    // updateClockCounter or updateErrorsCounter.
                                    val text = if (isDiscoveryMode) {
                                        "00:00"
                                    } else {
                                        "0"
                                    }

                                    WidgetUtil.mkLabel(text, get(Font.NORMAL_COUNTER_RUBIK_TEXT), Color.WHITE)
                                        .also {
                                            // The label spans the background width with centered
                                            // alignment, so changing the digit count does not
                                            // shift its center.
                                            it.width = width
                                            it.setAlignment(Align.center)
                                            it.centerOrigin()
                                            it.posToCenterHorizontal(this)
                                            it.y = height * 0.075f
                                        }
                                        .also { mainCounterLabelActor = it }
                                        .let { addActor(it) }

                                }
                                .let { addActor(it) }
                        }.also { mainCounterContainer = it }
                        .let { addActor(it) }

                    // The jewels slot gets a centered origin so the scale bump from displayReward
                    // grows around its center.
                    WidgetUtil.mkGroup()
                        .also {
                            it.setSize(counterSizeW, counterSizeH)
                            it.x = counterPosJewelsX
                            it.y = counterPosY
                            it.centerOrigin()
                        }
                        .apply {
                            WidgetUtil.mkGroup(get(Img.COUNTER_BG))
                                .also {
                                    it.sizeByHeight(counterBgSize, get(Img.COUNTER_BG))
                                    it.posToCenterOf(this)
                                }
                                .apply {
                                    Image(get(Img.JEWEL_ICON))
                                        .also {
                                            it.setSize(contentSize, contentSize)
                                            it.posToCenterHorizontal(this)
                                            it.y = height - contentSize - contentYpadding
                                        }
                                        .let { addActor(it) }

                                    // Starts at "0"; displayReward replaces it with the collected
                                    // total.
                                    WidgetUtil.mkLabel("0", get(Font.NORMAL_COUNTER_RUBIK_TEXT), Color.WHITE)
                                        .also {
                                            it.width = width
                                            it.setAlignment(Align.center)
                                            it.centerOrigin()
                                            it.posToCenterHorizontal(this)
                                            it.y = height * 0.075f
                                        }
                                        .also { jewelsLabelActor = it }
                                        .let { addActor(it) }
                                }.let { addActor(it) }

                        }.also { jewelsCounterContainer = it }
                        .let { addActor(it) }

                }.let { topBar.addActor(it) }

            //-- Pause button --//
            WidgetUtil.mkGroup(get(Img.BTN_HOLDER_TOP_RIGHT))
                .also {
                    // Right-aligns the pause holder within the top strip.
                    it.sizeByHeight(topBar.height, get(Img.BTN_HOLDER_TOP_RIGHT))
                    it.x = topBar.width - it.width
                }
                .also { pauseButtonHolder = it }
                .also { holder ->
                    WidgetUtil.mkGroup()
                        .also {
                            // The inner container is 80% of the holder and offset inside it, and
                            // the button is 80% of that container, centered.
                            it.squareSize(holder.width * 0.8f)
                            it.x = holder.width * 0.13157895f
                            it.y = holder.height * 0.13157895f
                        }
                        .also { container ->
                            val button = WidgetUtil.mkImageButton(
                                get(Img.BTN_PAUSE).asTextureRegionDrawable(),
                                get(Img.BTN_PAUSE_PRESSED).asTextureRegionDrawable(),
                                get(Img.BTN_PAUSE).asTextureRegionDrawable()
                            ).also {
                                it.squareSize(container.width * 0.8f)
                                it.posToCenterOf(container)
                                // The listener gets the button's container as well as the screen.
                                it.addListener(ServiceGroupClickListener(container, this@GameScreen))
                            }

                            container.addActor(button)
                        }.let { holder.addActor(it) }

                }.let { topBar.addActor(it) }

            // The extra counter bar uses the same strip height as the other top-bar pieces.
            WidgetUtil.mkGroup(get(Img.GS_EXTRA_COUNTER_BAR))
                .also {
                    it.sizeByHeight(topBar.height, get(Img.GS_EXTRA_COUNTER_BAR))
                }.also {
                    // centered in the space between the counters bar and the pause button
                    val spaceBetween = pauseButtonHolder.x - countersBar.right
                    it.x = countersBar.right + (spaceBetween / 2 - it.width / 2)
                }.also {
                    // Recorded before hideAdditionalCounter runs, so the first hide already moves
                    // relative to the resting spot.
                    additionalCounterBarPos.set(it.x, it.y)
                }.apply {
                    WidgetUtil.mkGroup()
                        .also {
                            // The content square and its offsets are fractions of the bar image
                            // size; the background inside it takes 80% of the square.
                            it.squareSize(width * 0.6514583f)
                            it.x = width * 0.19791667f
                            it.y = height * 0.18848167f
                        }
                        .apply {
                            Image(get(Img.EXTRA_COUNTER_NORMAL_BG))
                                .also {
                                    it.squareSize(width * 0.8f)
                                    it.posToCenterOf(this)
                                }.also {
                                    additionalCounterBg = it
                                }

                            // The initial text is overwritten by updateAdditionalCounter whenever
                            // showAdditionalCounter runs.
                            WidgetUtil.mkLabel("3", get(Font.BIG_COUNTER_RUBIK_TEXT), Color.WHITE)
                                .also {
                                    it.posToCenterOf(this)
                                }.also {
                                    additionalCounterLabel = it
                                }

                            addActor(additionalCounterBg)
                            addActor(additionalCounterLabel)
                        }.let { addActor(it) }

                }.also {
                    // Assigned before the next chain step calls hideAdditionalCounter, which reads
                    // this field. That hide has zero duration, so the bar starts parked one bar
                    // height above its resting place.
                    additionalCounterBar = it
                }.also { hideAdditionalCounter(withAnimation = false) }
                .let { topBar.addActor(it) }

            // The strip is added after all its children, so it appears with its content in place.
            stage.addActor(topBar)

            /**
             * Boosters
             */
            val boostIconsPadding = 0.077220075f

            // The boost bar is centered horizontally at the very bottom of the screen.
            WidgetUtil.mkGroup(get(Img.GS_BOTTOM_BAR))
                .also {
                    it.sizeByHeight(bottomBarHeight, get(Img.GS_BOTTOM_BAR))
                    it.posToCenterHorizontal(stage)
                    it.y = 0f
                }.also {
                    // Each boost icon is 75.7% of the bar height; all three share one y offset.
                    val boostSize = it.height * 0.7567568f
                    val iconPosY = it.height * boostIconsPadding
                    BoostActor(boostSize, Boost.DISCOVERER).also { d ->
                        BoostActor(boostSize, Boost.PAIR_FINDER).also { pf ->
                            BoostActor(boostSize, BoostManager.getModeRelatedBoostType(level!!)).also { tmc ->
                                tmc.isActivated = false
                                // The BoostManager callbacks find actors in this list by type. The
                                // mode-related boost starts deactivated until the activation
                                // callback says otherwise.
                                boostActors = listOf(d, pf, tmc)

                                // Binding happens before BoostManager exists. The click lambda
                                // reads boostManager only when it runs, so no click may fire
                                // before the manager is assigned further down.
                                handleBoostClick(d)
                                handleBoostClick(pf)
                                handleBoostClick(tmc)

                                val discovererHolder = WidgetUtil.mkGroup().also { holder ->
                                    holder.squareSize(boostSize)
                                    holder.y = iconPosY
                                    // Left, middle and right slots sit at fixed fractions of the
                                    // bar width.
                                    holder.x = it.width * 0.049028676f
                                    holder.addActor(d)
                                }

                                val pairFinderHolder = WidgetUtil.mkGroup().also { holder ->
                                    holder.squareSize(boostSize)
                                    holder.y = iconPosY
                                    holder.x = it.width * 0.40333024f
                                    holder.addActor(pf)
                                }

                                val modeBoostHolder = WidgetUtil.mkGroup().also { holder ->
                                    holder.squareSize(boostSize)
                                    holder.y = iconPosY
                                    holder.x = it.width * 0.7587817f
                                    holder.addActor(tmc)
                                }

                                it.addActor(discovererHolder)
                                it.addActor(pairFinderHolder)
                                it.addActor(modeBoostHolder)
                            }
                            // Adds the finished boost bar to the stage.
                            stage.addActor(it)
                        }
                    }
                }.also { boostsBar = it }

            // The field gets the level's matrix and the shared timerProvider and callback, and is
            // centered on the stage.
            level!!.matrix.also { levelMatrix ->
                GameField.new {
                    width = gameFieldWidth
                    height = gameFieldHeight
                    posToCenterOf(this@GameScreen.stage)
                    matrix = levelMatrix
                    timerProvider = this@GameScreen.timerProvider
                    gameCallback = this@GameScreen.gameCallback
                    debug = false
                }.also { gameField = it }.let { stage.addActor(it) }
            }

            // One processor serves both the tile state listener given to TilePool and the field,
            // so tile changes and field processing meet in the same object.
            val processor = GameFieldProcessor()

            // RewardManager reports each reward through displayReward, with the reward and the new
            // jewel total.
            rewardManager = RewardManager(
                level!!,
                ::displayReward
            )

            // With test features on, four boost types are each set to 50 before BoostManager is
            // built below.
            if (GdxGameCore.core.testFeaturesEnabled) {
                DataRepository.updateBoost(gameCore, Boost.DISCOVERER, 50)
                DataRepository.updateBoost(gameCore, Boost.TIME_MACHINE, 50)
                DataRepository.updateBoost(gameCore, Boost.PAIR_FINDER, 50)
                DataRepository.updateBoost(gameCore, Boost.CORRECTOR, 50)
            }

            // BoostManager reports changes as maps keyed by boost type. The first map carries
            // inventory counts and the second carries activation flags.
            BoostManager(
                gameCore,
                level!!,
                { changedEntries ->
                    changedEntries.keys.forEach { entry ->
                        boostActors.firstOrNull {
                            it.type == entry
                        }?.let {
                            it.inventoryCount = changedEntries[entry] ?: 0
                        }
                    }
                },
                { changedEntries ->
                    changedEntries.keys.forEach { entry ->
                        boostActors.firstOrNull {
                            it.type == entry
                        }?.let {
                            it.isActivated = changedEntries[entry] ?: false
                        }
                    }
                },
            ).also { boostManager = it }
                .also {
                    // The tile set is built for this stage and rules at the field's preferred tile
                    // size, and must be applied before the processor, reward and boost managers
                    // are attached.
                    val tileSet = TilePool.getTileSet(level!!.gameStage, level!!.tileSetRules, gameField.preferredTileSize, processor.tileStateChangeListener)
                    gameField.applyTiles(tileSet)
                    gameField.applyGameFieldProcessor(processor)
                    gameField.applyRewardManger(rewardManager)
                    // Only TIME_MACHINE and CORRECTOR are handled here; each plays its animation
                    // and then changes the counter. Any other boost type reported here throws
                    // GameLogicException.
                    gameField.applyBoostManager(it) { boost ->
                        when (boost) {
                            Boost.TIME_MACHINE -> {
                                displayTimeMachineAnimation()
                                applyTimeMachineBoost()
                            }
                            Boost.CORRECTOR -> {
                                displayCorrectorAnimation()
                                applyCorrectorBoost()
                            }
                            else -> throw GameLogicException("Can not process boost of type ${boost.name}")
                        }
                    }

                }

            // Pause frame actions: resume unpauses, replay restarts, levels leaves, and sound
            // toggles the stored setting; other buttons are ignored.
            pauseFrame = PauseFrame(scrWidth, scrHeight) { button ->
                when (button) {
                    PauseFrame.Button.RESUME -> setToPauseState(false)
                    PauseFrame.Button.REPLAY -> restart()
                    PauseFrame.Button.LEVELS -> backToLevels()
                    PauseFrame.Button.SOUND -> {
                        // Turning sound on starts the main theme only if it is not already
                        // playing; turning it off stops all music.
                        val soundEnabled = !DataRepository.soundEnabled
                        DataRepository.soundEnabled = soundEnabled
                        if (soundEnabled) {
                            if (!isPlaying(GameMusic.MAIN_THEME)) {
                                play(GameMusic.MAIN_THEME)
                            }
                        } else {
                            stopAllMusic(gameCore)
                        }
                    }
                    else -> {}
                }
            }.also {
                addActor(it)
            }

            // Outside discovery mode, the field and boosts start untouchable, and
            // RevealTilesAction is scheduled 1 s later.
            if (!isDiscoveryMode) {
                gameField.touchable = Touchable.disabled
                boostsBar.touchable = Touchable.disabled
                quickTimer(1f, RevealTilesAction(this@GameScreen)).start()
            }

            // A test-only REPORT button placed at the stage's left edge.
            if (GdxGameCore.core.testFeaturesEnabled) {
                stage.apply {
                    WidgetUtil.mkTextButton(
                        get(Img.BTN_B_SHOP).asTextureRegionDrawable(),
                        get(Img.BTN_B_SHOP_PRESSED).asTextureRegionDrawable(),
                        get(Img.BTN_B_SHOP).asTextureRegionDrawable(),
                        "REPORT",
                        get(Font.MAIN_FONT_M_PLUS_BLACK_TINY),
                        Color.WHITE,
                        Color.WHITE,
                        Color.WHITE
                    ).apply {
                        sizeByHeight(
                            topBarHeight * 0.5f,
                            get(Img.BTN_B_SHOP)
                        )
                        // Puts the button's top edge a quarter of its height above the bottom of
                        // the top bar, so it slightly overlaps the bar.
                        y = scrHeight - topBarHeight - this.height * 0.75f
                    }.also {
                        it.addListener(
                            TestReportListener()
                        )
                    }.let { addActor(it) }
                }
            }

        }

    }

    /**
     * Shows a large countdown label centered on the stage; CountDownSequence takes over the label
     * after the delay.
     */
    fun displayCountDown() {
        val countDownLabel = WidgetUtil.mkLabel(
            "3",
            get(Font.EXTREMELY_HUGE_COUNTER_RUBIK_TEXT),
            Color.WHITE
        )
        countDownLabel.posToCenterOf(stage)
        // The countdown starts at "3" with half opacity, and CountDownSequence runs 1 s later.
        countDownLabel.addAction(alpha(0.5f))
        stage.addActor(countDownLabel)
        quickTimer(1f, CountDownSequence(this@GameScreen, countDownLabel)).start()
    }

    /**
     * Only golden and silver pairs get a bonus graphic; other tile types show nothing.
     */
    fun displayBonus(first: Rectangle, second: Rectangle, type: TileType) {
        when (type) {
            TileType.GOLDEN -> displayGoldBonus(first, second)
            TileType.SILVER -> displaySilverBonus(first, second)
            else -> {}
        }
    }

    private fun displayGoldBonus(first: Rectangle, second: Rectangle) = displayBonusWithAnimation(first, second, get(Img.BONUS_GOLD), get(Img.BONUS_GOLD_RAYS))

    private fun displaySilverBonus(first: Rectangle, second: Rectangle) = displayBonusWithAnimation(first, second, get(Img.BONUS_SILVER), get(Img.BONUS_SILVER_RAYS))

    /**
     * Shows a bonus badge with rotating rays between two matched tiles, then removes both actors
     * after about 1.125 s.
     */
    private fun displayBonusWithAnimation(first: Rectangle, second: Rectangle, bonus: AtlasRegion, rays: AtlasRegion) {
        // The leftmost and rightmost rectangles are picked by x; on a tie, second counts as the
        // left one.
        val lt = if (first.x < second.x) first else second
        val rt = if (first.x < second.x) second else first

        // bl is the lower rectangle by y and br the upper; with equal y, first counts as lower.
        val bl = if (first.y > second.y) second else first
        val br = if (first.y > second.y) first else second

        val bonusRect = Rectangle().also {
            it.width = first.width
            it.height = getHeightByWidth(it.width, bonus.originalWidth, bonus.originalHeight)
            // Centers the badge in the horizontal gap between the tiles. With first at x=0 and
            // width 100 and second at x=300, the gap runs from 100 to 300, its middle is 200, and
            // the badge x is 150.
            it.x = lt.x + lt.width + (rt.x - (lt.x + lt.width)) / 2 - it.width / 2
            // Same centering on y. When both tiles share one row the gap is negative; with row y=0
            // and tile height 100, the gap middle is at 50, so the badge is centered on the row.
            it.y = bl.y + bl.height + (br.y - (bl.y + bl.height)) / 2 - it.height / 2
        }

        val raysActor = Image(rays)
            .also {
                // Rays are twice the badge width and centered on the badge.
                it.squareSize(bonusRect.width * 2)
            }.also {
                val center = Vector2()
                bonusRect.getCenter(center)
                it.x = center.x - it.width / 2
                it.y = center.y - it.height / 2
            }.also {
                it.centerOrigin()
                // Both actors start fully transparent and fade in together.
                it.addAction(alpha(0f))
                stage.addActor(it)
            }

        val bonusActor = Image(bonus)
            .also {
                it.width = bonusRect.width
                it.height = bonusRect.height
                it.x = bonusRect.x
                it.y = bonusRect.y
            }.also {
                it.centerOrigin()
                it.addAction(alpha(0f))
                stage.addActor(it)
            }

        // Fade-in, hold and fade-out take 0.28125 s, 0.5625 s and 0.28125 s, about 1.125 s in all
        // before removal.
        val startDuration = 0.28125f
        val foreverStep = 0.1125f

        // Turns the rays 3° every 0.1125 s; the forever action ends when the actor is removed from
        // the stage.
        raysActor.addAction(forever(rotateBy(3f, foreverStep)))

        raysActor.addAction(
            sequence(
                fadeIn(startDuration),
                delay(startDuration * 2f),
                fadeOut(startDuration),
                Actions.run {
                    raysActor.remove()
                }
            )
        )
        bonusActor.addAction(
            sequence(
                fadeIn(startDuration),
                delay(startDuration * 2f),
                fadeOut(startDuration),
                Actions.run {
                    bonusActor.remove()
                }
            )
        )

    }

    /**
     * Flies a magnifier in from below the screen onto the destination rectangle, then hands it to
     * MagnifierFadeOut.
     */
    fun displayPairFinderAnimation(destination: Rectangle) {
        val pairFinderActor = Image(get(Img.MAGNIFIER)).also {
            it.sizeByHeight(
                scrHeight * 0.33f,
                get(Img.MAGNIFIER)
            )
            // The origin is a fixed point inside the image; rotation and scaling pivot around it,
            // and the final position places it on the destination.
            it.setOrigin(
                it.width * 0.44963145f,
                it.height * 0.6983871f
            )
        }

        val finalRotation = -20f
        val duration = 0.5f

        // Subtracting the origin makes the origin point, not the actor's corner, land on the
        // destination center.
        val destinationX = destination.x + destination.width / 2f - pairFinderActor.originX
        val destinationY = destination.y + destination.height / 2f - pairFinderActor.originY

        // Starts horizontally centered, just below the bottom edge.
        pairFinderActor.setPosition(
            scrWidth / 2f - pairFinderActor.width / 2f,
            -pairFinderActor.height
        )

        // Disabled so the flying image does not catch touches meant for the field.
        pairFinderActor.touchable = Touchable.disabled

        stage.addActor(pairFinderActor)

        // In the first 0.5 s the image tilts to -20°, grows to 1.1 and moves to the left edge at
        // the destination height. In the next 0.5 s it straightens, returns to scale 1 and slides
        // onto the destination.
        pairFinderActor.addAction(
            sequence(
                parallel(
                    rotateTo(finalRotation, duration),
                    scaleTo(
                        1.1f,
                        1.1f,
                        duration
                    ),
                    moveTo(
                        0f,
                        destinationY,
                        duration
                    )
                ),
                parallel(
                    rotateTo(0f, duration),
                    scaleTo(1f, 1f, duration),
                    moveTo(destinationX, destinationY, duration)
                )
            )
        )

        // Removal is handed to MagnifierFadeOut at 1.75 s, which is 0.75 s after the 1 s
        // movement ends.
        quickTimer(duration * 3.5f, MagnifierFadeOut(this@GameScreen, pairFinderActor)).start()

    }

    /**
     * Draws an expanding circle outline on each of two tiles and removes both after five animation
     * steps.
     */
    fun displayDiscovererAnimation(first: Rectangle, second: Rectangle) {

        // Each circle is twice the tile width.
        val effectSize = first.width * 2f

        val firstEffect = RadialActor(get(Img.CIRCLE_OUTLINE)).also {
            it.squareSize(effectSize)
            it.x = first.x + first.width / 2f - it.width / 2f
            it.y = first.y + first.height / 2f - it.height / 2f
        }

        val secondEffect = RadialActor(get(Img.CIRCLE_OUTLINE)).also {
            it.squareSize(effectSize)
            it.x = second.x + first.width / 2f - it.width / 2f
            it.y = second.y + first.height / 2f - it.height / 2f
        }

        stage.addActor(firstEffect)
        stage.addActor(secondEffect)

        // The step length comes only from the first effect and times the removal of both effects.
        val animationStep = firstEffect.animate()
        secondEffect.animate()

        // DiscovererCirclesRemover runs after five of the animation steps returned by the first
        // effect.
        val delay = animationStep * 5f

        quickTimer(delay, DiscovererCirclesRemover(firstEffect, secondEffect)).start()

    }

    /**
     * Shows a clock with star fireworks below the top bar, then hands it to ClockFadeOut.
     */
    private fun displayTimeMachineAnimation() {
        val size = scrWidth * 0.25f
        val actor = AnimatedClockActor(size)

        actor.posToCenterHorizontal(stage)
        // Leaves half a clock height of space between the top bar and the top of the clock.
        actor.y = scrHeight - topBarHeight - size * 1.5f

        stage.addActor(actor)

        // Thirty small stars for 1 s around the clock.
        actor.fireworks(30, 1f, true)

        // The clock waits 1.5 times its animation length before ClockFadeOut, while
        // the corrector below waits exactly its animation length.
        quickTimer(actor.animate() * 1.5f, ClockFadeOut(this, actor)).start()
    }

    /**
     * Same layout and fireworks as the clock animation, but uses AnimatedCorrectorActor and
     * CorrectorFadeOut.
     */
    private fun displayCorrectorAnimation() {
        val size = scrWidth * 0.25f
        val actor = AnimatedCorrectorActor(size)

        actor.posToCenterHorizontal(stage)
        actor.y = scrHeight - topBarHeight - size * 1.5f

        stage.addActor(actor)

        actor.fireworks(30, 1f, true)

        quickTimer(actor.animate(), CorrectorFadeOut(this, actor)).start()
    }

    /**
     * Slides the bar up by its own height from the saved resting position; without animation the
     * duration is 0, so the bar jumps there on the next act.
     */
    fun hideAdditionalCounter(withAnimation: Boolean = true) {
        additionalCounterBar.addAction(
            moveTo(
                additionalCounterBarPos.x,
                additionalCounterBarPos.y + additionalCounterBar.height,
                if (withAnimation) {
                    ADDITIONAL_COUNTER_ANIM_TIME
                } else {
                    0f
                }
            )
        )
    }

    /**
     * Sets the bar's value and background, slides it back to its resting position, and runs
     * extraAction only after the slide has finished.
     */
    fun showAdditionalCounter(
        initialValue: String,
        initialBg: AtlasRegion,
        extraAction: (() -> Unit)? = null
    ) {
        // Content is updated before the slide, so the bar never shows an old value while it
        // appears.
        updateAdditionalCounter(initialValue, initialBg)

        additionalCounterBar.addAction(
            sequence(
                moveTo(
                    additionalCounterBarPos.x,
                    additionalCounterBarPos.y,
                    ADDITIONAL_COUNTER_ANIM_TIME
                ),
                Actions.run {
                    extraAction?.invoke()
                }
            )
        )
    }

    /**
     * Changes only the label text and background drawable, without moving the bar.
     */
    fun updateAdditionalCounter(value: String, bg: AtlasRegion) {
        additionalCounterLabel.setText(value)
        additionalCounterBg.drawable = bg.asTextureRegionDrawable()
    }

    /**
     * Shows a text hint under the extra counter bar for 3 s. A click or gamblingHintCloseAction
     * can close it earlier through the same HintFadeOutAction.
     */
    fun showAdditionalCounterHint(text: String) {

        // One callback instance is shared by the click listener and gamblingHintCloseAction.
        val closeCallback = HintFadeOutAction(this)

        WidgetUtil.mkGroup(get(Img.GS_COUNTER_HINT))
            .also {
                it.sizeByWidth(
                    scrWidth * 0.43148148f,
                    get(Img.GS_COUNTER_HINT)
                )
                // Centers the hint horizontally under the extra counter bar's resting position.
                it.x = additionalCounterBarPos.x + additionalCounterBar.width / 2f - it.width / 2f
                // Starts above the top edge and transparent; the move below is instant, so only
                // the fades show.
                it.y = scrHeight
            }
            .also {
                it.addListener(HintCloseClickListener(it, this@GameScreen, closeCallback))
                it.addAction(alpha(0f))
            }.also {
                val backGround = WidgetUtil.mkGroup()
                    .also { bg ->
                        bg.width = it.width
                        // The text area uses 93% of the hint height, with the label wrapped to 95%
                        // of its width and centered.
                        bg.height = it.height * 0.93085104f
                    }

                WidgetUtil.mkLabel(text, get(Font.MAIN_FONT_OPEN_SANS_DIALOG_TEXT), Color.WHITE)
                    .also { label ->
                        label.setAlignment(Align.center)
                        label.setWidthWithWrapText(backGround.width * 0.95f)
                        label.posToCenterOf(backGround)
                    }.let { label ->
                        backGround.addActor(label)
                    }

                it.addActor(backGround)

            }.also {
                stage.addActor(it)
                // The sequence jumps under the top bar, fades in 0.15 s, holds 3 s, fades out 0.15
                // s and removes itself.
                it.addAction(
                    sequence(
                        moveTo(
                            additionalCounterBarPos.x + additionalCounterBar.width / 2f - it.width / 2f,
                            scrHeight - topBarHeight - it.height
                        ),
                        fadeIn(ADDITIONAL_COUNTER_ANIM_TIME),
                        delay(ADDITIONAL_COUNTER_HINT_DELAY_TIME),
                        fadeOut(ADDITIONAL_COUNTER_ANIM_TIME),
                        Actions.run {
                            // Cleared first, so after removal no close action points at a detached
                            // hint.
                            gamblingHintCloseAction = null
                            it.remove()
                        }
                    )
                )
                // Assigned right after scheduling, so the close action is available for the whole
                // time the hint is visible.
                gamblingHintCloseAction = { closeCallback.invoke(it) }
            }

    }

    /**
     * Flashes the extra counter label red and white four times (0.15 s per cycle, 0.6 s in all),
     * sets it back to white, then runs the callback via PulseCounterBarRunnable.
     */
    fun pulseAdditionalCounterBar(callback: () -> Unit) {
        additionalCounterLabel.addAction(
            sequence(
                Actions.repeat(
                    4,
                    sequence(
                        Actions.color(Color.RED, 0.075f),
                        Actions.color(Color.WHITE, 0.075f)
                    )
                ),
                Actions.color(Color.WHITE),
                Actions.run(PulseCounterBarRunnable(callback))
            )
        )
    }

    /**
     * Writes clockSeconds as mm:ss and tints the label and icon by the star limits. With
     * whole-number limits of 60 s for three stars and 90 s for two, 60 stays white, 75 turns pink
     * and 91 turns red.
     */
    private fun updateClockCounter() {
        if (level == null) throw GameCoreException("Can not update clock counter, because level is null")

        val maxStarsSeconds = RewardManager._3starsTime(level!!)
        val averageStarsSeconds = RewardManager._2starsTime(level!!)

        val color = if (clockSeconds <= maxStarsSeconds) {
            Color.WHITE
        } else if (clockSeconds < maxStarsSeconds + 1 || clockSeconds > averageStarsSeconds) {
            get(Cl.WARNING_RED)
        } else {
            get(Cl.WARNING_PINK)
        }

        // The remainder gives the seconds; 125 s is shown as "02:05".
        val minutes = clockSeconds / 60
        val minutesText = String.format("%02d", minutes)
        val secondsText = String.format("%02d", clockSeconds - minutes * 60)
        mainCounterLabelActor.setText("$minutesText:$secondsText")

        // Colors tween over 0.5 s, so a threshold change shows as a gradual tint.
        mainCounterLabelActor.addAction(Actions.color(color, 0.5f))
        mainCounterIconActor.addAction(Actions.color(color, 0.5f))

    }

    /**
     * Shows the error count with the same color rule as the clock. With limits of 2 and 4 errors,
     * 2 is white, 3 is pink and 5 is red.
     */
    private fun updateErrorsCounter() {
        if (level == null) throw GameCoreException("Can not update clock counter, because level is null")

        val maxStarsErrors = RewardManager._3starsErrors(level!!)
        val averageStarsErrors = RewardManager._2starsErrors(level!!)

        val color = if (errors <= maxStarsErrors) {
            Color.WHITE
        } else if (errors < maxStarsErrors + 1 || errors > averageStarsErrors) {
            get(Cl.WARNING_RED)
        } else {
            get(Cl.WARNING_PINK)
        }

        mainCounterLabelActor.setText(errors.toString())
        mainCounterLabelActor.addAction(Actions.color(color, 0.5f))
        mainCounterIconActor.addAction(Actions.color(color, 0.5f))
    }

    /**
     * Flies a "+reward" label from the screen center to the jewels counter, then updates the
     * jewels text with a small bump.
     */
    private fun displayReward(reward: Int, collectedJewels: Int) {
        val actionTime = 0.175f
        val rewardText = "+$reward"
        val rewardLabel = WidgetUtil.mkLabel(
            rewardText,
            get(Font.MAIN_FONT_M_PLUS_BLACK_TEXT_OUTLINED_BIG),
            Color.WHITE
        ).also {
            it.posToCenterOf(stage)
            it.centerOrigin()
            it.setAlignment(Align.center)
            it.addAction(alpha(0f))
        }.also {
            stage.addActor(it)
        }

        val dest = Vector2()
        // Converts the container's local origin, its bottom-left corner, into stage coordinates.
        jewelsCounterContainer.localToStageCoordinates(dest)

        // The label's move lasts 0.525 s, the same as its fade-in, hold and fade-out.
        rewardLabel.addAction(
            moveTo(
                dest.x + jewelsCounterContainer.width / 2f - rewardLabel.width / 2f,
                dest.y,
                actionTime * 3
            )
        )
        rewardLabel.addAction(
            sequence(
                alpha(1f, actionTime),
                delay(actionTime),
                alpha(0f, actionTime)
            )
        )

        // At 0.42 s, just before the label arrives, the jewels text is set and the container
        // scales to 1.1 and back.
        quickTimer(actionTime * 3 * 0.8f) {
            jewelsLabelActor.setText(collectedJewels.toString())
            jewelsCounterContainer.addAction(
                sequence(
                    scaleTo(1.1f, 1.1f, actionTime * 0.25f),
                    delay(actionTime * 0.15f),
                    scaleTo(1f, 1f, actionTime * 0.25f)
                )
            )
        }.start()
        // The label is handed to LabelRemover at about 0.58 s, after its fade-out has
        // finished.
        quickTimer(actionTime * 3 * 1.1f, LabelRemover(rewardLabel)).start()

    }

    /**
     * Shrinks and fades the field and slides the top and bottom bars off-screen over 0.375 s, then
     * shows the victory frame on top.
     */
    fun showVictoryScreen() {
        gameField.addAction(
            parallel(
                scaleTo(
                    0.25f,
                    0.25f,
                    0.375f
                ),
                fadeOut(0.28125f)
            )
        )

        // Moving by 1.1 heights takes each bar fully past the screen edge.
        countersBar.addAction(moveTo(countersBar.x, countersBar.y + countersBar.height * 1.1f, 0.375f))
        boostsBar.addAction(moveTo(boostsBar.x, boostsBar.y - boostsBar.height * 1.1f, 0.375f))
        pauseButtonHolder.addAction(moveTo(pauseButtonHolder.x, pauseButtonHolder.y + pauseButtonHolder.height * 1.1f, 0.375f))

        // Kept so that a later resume can call doubleUp on this frame.
        vFrame = VictoryFrame.create(scrWidth, scrHeight, VictoryScreenSetup(this@GameScreen)).also {
            stage.addActor(it)
        }

    }

    /**
     * Ten small stars around the main counter for 1 s; the callback is passed on to StarsRemover.
     */
    fun showClockTimerFireworks(callback: () -> Unit) = mainCounterContainer.fireworks(10, 1f, true, callback)

    /**
     * Stops touches first, then slides the holder to x = scrWidth, past the right edge, over 0.5
     * s.
     */
    fun hidePauseButton() {
        pauseButtonHolder.touchable = Touchable.disabled

        pauseButtonHolder.addAction(
            moveTo(
                scrWidth,
                pauseButtonHolder.y,
                0.5f
            )
        )

    }

    override fun resume() {
        super.resume()

        // Deferred by 0.1 s, and it does nothing while doubleUpReward is null; a reward is credited once.
        quickTimer(0.1f) {
            doubleUpReward?.let {
                // Adds to the jewel total stored at that moment; the victory frame, if shown, is
                // told to show the doubled reward.
                DataRepository.updateUserJewels(gameCore, DataRepository.userJewels + it)
                vFrame?.doubleUp()
                doubleUpReward = null
            }
        }.start()

    }

    /**
     * Scatters starsCount stars over the actor's stage bounds, drifts, grows and fades them over
     * duration, then removes them through StarsRemover.
     */
    private fun Actor.fireworksForActor(starsCount: Int, duration: Float, smallStars: Boolean = false, callback: (() -> Unit)?) {
        // Radii scale with the actor's width. A 200 px actor gives 20–100 px normally and 10–30 px
        // with small stars.
        val minRadius = width * if (!smallStars) {
            0.1f
        } else {
            0.05f
        }

        val maxRadius = width * if (!smallStars) {
            0.5f
        } else {
            0.15f
        }

        val dest = Vector2()

        // Converts the actor's bottom-left corner to stage coordinates, so stars are placed in
        // stage space even when the actor is nested.
        this.localToStageCoordinates(
            dest
        )

        val list = mutableListOf<StarActor>()

        repeat(
            starsCount
        ) {
            // Each star gets a random radius, a random 0 or 1, a random angle in ±90° and the
            // shared duration.
            StarActor.create(
                MathUtils.random(minRadius, maxRadius),
                MathUtils.random(0, 1),
                MathUtils.random(-90f, 90f),
                duration
            ).also {
                // Each star starts at a random point inside the actor's rectangle.
                it.setPosition(
                    MathUtils.random(
                        dest.x,
                        dest.x + width
                    ),
                    MathUtils.random(
                        dest.y,
                        dest.y + height
                    )
                )
            }.let {
                list.add(it)
            }
        }

        list.forEach {
            this@GameScreen.stage.addActor(it)
            it.beginAnim()
            // Each star drifts up to maxRadius on each axis, scales to 1.2, and starts a fade at a
            // random 45–75% of duration that lasts 25% of it.
            it.addAction(
                parallel(
                    moveTo(
                        MathUtils.random(
                            it.x - maxRadius,
                            it.x + maxRadius
                        ),
                        MathUtils.random(
                            it.y - maxRadius,
                            it.y + maxRadius
                        ),
                        duration
                    ),
                    scaleTo(
                        1.2f,
                        1.2f,
                        duration
                    ),
                    sequence(
                        delay(MathUtils.random(duration * 0.45f, duration * 0.75f)),
                        fadeOut(duration * 0.25f)
                    )
                )
            )
        }

        // Removal always happens at 1.125 s, whatever the duration; with the 1 s used here, every
        // fade has ended by then.
        quickTimer(1.125f, StarsRemover(list, callback)).start()

    }

    fun startMiniGame(miniGame: MiniGame) {
        when (miniGame) {
            MiniGame.CLICKER -> startClickerFrame()
        }
    }

    /**
     * Opens a full-screen clicker frame; setting miniGameLaunched first stops clock ticks from
     * adding seconds.
     */
    private fun startClickerFrame() {
        miniGameLaunched = true
        val frame = ClickerFrame.new(miniGameResultCallback) {
            setWidth(scrWidth)
            setHeight(scrHeight)
            timerProvider = this@GameScreen.timerProvider
        }
        stage.addActor(frame)
        lastMiniGameFrame = frame
    }

    /**
     * Fades the frame out over 1 s and then removes it. Both flags reset at once, so the clock
     * resumes while the frame is still fading.
     */
    private fun endLastMiniGameFame() {
        lastMiniGameFrame?.addAction(
            sequence(
                fadeOut(1f),
                Actions.run {
                    lastMiniGameFrame?.remove()
                    lastMiniGameFrame = null
                }
            )
        )
        miniGameLaunched = false
        gameField.miniGameLaunched = false
    }

    /**
     * Schedules a task every second, starting 1 s from now. Each tick adds a second and reports it
     * to the field unless paused or in a mini-game, and always refreshes the label.
     */
    private fun initClockTimer() {
        object : Timer.Task() {
            override fun run() {
                if (!isClockPaused && !miniGameLaunched) {
                    clockSeconds++
                    gameField.bGameSeconds = clockSeconds
                }
                updateClockCounter()
            }
        }.also { tt ->
            timerTask = tt
            // The task is kept in timerTask; stopClockTimer clears the whole timer rather than
            // this one task.
            clockTimer.scheduleTask(timerTask, 1f, 1f)
        }
    }

    /**
     * Clears every task on this screen's clockTimer; only initClockTimer starts counting again.
     */
    fun stopClockTimer() = clockTimer.clear()

    /**
     * Stops the clock, subtracts the boost value, flashes the label and restarts the clock after
     * 0.9 s. With 100 s and a value of 30 the clock goes to 70; with 20 s it goes to 0.
     */
    private fun applyTimeMachineBoost() {
        stopClockTimer()
        val boostValue = timeMachineBoostValue
        when {
            clockSeconds > boostValue -> clockSeconds -= boostValue
            else -> clockSeconds = 0
        }

        // Each flash cycle lasts 0.3 s, so four cycles take 1.2 s; the label is redrawn at 0.9 s,
        // while the flashing is still running.
        val actionTime = 0.15f
        val repeats = 4

        mainCounterLabelActor.addAction(
            Actions.repeat(
                repeats,
                sequence(
                    alpha(0f),
                    delay(actionTime),
                    alpha(1f),
                    delay(actionTime),
                )
            )
        )

        // The new value is shown before the clock restarts; the first new tick then comes 1 s
        // later.
        quickTimer(actionTime * repeats * 1.5f) {
            updateClockCounter()
            initClockTimer()
        }.start()

        // Tells the field when a mode-related boost was last used, in wall-clock milliseconds.
        gameField.bLastModeRelatedBoostUsageTime = System.currentTimeMillis()

    }

    /**
     * Flashes the counter, then after 0.9 s lowers errors by the corrector value through the
     * errors setter. With 5 errors and a value of 2 the count goes to 3; with 2 and 2 it goes to
     * 0.
     */
    private fun applyCorrectorBoost() {
        val correction = correctorBoostValue
        val actionTime = 0.15f
        val repeats = 4

        mainCounterLabelActor.addAction(
            Actions.repeat(
                repeats,
                sequence(
                    alpha(0f),
                    delay(actionTime),
                    alpha(1f),
                    delay(actionTime),
                )
            )
        )

        quickTimer(actionTime * repeats * 1.5f) {
            if (errors > correction) {
                errors -= correction
            } else {
                errors = 0
            }
        }.start()

        gameField.bLastModeRelatedBoostUsageTime = System.currentTimeMillis()

    }

    /**
     * Use fireworksForActor() method if possible.
     */
    internal fun Actor.fireworks(starsCount: Int, duration: Float, smallStars: Boolean = false, callback: (() -> Unit)? = null) {
        // Passes all arguments on unchanged; here callback defaults to null.
        fireworksForActor(starsCount, duration, smallStars, callback)
    }

    override fun dispose() {
        // Clearing the clock before super.dispose means no clock tick can reach actors of a
        // disposed screen.
        clockTimer.clear()
        super.dispose()
    }

    /**
     * Tracks whether the pause frame is shown; blockPauseState reads it.
     */
    private var paused = false

    /**
     * A platform pause also opens the pause frame, unless pause changes are blocked.
     */
    override fun pause() {
        setToPauseState(true)
        super.pause()
    }

    /**
     * Pausing stops the game state, freezes the clock, shows the frame and pauses an open
     * mini-game; resuming reverses each step. Does nothing once blockPauseState has run.
     */
    fun setToPauseState(pause: Boolean) {
        if (!isAbleToApplyPauseState) return

        if (pause) {
            forcePauseState()
            isClockPaused = true
            pauseFrame.show()
            paused = true

            if (miniGameLaunched) { //Then it is a one of set mini-games
                lastMiniGameFrame?.pause()
            }

        } else {
            forceResumeState()
            isClockPaused = false
            pauseFrame.hide()
            paused = false

            if (miniGameLaunched) { //Then it is a one of set mini-games
                lastMiniGameFrame?.resume()
            }

        }

    }

    /**
     * Blocks any later pause change. If the game is paused, it hides the pause frame and resumes
     * the game state.
     */
    fun blockPauseState() {
        isAbleToApplyPauseState = false
        if (paused) {
            pauseFrame.hide()
            forceResumeState()
        }
    }


    /**
     * Disposes this screen, then builds and starts a new one for the same level.
     */
    fun restart() {
        dispose()
        GameScreen.with(gameCore).setLevel(level!!).also { it.start() }
    }

    /**
     * Disposes this screen and opens the levels screen for the current level's stage.
     */
    fun backToLevels() {
        dispose()

        LevelsScreen.run {
            with(gameCore)
                .setStage(level!!.gameStage)
                .also { it.start() }
        }
    }

    /**
     * Looks for the level numbered one higher in the same stage; if there is none, the map screen
     * opens instead.
     */
    fun nextLevelOrMap() {
        val currentStageLevels = getLevelsByStage(level!!.gameStage)

        val nextLevel = currentStageLevels.firstOrNull { it.number == level!!.number + 1 }

        if (nextLevel == null) {
            dispose()
            gameCore.screen = MapScreen(gameCore)
        } else {
            showPlotDialogOrStartGame(nextLevel)
        }

    }

    /**
     * A level with a start dialog shows the story screen first, and its completion continues with
     * the tutorial check; otherwise the tutorial check runs at once.
     */
    private fun showPlotDialogOrStartGame(gameLevel: GameLevel) {
        dispose()
        val ds = gameLevel.dialogOnStart
        if (ds != null) {
            StoryDialogScreen.run {
                with(gameCore)
                    .setContentParameters(ds)
                    .setOnCompleteAction {
                        showTutorialOrStartGame(gameLevel)
                    }.also {
                        it.start()
                    }
            }
        } else {
            showTutorialOrStartGame(gameLevel)
        }
    }

    /**
     * Launches at most one tutorial: the first tile type, in the order golden, silver, dangerous,
     * gambling, confusing, crazy, whose rule is REQUIRED or OUGHT and whose tutorial is not
     * completed. If none applies, the level starts directly.
     */
    private fun showTutorialOrStartGame(gameLevel: GameLevel) {
        val goldenRule = gameLevel.tileSetRules.goldenPair
        val silverRule = gameLevel.tileSetRules.silverPair
        val dangerousRule = gameLevel.tileSetRules.dangerousPair
        val gamblingRule = gameLevel.tileSetRules.gamblingPair
        val confusingRule = gameLevel.tileSetRules.confusingPair
        val crazyRule = gameLevel.tileSetRules.crazyPair

        // The handler is called with a tutorial type and is built with the level.
        val launchTutorial = TutorialCompletionHandler(this@GameScreen, gameLevel)

        when {
            (goldenRule == TileSetRules.Rule.REQUIRED || goldenRule == TileSetRules.Rule.OUGHT) && !DataRepository.goldenTutorialCompletionFlag -> {
                launchTutorial(OnePageTutorial.Tutorial.GOLDEN)
            }
            (silverRule == TileSetRules.Rule.REQUIRED || silverRule == TileSetRules.Rule.OUGHT) && !DataRepository.silverTutorialCompletionFlag -> {
                launchTutorial(OnePageTutorial.Tutorial.SILVER)
            }
            (dangerousRule == TileSetRules.Rule.REQUIRED || dangerousRule == TileSetRules.Rule.OUGHT) && !DataRepository.dangerousTutorialCompletionFlag -> {
                launchTutorial(OnePageTutorial.Tutorial.DANGEROUS)
            }
            (gamblingRule == TileSetRules.Rule.REQUIRED || gamblingRule == TileSetRules.Rule.OUGHT) && !DataRepository.gamblingTutorialCompletionFlag -> {
                launchTutorial(OnePageTutorial.Tutorial.GAMBLING)
            }
            (confusingRule == TileSetRules.Rule.REQUIRED || confusingRule == TileSetRules.Rule.OUGHT) && !DataRepository.confusingTutorialCompletionFlag -> {
                launchTutorial(OnePageTutorial.Tutorial.CONFUSING)
            }
            (crazyRule == TileSetRules.Rule.REQUIRED || crazyRule == TileSetRules.Rule.OUGHT) && !DataRepository.crazyTutorialCompletionFlag -> {
                launchTutorial(OnePageTutorial.Tutorial.CRAZY)
            }
            else -> {
                GameScreen.with(gameCore).setLevel(gameLevel).also { nextScreen ->
                    nextScreen.start()
                }
            }
        }
    }

    /**
     * Binds the boost actor so that its click uses that boost through boostManager, casting the
     * reported value to Boost.
     */
    private fun handleBoostClick(boostActor: BoostActor) {
        AutoClickBinder { boost ->
            boostManager.useBoost(boost as Boost)
        }(boostActor)
    }

    /**
     * Stores the level as completed with the best star rating so far, along with the collected
     * jewels including any time bonus.
     */
    fun saveProgress() {
        val currentProgress = DataRepository.levelsCompletion.firstOrNull { it.number == level!!.number && it.stage == level!!.gameStage.stageName }

        with(rewardManager) {
            // Stars are rated by the clock in discovery mode and by the error count in other
            // modes.
            val stars = getStars(
                if (level!!.gameMode == GameMode.DISCOVERY) {
                    clockSeconds
                } else {
                    errors
                }, level!!
            )

            // Never lowers a saved rating: with 3 stars stored and 2 earned now, 3 is kept. With
            // no saved entry the old rate counts as 0.
            val toStore = if (stars < (currentProgress?.rate ?: 0)) {
                currentProgress!!.rate
            } else {
                stars
            }

            DataRepository.setLevelCompletion(
                gameCore, GameLevelProgress(
                    level!!.gameStage.stageName,
                    level!!.number,
                    true,
                    toStore
                ), getCollectedJewelsWithTimeBonus(clockSeconds)
            )

        }

    }

    /**
     * Back pauses while pausing is allowed. After blockPauseState it leaves for the levels screen
     * instead.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        if (isAbleToApplyPauseState) {
            setToPauseState(true)
        } else {
            backToLevels()
        }

    }

}
