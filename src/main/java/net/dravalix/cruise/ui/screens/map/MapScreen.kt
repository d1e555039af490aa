/*
 * Runs the stage-selection map screen, which draws a scrolling map through its own camera and
 * stage. A second, full-screen UI stage sits on top and holds the marker, the stage title, the top
 * bar and a bottom board with a wheel, a progress bar and play/prev/next buttons. The prev and
 * next buttons change currentStage, move cameraDesiredPoint and refresh every stage-dependent view
 * through updateCurrentStageRelatedViews; render then hands that point to the camera helper on
 * each frame. Play loads the stage's resource module, after a one-time tutorial, then disposes
 * this screen and opens the levels screen. A rewarded ad only stores a jewel amount in
 * postponedReward; resume credits it later and shows it with a dialog and a star burst.
 */
package net.dravalix.cruise.ui.screens.map

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha
import com.badlogic.gdx.scenes.scene2d.actions.Actions.delay
import com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn
import com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut
import com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo
import com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel
import com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy
import com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo
import com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.viewport.ScreenViewport
import com.badlogic.gdx.utils.viewport.Viewport
import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.ads.CoreAdManager
import net.dravalix.cruise.ads.RewardedAdCallback
import net.dravalix.cruise.analytics.Analytics
import net.dravalix.cruise.analytics.Reporter
import net.dravalix.cruise.data.GameLevel
import net.dravalix.cruise.data.GameStage
import net.dravalix.cruise.data.getLevelsByStage
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.resources.Cl
import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.GameMusic
import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.resources.util.isPlaying
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.review.ReviewCallback
import net.dravalix.cruise.review.Reviewer
import net.dravalix.cruise.ui.common.SimpleDialog
import net.dravalix.cruise.ui.screens.BaseUiScreen
import net.dravalix.cruise.ui.screens.game.actors.effects.StarActor
import net.dravalix.cruise.ui.screens.levels.LevelsScreen
import net.dravalix.cruise.ui.screens.loading.util.StageLoader
import net.dravalix.cruise.ui.screens.map.actors.CombinedMapActor
import net.dravalix.cruise.ui.screens.map.data.toMapPixelCoordinates
import net.dravalix.cruise.ui.screens.map.util.MapCameraUtil
import net.dravalix.cruise.ui.screens.tutorial.OnboardingTutorial
import net.dravalix.cruise.ui.util.centerOrigin
import net.dravalix.cruise.ui.util.getHeightByWidth
import net.dravalix.cruise.ui.util.getWidthByHeight
import net.dravalix.cruise.ui.util.posToCenterHorizontal
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.posToCenterVertical
import net.dravalix.cruise.ui.util.sizeByHeight
import net.dravalix.cruise.ui.util.sizeByWidth
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.util.zoomed
import net.dravalix.cruise.ui.widget.special.TaggedActor
import net.dravalix.cruise.ui.widget.special.taggedWith
import net.dravalix.cruise.ui.widget.uiwidget.UiProgressBar
import net.dravalix.cruise.ui.widget.util.WidgetUtil.mkGroup
import net.dravalix.cruise.ui.widget.util.WidgetUtil.mkImageButton
import net.dravalix.cruise.ui.widget.util.WidgetUtil.mkLabel
import net.dravalix.cruise.ui.widget.util.WidgetUtil.mkProgressBar
import net.dravalix.cruise.util.graphics.asTextureRegionDrawable
import net.dravalix.cruise.util.log.logDebug
import net.dravalix.cruise.util.log.logTag

/**
 * Every view is built inside init. Fields declared above init, and those later lateinit or val
 * fields that init assigns, must not be read by code that runs before init has set them.
 * currentStage is set by its own initializer, which reads only GameStage and level data.
 */
class MapScreen(gdxGameCore: GdxGameCore) : BaseUiScreen(gdxGameCore) {

    /**
     * Passed to Reporter.appAction when a review is requested.
     */
    private val logTag = logTag(this)

    /**
     * Chooses the wheel turn in animateWheel. LEFT gives +45°, which scene2d draws
     * counter-clockwise, and RIGHT gives -45°.
     */
    private enum class WheelDirection {
        LEFT, RIGHT,
    }

    // --- background
    private val camera = OrthographicCamera()
    /**
     * Drawn by backgroundBatch with that batch's default screen projection. It stays fixed while
     * the map camera moves.
     */
    private val background = get(Img.MAP_SCREEN_BG)
    private val backgroundBatch = SpriteBatch()

    private lateinit var viewport: Viewport
    private lateinit var mapStage: Stage
    /**
     * Map height equals the screen height. The width comes from MAP_LEFT_PART's original size at
     * that height and is passed through zoomed with 2f. Both values feed toMapPixelCoordinates and
     * MapCameraUtil, so stage points and camera limits use the same map size.
     */
    private val mMapHeight = scrHeight
    private val mMapWidth = zoomed(getWidthByHeight(
            mMapHeight,
            get(Img.MAP_LEFT_PART).originalWidth,
            get(Img.MAP_LEFT_PART).originalHeight,
    ), 2f)
    /**
     * Built in init around the map camera. render calls it on every frame with cameraDesiredPoint.
     */
    private val mapCameraUtil: MapCameraUtil
    private val uiStage: Stage
    /**
     * Stays null until the first prev/next switch. updateSpecialMapView compares it with the
     * island stages to choose which way an overlay slides in.
     */
    private var prevStage: GameStage? = null
    /**
     * Set before init runs by getLastUnlockedStage. That function scans GameStage values from last
     * to first and returns the first unlocked one, so the screen opens on the furthest unlocked
     * stage. The stage with plotIndex 1 always counts as unlocked.
     */
    internal var currentStage = getLastUnlockedStage()
    /**
     * The map-pixel point the camera is steered to. It starts on currentStage's map point and is
     * recomputed on each stage switch.
     */
    private lateinit var cameraDesiredPoint: Vector2

    /**
     * Button sizes scale with screen width. For example, a scrWidth of 1080 gives prev/next
     * buttons 188 wide and 150 high, and a play button 344 wide that reuses the same 150 height.
     */
    private val mStageSelectBtnWidth = scrWidth * 0.17407407f
    private val mStageSelectBtnHeight = mStageSelectBtnWidth * 0.79787236f
    private val mStartBtnWidth = scrWidth * 0.31851852f
    /**
     * The marker's height and y are fixed fractions of screen height. markerCorrectionY is how far
     * the marker sits above the screen centre: a scrHeight of 1920 gives mMarkerY 1269 and a
     * correction of 309, which MapCameraUtil receives as yCorrection.
     */
    private val mMarkerHeight = scrHeight * 0.10885417f
    private val mMarkerY = scrHeight * 0.6609375f
    private val markerCorrectionY = mMarkerY - scrHeight * 0.5f

    /**
     * Height of the title stripe, which sits right above the marker.
     */
    private val stripeHeight = scrHeight * 0.10729167f
    private lateinit var mapActor: CombinedMapActor
    /**
     * Island overlays drawn on the UI stage. The tag holds a Boolean that updateSpecialMapView
     * reads with a cast; it starts as "this stage is current" and is set to true whenever that
     * island is shown.
     */
    private lateinit var mapHonolulu: TaggedActor<Image>
    /**
     * Filled in init after the overlay is placed. Every overlay slide starts from an offset of
     * these coordinates and ends back on them.
     */
    private val mapHonoluluInitialCoordinates: Vector2
    /**
     * Starts false, so the first updateSpecialMapView call (from init) skips clearActions. That
     * keeps the alpha(0f) queued in init for the hidden overlay, which is only applied on the
     * first act.
     */
    private var initialExtraMapClearActionSkipped = false
    private lateinit var mapBora: TaggedActor<Image>
    private val mapBoraInitialCoordinates: Vector2

    // --- Top bar
    private val mTopBarHeight
        get() = minOf(getHeightByWidth(
                scrWidth * .57222223f,
                get(Img.BTN_HOLDER_TOP_RIGHT_TRIPLE).originalWidth,
                get(Img.BTN_HOLDER_TOP_RIGHT_TRIPLE).originalHeight,
        ), scrHeight * .10104167f)

    // --- Stage label
    private val stageLabel: Label

    // --- Wheel counter
    private val wheelImage: Image
    private val stageCounter: Label
    private val stageLockIcon: Image

    // --- Selectable stage progress
    private val progressBar: UiProgressBar

    // --- Jewels views
    private val jewelsCounterActor: Actor
    /**
     * animateNewJewels parses this label's text back into an Int to get the old jewel count. Any
     * non-numeric text sends it down the fallback path.
     */
    internal val jewelsLabel: Label

    // --- Bottom buttons: levels enter and stage switching
    private val playButtonActor: Actor
    internal val prevButtonActor: Actor
    internal val nextButtonActor: Actor

    // --- Lifecycle

    init {
        // The map camera is y-up and screen sized. ScreenViewport keeps one world unit per screen
        // pixel.
        camera.setToOrtho(false, scrWidth, scrHeight)
        viewport = ScreenViewport(camera)
        mapStage = Stage(viewport)
        // yCorrection is set right after construction, so the marker offset applies from the first
        // frame.
        mapCameraUtil = MapCameraUtil(
                camera.position,
                Vector2(mMapWidth, mMapHeight),
                camera,
        ).apply { yCorrection = markerCorrectionY }

        // The UI stage has its own ScreenViewport, so it does not move with the map camera. Here
        // only uiStage is added to inputMultiplexer; mapStage receives no input from this screen.
        uiStage = Stage(ScreenViewport())
        inputMultiplexer.addProcessor(uiStage)

        cameraDesiredPoint = currentStage.mapPoint.toMapPixelCoordinates(mMapWidth, mMapHeight)

        // The map actor is sized from the map stage's height and centred in that stage.
        mapActor = CombinedMapActor(mapStage.height).posToCenterOf(mapStage)
                .also { mapStage.addActor(it) }

        // The overlay is 70% of screen width. Its origin is set to a fixed point in the image, and
        // x/y are chosen so that point lands at the horizontal screen centre at the marker's
        // height. Unless Honolulu is the current stage, the overlay is queued to become invisible.
        mapHonolulu = Image(get(Img.MAP_HAWAII))
                .sizeByWidth(scrWidth * .7f, get(Img.MAP_HAWAII))
                .also {
                    it.originX = it.width * 0.4385965f
                    it.originY = it.height * 0.7208749f
                    it.x = scrWidth / 2f - it.originX
                    it.y = mMarkerY - it.originY
                    if (currentStage != GameStage.HONOLULU) it.addAction(alpha(0f))
                }
                .taggedWith(currentStage == GameStage.HONOLULU)
                .also {
                    mapHonoluluInitialCoordinates = Vector2(it.unwrapped().x, it.unwrapped().y)
                }
                .also { uiStage.addActor(it.unwrapped()) }

        // Same placement as Honolulu, at half the screen width and with its own origin fractions.
        mapBora = Image(get(Img.MAP_BORA))
                .sizeByWidth(scrWidth * .5f, get(Img.MAP_BORA))
                .also {
                    it.originX = it.width * .5f
                    it.originY = it.height * .5275f
                    it.x = scrWidth / 2f - it.originX
                    it.y = mMarkerY - it.originY
                    if (currentStage != GameStage.BORA) it.addAction(alpha(0f))
                }
                .taggedWith(currentStage == GameStage.BORA)
                .also {
                    mapBoraInitialCoordinates = Vector2(it.unwrapped().x, it.unwrapped().y)
                }
                .also { uiStage.addActor(it.unwrapped()) }

        // The marker is centred horizontally with its bottom at mMarkerY.
        val markerActor = Image(get(Img.MAP_MARKER))
                .sizeByHeight(mMarkerHeight, get(Img.MAP_MARKER))
                .posToCenterHorizontal(uiStage)
                .also { it.y = mMarkerY }
        uiStage.addActor(markerActor)

        // The stripe's bottom is placed at the top edge of the marker.
        val stripe = mkGroup(get(Img.STAGE_TITLE_STRIPE))
                .sizeByHeight(
                        stripeHeight,
                        get(Img.STAGE_TITLE_STRIPE),
                )
                .posToCenterHorizontal(uiStage)
                .also {
                    it.y = mMarkerY + mMarkerHeight
                }
        // A band in the stripe's local coordinates, starting at 32.5% of the stripe height and
        // about 59% of it tall. The label is centred vertically in this band rather than in the
        // whole stripe.
        val labelRectangle = Rectangle(
                stripe.x,
                stripe.height * 0.325f,
                stripe.width,
                stripe.height - stripe.height * 0.4097561f
        )
        // The label is 73.65% of the stripe's width, centred horizontally. For example, a stripe
        // 200 high gives a band from y 65 that is about 118 tall, so a label 50 high gets y ≈ 99.
        stageLabel = mkLabel(
                currentStage.localizedName,
                get(Font.MAIN_FONT_LOBSTER_TITLE),
                Color.WHITE
        ).apply {
            width = stripe.width * 0.73650384f
            x = stripe.width / 2f - width / 2f
            y = labelRectangle.y + (labelRectangle.height / 2 - this.height / 2)
            also { setAlignment(Align.center) }
        }
        stripe.addActor(stageLabel)
        uiStage.addActor(stripe)


        // The bar spans the full width along the top edge. mTopBarHeight is a getter evaluated on
        // each read: the lesser of 10.1% of screen height and the height the triple holder would
        // have at 57.2% of screen width.
        val topBarRoot = mkGroup().apply {
            width = scrWidth
            height = mTopBarHeight
            y = scrHeight - mTopBarHeight
        }

        // Sized to the bar's height and placed flush against the right edge.
        val topRightHolder = mkGroup(get(Img.BTN_HOLDER_TOP_RIGHT_TRIPLE)).apply {
            sizeByHeight(topBarRoot.height, get(Img.BTN_HOLDER_TOP_RIGHT_TRIPLE))
            x = topBarRoot.width - this.width
        }

        // for all top buttons
        val buttonSize = topRightHolder.width * 0.23916534f
        // The jewel counter width and the shared button y are fractions of the right holder, so
        // the slots follow the holder's artwork.
        val jewelsCounterWidth = topRightHolder.width * 0.38844302f
        val buttonsY = topRightHolder.height * 0.13089006f

        // Shop button
        val shopHolderX = topRightHolder.width * 0.04494382f
        // The shop image is 83.975% of its square slot and centred in it. The listener receives
        // that image size.
        val shopBtnImageSize = buttonSize * 0.83975f
        val shopHolder = mkGroup()
                .apply {
                    squareSize(buttonSize) // shop holder size
                    x = shopHolderX
                    y = buttonsY
                }
                .also { holder ->
                    holder.addActor(
                            mkImageButton(
                                    get(Img.BTN_SHOP).asTextureRegionDrawable(),
                                    get(Img.BTN_SHOP_PRESSED).asTextureRegionDrawable(),
                                    get(Img.BTN_SHOP).asTextureRegionDrawable(),
                            ).apply {
                                squareSize(shopBtnImageSize)
                                posToCenterOf(holder)
                                addListener(ShopButtonListener(shopBtnImageSize, this@MapScreen))
                            }
                    )
                }
        topRightHolder.addActor(shopHolder)

        // Gift button
        val giftHolderX = topRightHolder.width * 0.31621188f
        // The gift slot uses the same slot and image sizes as shop; it only differs in x and in
        // its listener.
        val giftBtnImageSize = buttonSize * 0.83975f // same as Shop button
        val giftHolder = mkGroup()
                .apply {
                    squareSize(buttonSize) // gift holder size
                    x = giftHolderX
                    y = buttonsY
                }
                .also { holder ->
                    holder.addActor(
                            mkImageButton(
                                    get(Img.BTN_GIFT).asTextureRegionDrawable(),
                                    get(Img.BTN_GIFT_PRESSED).asTextureRegionDrawable(),
                                    get(Img.BTN_GIFT).asTextureRegionDrawable(),
                            ).apply {
                                squareSize(giftBtnImageSize)
                                posToCenterOf(holder)
                                addListener(RewardButtonListener(giftBtnImageSize, this@MapScreen))
                            }
                    )
                }
        topRightHolder.addActor(giftHolder)

        // Jewels counter
        val jewelsCounterX = topRightHolder.width * 0.5810594f
        // The icon is 45% of the shop image size and pinned to the top of the counter background,
        // with a gap of 15% of its own size.
        val jewelsIconSize = shopBtnImageSize * 0.45f
        val jewelsIconPad = 0.15f * jewelsIconSize
        val jewelsCounter = mkGroup().apply {
            setSize(jewelsCounterWidth, buttonSize)
            x = jewelsCounterX
            y = buttonsY
        }.also { holder ->
            val counterBg = mkGroup(get(Img.COUNTER_BG)).sizeByHeight(shopBtnImageSize, get(Img.COUNTER_BG)).posToCenterOf(holder)
            // This is the counter background, not the slot group. Star bursts use it as their
            // anchor and size reference.
            jewelsCounterActor = counterBg
            val icon = Image(get(Img.JEWEL_ICON))
                    .squareSize(jewelsIconSize)
                    .also { it.posToCenterHorizontal(jewelsCounterActor) }
                    .also { it.y = jewelsCounterActor.height - it.height - jewelsIconPad }
            counterBg.addActor(icon)
            // Initial text is the stored jewel count. The label spans the background's width with
            // centred text, and its origin is centred so any scaling happens around its middle.
            jewelsLabel = mkLabel(
                    text = DataRepository.userJewels.toString(),
                    font = get(Font.NORMAL_COUNTER_RUBIK_TEXT),
                    fontColor = Color.WHITE,
            ).apply {
                width = jewelsCounterActor.width
                setAlignment(Align.center)
                centerOrigin()
                posToCenterHorizontal(jewelsCounterActor)
                y = jewelsCounterActor.height * .075f
            }
            counterBg.addActor(jewelsLabel)
            holder.addActor(jewelsCounterActor)
        }
        topRightHolder.addActor(jewelsCounter)

        topBarRoot.addActor(topRightHolder)

        val topLeftHolder = mkGroup(get(Img.BTN_HOLDER_TOP_LEFT))
                .apply {
                    sizeByHeight(topBarRoot.height, get(Img.BTN_HOLDER_TOP_LEFT))
                }
        // The back button slot and its image are fractions of the left holder, using the same
        // 0.8675 image ratio as the sound toggle.
        val backBtnSize = topLeftHolder.width * 0.79473686f
        val backBtnX = topLeftHolder.width * 0.078947365f
        val backBtnY = topLeftHolder.height * 0.13089006f

        val backBtnImageSize = backBtnSize * 0.8675f
        val backBtnHolder = mkGroup()
                .apply {
                    squareSize(backBtnSize) // back holder size
                    x = backBtnX
                    y = backBtnY
                }
                .also { holder ->
                    holder.addActor(
                            mkImageButton(
                                    get(Img.BTN_BACK_TOP_LEFT).asTextureRegionDrawable(),
                                    get(Img.BTN_BACK_TOP_LEFT_PRESSED).asTextureRegionDrawable(),
                                    get(Img.BTN_BACK_TOP_LEFT).asTextureRegionDrawable(),
                            ).apply {
                                squareSize(backBtnImageSize)
                                posToCenterOf(holder)
                                addListener(ExitButtonListener(backBtnImageSize, this@MapScreen))
                            }
                    )
                }

        topLeftHolder.addActor(backBtnHolder)
        topBarRoot.addActor(topLeftHolder)

        // The holder's top is aligned with the bar. A second apply places it once its own width is
        // known, centring it in the gap between the left holder's right edge and the right
        // holder's left edge.
        val topMiddleHolder = mkGroup(get(Img.BTN_HOLDER_TOP_MIDDLE))
                .apply {
                    sizeByHeight(topBarRoot.height, get(Img.BTN_HOLDER_TOP_MIDDLE))
                    y = topBarRoot.height - this.height
                }.apply {
                    x = topLeftHolder.right + ((topRightHolder.x - topLeftHolder.right) / 2f - this.width / 2f)
                }

        val settingsSize = topMiddleHolder.width * 0.79473686f
        val settingsX = topMiddleHolder.width * 0.09994737f
        val settingsY = topMiddleHolder.height * 0.13089006f

        val settingsHolder = mkGroup()
                .apply {
                    squareSize(settingsSize) // settings holder size
                    x = settingsX
                    y = settingsY
                }
                .also { holder ->
                    val imageSize = settingsSize*0.8675f
                    holder.addActor(
                            mkImageButton(
                                    get(Img.SOUND_OFF_BIG).asTextureRegionDrawable(),
                                    get(Img.SOUND_OFF_BIG).asTextureRegionDrawable(),
                                    get(Img.SOUND_ON_BIG).asTextureRegionDrawable(),
                            ).apply {
                                squareSize(imageSize)
                                posToCenterOf(holder)
                                // The checked state starts from the saved sound setting.
                                isChecked = DataRepository.soundEnabled
                                addListener(SoundToggleListener(imageSize, this@MapScreen))
                            }
                    )
                }

        topMiddleHolder.addActor(settingsHolder)
        topBarRoot.addActor(topMiddleHolder)

        uiStage.addActor(topBarRoot)

        // The board spans the screen width at the bottom-left corner. Its height follows from the
        // image's aspect.
        val stageBoardRoot = mkGroup(get(Img.STAGE_BOARD))
                .sizeByWidth(scrWidth, get(Img.STAGE_BOARD))
                .also { it.setPosition(0f, 0f) }

        // The wheel area's x is 33.39% of the board width and its width is the board width minus
        // twice that, so it is centred horizontally; its height equals its width. A 1080-wide
        // board gives x ≈ 360.7 and a side of ≈ 358.7. The wheel image gets a centred origin so
        // that rotateBy spins it in place.
        val wheelRoot = mkGroup().apply {
            Rectangle().apply {
                x = stageBoardRoot.width * 0.33394834f
                y = stageBoardRoot.height * 0.5194274f
                width = stageBoardRoot.width - x * 2
                height = width
            }.also {
                this.x = it.x
                this.y = it.y
                this.setSize(it.width, it.height)
            }.also { wheelRect ->
                wheelImage = Image(get(Img.DAY_WHEEL_FRAME))
                        .squareSize(wheelRect.height * 0.925f) // wheel size
                        .posToCenterOf(wheelRect)
                        .centerOrigin()

                val underlineBg = Image(get(Img.DAY_UNDERLINE))
                        .sizeByHeight(wheelImage.height * 0.07f, get(Img.DAY_UNDERLINE))
                        .posToCenterOf(wheelRect)
                        .also { it.y = wheelImage.y + wheelImage.height * 0.31023103f }

                // The counter and the lock icon share the spot above the underline and both start
                // hidden. updateStageLockState then shows exactly one of them.
                stageCounter = mkLabel(
                        text = currentStage.plotIndex.toString(),
                        font = get(Font.MAIN_FONT_M_PLUS_BLACK_TITLE),
                        fontColor = get(Cl.WOOD_TEXT_DARK),
                )
                        .posToCenterOf(wheelRect)
                        .also { it.y = underlineBg.top }
                        .also { it.setAlignment(Align.center) }
                        .also { it.isVisible = false }

                stageLockIcon = Image(get(Img.STAGE_LOCK))
                        .sizeByHeight(wheelImage.height * 0.25f, get(Img.STAGE_LOCK))
                        .posToCenterOf(wheelRect)
                        .also { it.y = underlineBg.top + it.height * 0.075f }
                        .also { it.isVisible = false }


                addActor(wheelImage)
                addActor(underlineBg)
                addActor(stageCounter)
                addActor(stageLockIcon)
            }
        }
        stageBoardRoot.addActor(wheelRoot)

        // The bar is 85% of the board width at 37.8% of its height. updateStageProgress later sets
        // its value to a 0..1 fraction of completed levels.
        progressBar = mkProgressBar(
                bgCenter = get(Img.PB_CENTER),
                bgCornerLeft = get(Img.PB_BEFORE),
                bgCornerRight = get(Img.PB_AFTER),
                barColor = get(Cl.WOOD_TEXT_LIGHT),
        ).apply {
            width = stageBoardRoot.width * 0.85f
            height = stageBoardRoot.height * 0.053394683f
        }.posToCenterHorizontal(stageBoardRoot).also {
            it.y = stageBoardRoot.height * 0.3782781f
        }
        progressBar.value = 0f
        stageBoardRoot.addActor(progressBar)

        // Play is centred in this strip, while prev and next sit xPadding in from its left and
        // right edges.
        val controls = mkGroup().apply {
            height = stageBoardRoot.height * 0.22392638f
            width = stageBoardRoot.width * 0.8962963f
            posToCenterHorizontal(stageBoardRoot)
            y = stageBoardRoot.height * 0.07770961f
        }.also { controls ->
            val xPadding = controls.width * 0.058884297f
            playButtonActor = mkImageButton(
                    get(Img.BTN_PLAY).asTextureRegionDrawable(),
                    get(Img.BTN_PLAY_PRESSED).asTextureRegionDrawable(),
                    get(Img.BTN_PLAY).asTextureRegionDrawable(),
            ).apply {
                setSize(mStartBtnWidth, mStageSelectBtnHeight)
                posToCenterOf(controls)
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        logDebug(this@MapScreen, "Play button clicked")
                        play(GameSound.CLICK_SOUND)
                        // A locked stage also makes this button untouchable in updatePlayButton.
                        // This check stops a click from starting a locked stage in any case.
                        if (isStageUnlocked(currentStage)) startLevelsScreenOrDialog()
                        super.clicked(event, x, y)
                    }
                })
            }.also { controls.addActor(it) }

            prevButtonActor = mkImageButton(
                    get(Img.BTN_PREV_STAGE).asTextureRegionDrawable(),
                    get(Img.BTN_PREV_STAGE_PRESSED).asTextureRegionDrawable(),
                    get(Img.BTN_PREV_STAGE).asTextureRegionDrawable(),
            ).apply {
                setSize(mStageSelectBtnWidth, mStageSelectBtnHeight)
                x = xPadding
                posToCenterVertical(controls)
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        logDebug(this@MapScreen, "Prev stage button clicked")
                        play(GameSound.CLICK_SOUND)
                        // Does nothing during the 0.25 s block after a previous switch.
                        prevMapPoint()
                        super.clicked(event, x, y)
                    }
                })
            }.also { controls.addActor(it) }

            nextButtonActor = mkImageButton(
                    get(Img.BTN_NEXT_STAGE).asTextureRegionDrawable(),
                    get(Img.BTN_NEXT_STAGE_PRESSED).asTextureRegionDrawable(),
                    get(Img.BTN_NEXT_STAGE).asTextureRegionDrawable(),
            ).apply {
                setSize(mStageSelectBtnWidth, mStageSelectBtnHeight)
                x = controls.width - this.width - xPadding
                posToCenterVertical(controls)
                addListener(object : ClickListener() {
                    override fun touchUp(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int) {
                        super.touchUp(event, x, y, pointer, button)
                    }

                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        logDebug(this@MapScreen, "Next stage button clicked")
                        play(GameSound.CLICK_SOUND)
                        nextMapPoint()
                        super.clicked(event, x, y)
                    }
                })
            }.also { controls.addActor(it) }
        }
        stageBoardRoot.addActor(controls)

        uiStage.addActor(stageBoardRoot)


        // The same refresh that stage switches use, so the first frame already matches
        // currentStage.
        updateCurrentStageRelatedViews() //updates: currentStageLabel, currentStageProgress, stageLockState, playButtonState, mapView
        // The policy dialog is shown on each construction until the accepted flag is stored.
        if (!DataRepository.privacyPolicyAcceptedFlag) showPolicyDialog()

        // Starts the main theme only if it is not already playing, so a theme carried over from
        // another screen is not restarted.
        playMusic()
    }

    /**
     * Layers are drawn back to front: fixed background, then the map, then the UI.
     */
    override fun render(delta: Float) {
        super.render(delta)

        ////////// map rendering

        backgroundBatch.begin()
        backgroundBatch.draw(background, 0f, 0f, scrWidth, scrHeight)
        backgroundBatch.end()

        mapStage.act(delta)
        mapStage.draw()
        // Stage.draw updates its camera itself before drawing. The camera is steered after the map
        // is drawn, so a new position shows up on the next frame.
        mapCameraUtil.setCameraCenterToWatchPointOfWorld(cameraDesiredPoint)
        camera.update()


        ///////// UI rendering //////
        uiStage.act(delta)
        uiStage.draw()
    }

    /**
     * Finds the first SimpleDialog among uiStage's direct children and dismisses it. It returns
     * true if one was found and false otherwise.
     */
    override fun hasDialogs(): Boolean = (uiStage.actors.find { it is SimpleDialog } as? SimpleDialog)?.let {
        it.dismiss()
        true
    } ?: false

    /**
     * The positive button runs ExitAppAction; the negative button only closes the dialog.
     */
    internal fun showExitDialog() {
        SimpleDialog.Builder()
            .setScreenSize(scrWidth, scrHeight)
            .setMessage(get(Txt.EXIT_DIALOG_TEXT))
            .setPositiveButton(get(Txt.GENERAL_YES), ExitAppAction)
            .setNegativeButton(get(Txt.GENERAL_NO))
            .create()
            .show(uiStage)
    }

    /**
     * Only Yes goes on to request the ad.
     */
    internal fun showRewardDialog() {
        SimpleDialog.Builder()
            .setScreenSize(scrWidth, scrHeight)
            .setMessage(get(Txt.AD_REWARD_QUESTION))
            .setPositiveButton(get(Txt.GENERAL_YES)) {
                showRewardedAd()
            }
            .setNegativeButton(get(Txt.GENERAL_NO))
            .create()
            .show(uiStage)
    }

    /**
     * Any dismissal, including the negative button, passes through ExitIfNegativeAnswer. The link
     * button runs OpenPrivacyPolicyAction.
     */
    private fun showPolicyDialog() {
        SimpleDialog.Builder()
            .setScreenSize(scrWidth, scrHeight)
            .setMessage(get(Txt.PP_DIALOG_MSG))
            .setPositiveButton(get(Txt.PP_DIALOG_ACCEPT), AcceptPrivacyPolicyAction)
            .setNegativeButton(get(Txt.PP_DIALOG_REJECT))
            .setLinkButton(get(Txt.PP_DIALOG_LINK_TEXT), OpenPrivacyPolicyAction)
            .setDismissListener(ExitIfNegativeAnswer)
            .create()
            .show(uiStage)
    }

    /**
     * Each ad outcome is logged as a separate analytics event. No jewels are credited here: a
     * reward is only stored.
     */
    private fun showRewardedAd() {
        // Both failure paths (ad not loaded yet, failed to show) show this same alert.
        val showErrorAlert = {
            SimpleDialog.Builder()
                    .setScreenSize(scrWidth, scrHeight)
                    .setMessage(get(Txt.AD_ERROR_ALERT))
                    .setPositiveButton(get(Txt.GENERAL_OK))
                    .create()
                    .show(uiStage)
        }
        CoreAdManager.requestRewardedAd(object : RewardedAdCallback {
            override fun onAdNotLoadedYet() {
                Analytics.registerEvent(Analytics.Event.RewardedVideoNotLoadedYet)
                showErrorAlert()
            }

            override fun onAdFailedToShow() {
                Analytics.registerEvent(Analytics.Event.RewardedVideoFailedToShow)
                showErrorAlert()
            }

            override fun onShowed() {
                Analytics.registerEvent(Analytics.Event.RewardedVideoShown)
            }

            override fun onAdCancelled() {
                Analytics.registerEvent(Analytics.Event.RewardedVideoCancelled)
            }

            override fun onReward() {
                Analytics.registerEvent(Analytics.Event.RewardedVideoRewarded)
                // MathUtils.random(int, int) includes both ends, so the reward is 10 to 50 jewels.
                // It waits in postponedReward for resume to apply it.
                val addedJewels = MathUtils.random(10, 50)
                postponedReward = addedJewels
            }
        })
    }

    /**
     * Set by onReward, read in resume and cleared by showRewardResultDialog. A non-null value
     * means a reward that has not been credited yet.
     */
    var postponedReward: Int? = null

    /**
     * Clearing it first means a later resume cannot credit the same reward twice. Dismissing the
     * dialog starts the jewel animation.
     */
    private fun showRewardResultDialog(addedJewels: Int) {
        postponedReward = null
        SimpleDialog.Builder()
                .setScreenSize(scrWidth, scrHeight)
                .setMessage("${get(Txt.AD_REWARD_RESULT_MSG)} $addedJewels")
                .setPositiveButton(get(Txt.GENERAL_OK))
                .setDismissListener { animateNewJewels() }
                .create()
                .show(uiStage)
    }

    /**
     * By now DataRepository already holds the new total while the label still shows the old one.
     * The difference between the two drives the animation.
     */
    private fun animateNewJewels() {
        val jewelsLabelAnimation = NewJewelsApplier(this)
        var oldJewels: Int? = null
        try {
            oldJewels = jewelsLabel.text.toString().toInt()
        } catch (e: Exception) {
            // label doesn't hold a number
        }
        val jewels = DataRepository.userJewels
        // If the label text is not a number, there is a bigger burst (12 stars over 1.2 s) and the
        // final count is written once it ends.
        if (oldJewels == null) {
            fireworksForActor(jewelsCounterActor, 12, 1.2f) { jewelsLabel.setText(jewels.toString()) }
            return
        }
        // With a numeric old value, 10 stars run over 1 s. ApplyJewelsStep receives the applier
        // together with the old and new counts.
        fireworksForActor(jewelsCounterActor, 10, 1f, ApplyJewelsStep(
                jewelsLabelAnimation, oldJewels, jewels
        ))
    }

    /**
     * Throws amount stars over the actor and calls callback once the cleanup timer fires.
     */
    private fun fireworksForActor(actor: Actor, amount: Int, duration: Float, callback: () -> Unit) {
        // Star sizes and drift distances scale with the actor's width. A width of 200 gives stars
        // 20 to 100 in size and a drift of up to 100 on each axis.
        val minDistance = actor.width * 0.1f
        val maxDistance = actor.width * 0.5f
        // Converts the actor's local origin to uiStage coordinates, which gives its bottom-left
        // corner. The stars are added straight to uiStage, so they need stage coordinates.
        val stageCoords = Vector2().also { actor.localToStageCoordinates(it) }
        val starActors = (0 until amount).map {
            StarActor.create(
                    size = MathUtils.random(minDistance, maxDistance),
                    type = MathUtils.random(0, 1),
                    rotationValue = MathUtils.random(-90f, 90f),
                    rotationDuration = duration,
            ).apply {
                setPosition(
                        MathUtils.random(stageCoords.x, stageCoords.x + actor.width),
                        MathUtils.random(stageCoords.y, stageCoords.y + actor.height),
                )
            }
        }
        starActors.forEach { star ->
            uiStage.addActor(star)
            star.beginAnim()
            // Each star drifts and grows to 1.2 while fading. The fade starts at 45–75% of
            // duration and lasts 25% of it, so it ends between 70% and 100%; with duration 1 a
            // star is gone by 0.70–1.0 s.
            star.addAction(parallel(
                    moveTo(
                            MathUtils.random(star.x - maxDistance, star.x + maxDistance),
                            MathUtils.random(star.y - maxDistance, star.y + maxDistance),
                            duration
                    ),
                    scaleTo(1.2f, 1.2f, duration),
                    sequence(
                            delay(MathUtils.random(0.45f * duration, 0.75f * duration)),
                            fadeOut(0.25f * duration)
                    )
            ))
        }
        // The cleanup timer always waits 1.125 s, whatever duration is. It gets a mutable copy of
        // the star list.
        quickTimer(
                period = 1.125f,
                action = FireworksCleanup(starActors.toMutableList(), callback),
        ).start()
    }

    override fun onKeyPressed(keycode: Int) {

    }

    private fun playMusic() {
        if (!isPlaying(GameMusic.MAIN_THEME)) play(GameMusic.MAIN_THEME)
    }

    /**
     * While false, prevMapPoint and nextMapPoint return at once.
     */
    internal var canSwitchStage = true
    /**
     * Blocks switching for 0.25 s, the same length as the wheel's 45° turn.
     */
    private val stageSwitchBlocker = {
        canSwitchStage = false
        quickTimer(period = .25f) {
            canSwitchStage = true
        }.start()
    }

    /**
     * Moves forward in GameStage declaration order and wraps around. With 5 stages, index 4 goes
     * to index 0.
     */
    private fun nextMapPoint() {
        if (!canSwitchStage) return else stageSwitchBlocker()
        animateWheel(WheelDirection.RIGHT)
        val startIndex = GameStage.values().indexOf(currentStage)
        val index = if (startIndex < GameStage.values().size - 1) startIndex + 1 else 0
        // prevStage must be recorded before currentStage changes, because updateSpecialMapView
        // reads both.
        prevStage = currentStage
        currentStage = GameStage.values()[index]
        cameraDesiredPoint = currentStage.mapPoint.toMapPixelCoordinates(mMapWidth, mMapHeight)
        updateCurrentStageRelatedViews()
    }

    /**
     * Moves backward and wraps, so index 0 goes to lastIndex.
     */
    private fun prevMapPoint() {
        if (!canSwitchStage) return else stageSwitchBlocker()
        animateWheel(WheelDirection.LEFT)
        val startIndex = GameStage.values().indexOf(currentStage)
        val index = if (startIndex > 0) startIndex - 1 else GameStage.values().lastIndex
        prevStage = currentStage
        currentStage = GameStage.values()[index]
        cameraDesiredPoint = currentStage.mapPoint.toMapPixelCoordinates(mMapWidth, mMapHeight)
        updateCurrentStageRelatedViews()
    }

    // --- UI updating

    private fun updateCurrentStageRelatedViews() {
        // Each call reads only currentStage (and prevStage for the map view).
        updateStageLabelText()
        updateStageCounterText()
        updateStageProgress()
        updateStageLockState()
        updatePlayButton()
        updateSpecialMapView()
    }

    private fun updateSpecialMapView() {
        // Later calls drop pending overlay animations so that rapid switches do not stack them.
        if (initialExtraMapClearActionSkipped) {
            mapHonolulu.unwrapped().clearActions()
            mapBora.unwrapped().clearActions()
        } else initialExtraMapClearActionSkipped = true
        when (currentStage) {
            // Zooms the map in and slides Honolulu in after a 0.2 s delay. It first jumps to an
            // offset position, then moves back over 0.2 s while fading in over 0.3 s.
            GameStage.HONOLULU -> {
                mapActor.zoomIn()
                val from = prevStage == GameStage.BORA
                // An overlay 400 high gives a correction of 80. Coming from Bora, Honolulu starts
                // 80 below its spot and rises; from any other stage it starts 80 above and drops.
                val yCorrection = if (from) mapHonolulu.unwrapped().height * .2f else -(mapHonolulu.unwrapped().height * .2f)
                mapHonolulu.unwrapped().addAction(sequence(
                        delay(.2f),
                        sequence(
                                moveTo(mapHonoluluInitialCoordinates.x, mapHonoluluInitialCoordinates.y - yCorrection),
                                parallel(
                                        moveTo(mapHonoluluInitialCoordinates.x, mapHonoluluInitialCoordinates.y, .2f),
                                        fadeIn(.3f),
                                )
                        )
                ))
                mapHonolulu.tag = true
                // Bora is faded out over 0.15 s only if its tag is true. When the switch comes
                // from Bora, it also drifts up by the correction.
                if (mapBora.tag as Boolean) mapBora.unwrapped().addAction(parallel(fadeOut(.15f), moveTo(mapBoraInitialCoordinates.x, if (from) mapBoraInitialCoordinates.y + yCorrection else mapBoraInitialCoordinates.y, .15f)))
            }
            // Mirrors the Honolulu case, with the roles of the two islands swapped.
            GameStage.BORA -> {
                mapActor.zoomIn()
                val from = prevStage == GameStage.HONOLULU
                val yCorrection = if (from) mapBora.unwrapped().height * .2f else -(mapBora.unwrapped().height * .2f)
                mapBora.unwrapped().addAction(sequence(
                        delay(.2f),
                        sequence(
                                moveTo(mapBoraInitialCoordinates.x, mapBoraInitialCoordinates.y - yCorrection),
                                parallel(
                                        moveTo(mapBoraInitialCoordinates.x, mapBoraInitialCoordinates.y, .2f),
                                        fadeIn(.3f),
                                )
                        )
                ))
                mapBora.tag = true
                if (mapHonolulu.tag as Boolean) mapHonolulu.unwrapped().addAction(parallel(fadeOut(.15f), moveTo(mapHonoluluInitialCoordinates.x, if (from) mapHonoluluInitialCoordinates.y + yCorrection else mapHonoluluInitialCoordinates.y, .15f)))
            }
            else -> {
                // Any non-island stage zooms the map out and fades out each overlay whose tag is
                // true. The tags are left unchanged.
                mapActor.zoomOut()
                if (mapHonolulu.tag as Boolean) mapHonolulu.unwrapped().addAction(fadeOut(.15f))
                if (mapBora.tag as Boolean) mapBora.unwrapped().addAction(fadeOut(.15f))
            }
        }
    }

    /**
     * A locked stage dims the play button to half alpha and makes it untouchable. An unlocked
     * stage restores full alpha and input.
     */
    private fun updatePlayButton() {
        if (isStageUnlocked(currentStage)) {
            playButtonActor.addAction(alpha(1f))
            playButtonActor.touchable = Touchable.enabled
        } else {
            playButtonActor.addAction(alpha(.5f))
            playButtonActor.touchable = Touchable.disabled
        }
    }

    private fun updateStageLabelText() {
        stageLabel.setText(currentStage.localizedName)
    }

    private fun updateStageCounterText() {
        stageCounter.setText(currentStage.plotIndex.toString())
    }

    /**
     * Shows either the stage number or the lock icon, never both.
     */
    private fun updateStageLockState() {
        if (isStageUnlocked(currentStage)) {
            stageCounter.isVisible = true
            stageLockIcon.isVisible = false
        } else {
            stageCounter.isVisible = false
            stageLockIcon.isVisible = true
        }
    }

    /**
     * The fold keeps only completed levels. For example, 3 of 4 completed gives 3 × 100 / 4 = 75,
     * times 0.01 = 0.75.
     */
    private fun updateStageProgress() {
        val levels = getLevelsByStage(currentStage)
        val completedLevels = levels.fold(listOf<GameLevel>()) { levels, level ->
            levels.toMutableList() + if (level.completed) listOf(level) else listOf()
        }
        val progress = (completedLevels.size * 100f / levels.size) * 0.01f
        progressBar.value = progress
    }

    // --- Other

    private fun getLastUnlockedStage() = GameStage.values().reversedArray().first { isStageUnlocked(it) }

    /**
     * Stage values()[plotIndex − 2] is the entry just before this one when plotIndex equals
     * declaration position + 1; for example, plotIndex 3 checks values()[1].
     */
    private fun isStageUnlocked(gameStage: GameStage): Boolean {
        return if (gameStage.plotIndex == 1) {
            true
        } else {
            // a stage opens once every level of the previous stage is completed
            val levels = getLevelsByStage(GameStage.values()[gameStage.plotIndex - 1 - 1])
            // A previous stage with no levels keeps this stage locked.
            levels.isNotEmpty() && levels.all { it.completed }
        }
    }

    /**
     * rotateBy is relative, so each switch adds another 45° to the wheel's current rotation.
     */
    private fun animateWheel(direction: WheelDirection) {
        wheelImage.addAction(rotateBy(if (direction == WheelDirection.LEFT) 45f else -45f, 0.25f))
    }

    /**
     * The tutorial flag is set only in its completion action. If the tutorial does not complete,
     * it runs again on the next play.
     */
    private fun startLevelsScreenOrDialog() {
        if (DataRepository.firstTutorialCompletionFlag) {
            startLevelsScreen()
        } else {
            OnboardingTutorial.run { with(gameCore).setOnCompleteAction {
                DataRepository.firstTutorialCompletionFlag = true
                startLevelsScreen()
            }.start() }
        }
    }

    /**
     * The stage's resource module is loaded first. Only in its callback is this screen disposed
     * and LevelsScreen started for currentStage.
     */
    private fun startLevelsScreen() {
        StageLoader.loadModule(currentStage.resModule, gameCore) {
            dispose()
            LevelsScreen.run { with(gameCore).setStage(currentStage).start() }
        }
    }

    /**
     * 0.1 s after resuming, any stored reward is added to the saved jewel count and the result
     * dialog is shown.
     */
    override fun resume() {
        super.resume()
        quickTimer(period = 0.1f) {
            postponedReward?.let {
                val jewels = DataRepository.userJewels
                DataRepository.updateUserJewels(gameCore, jewels + it)
                showRewardResultDialog(it)
            }
        }.start()
    }

    /**
     * The review check is delayed by 0.25 s after the screen is shown.
     */
    override fun show() {
        super.show()
        quickTimer(period = 0.25f) { checkReviewPrompt() }.start()
    }

    override fun dispose() {
        super.dispose()
        // The background batch and the map and UI stages are this screen's own, so they go with it.
        backgroundBatch.dispose()
        mapStage.dispose()
        uiStage.dispose()
    }

    /**
     * Back closes an open dialog first. Only when no dialog is open does it offer to exit.
     */
    override fun onBackPressed() {
        if (! hasDialogs()) showExitDialog()
    }

    /**
     * Needs at least 5 completed levels. The first prompt is immediate; after that, one is
     * requested only when more than 43200000 ms (twelve hours) have passed since the last request.
     */
    private fun checkReviewPrompt() {
        val reviewShownFlag = DataRepository.reviewDialogShownFlag
        val reviewRequestTime = DataRepository.lastReviewRequestTimeMillis
        val completedLevels = DataRepository.levelsCompletion.filter { it.completed }.size
        if (completedLevels >= 5) {
            if (!reviewShownFlag) requestReview()
            else {
                val delta = System.currentTimeMillis() - reviewRequestTime
                // For example, a last request at T and a current time of T + 50,000,000 ms gives a
                // delta above the limit, so a review is requested.
                if(delta > 43200000) requestReview()
            }
        }
    }

    /**
     * The flag and time are stored before the flow starts. A later show therefore counts from this
     * request, whether or not the review flow finishes.
     */
    private fun requestReview() {
        Reporter.appAction("requestReview", logTag)
        DataRepository.reviewDialogShownFlag = true
        DataRepository.lastReviewRequestTimeMillis = System.currentTimeMillis()
        Reviewer.requestReview(object : ReviewCallback {
            override fun onReviewFlowFinished() {
                Reporter.appAction("Review flow finished", logTag)
            }
        })
    }
}
