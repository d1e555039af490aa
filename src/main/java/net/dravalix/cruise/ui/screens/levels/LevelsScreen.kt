/*
 * Builds and runs the level-selection screen for one GameStage. It shows a top bar with shop, gift
 * and back buttons and a jewel counter, a board with a paged grid of level tiles, a title stripe
 * and a boost inventory bar. The companion's with, setStage and start must be called in that
 * order: setStage stores the stage and builds the whole UI, and start refuses to run without a
 * stage. The prev/next buttons and checkPage share the paging state (page, pages, initialPage);
 * checkPage clamps it and scrolls the list. Tapping a level chains a story dialog, at most one
 * tutorial and GameScreen, and the gift button runs a rewarded-ad flow whose reward is credited in
 * resume.
 */
package net.dravalix.cruise.ui.screens.levels

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

import kotlin.math.ceil
import kotlin.math.min

import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.ads.CoreAdManager
import net.dravalix.cruise.ads.RewardedAdCallback
import net.dravalix.cruise.analytics.Analytics
import net.dravalix.cruise.data.GameLevel
import net.dravalix.cruise.data.GameStage
import net.dravalix.cruise.data.Levels
import net.dravalix.cruise.data.fetch
import net.dravalix.cruise.exception.GameCoreException
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.persistence.model.GameLevelProgress
import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.ui.common.CommonBoostBar
import net.dravalix.cruise.ui.common.SimpleDialog
import net.dravalix.cruise.ui.screens.BaseUiScreen
import net.dravalix.cruise.ui.screens.game.GameScreen
import net.dravalix.cruise.ui.screens.game.actors.effects.StarActor
import net.dravalix.cruise.ui.screens.game.data.Boost
import net.dravalix.cruise.ui.screens.game.logic.TileSetRules
import net.dravalix.cruise.ui.screens.levels.actors.LevelTile
import net.dravalix.cruise.ui.screens.map.MapScreen
import net.dravalix.cruise.ui.screens.shop.ShopScreen
import net.dravalix.cruise.ui.screens.storydiaog.StoryDialogScreen
import net.dravalix.cruise.ui.screens.tutorial.OnePageTutorial
import net.dravalix.cruise.ui.util.centerOrigin
import net.dravalix.cruise.ui.util.getHeightByWidth
import net.dravalix.cruise.ui.util.getWidthByHeight
import net.dravalix.cruise.ui.util.posToCenterHorizontal
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.sizeByHeight
import net.dravalix.cruise.ui.util.sizeByWidth
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.util.WidgetUtil
import net.dravalix.cruise.util.graphics.asTextureRegionDrawable
import net.dravalix.cruise.util.log.logDebug
import net.dravalix.cruise.util.log.logTag

class LevelsScreen(gdxGameCore: GdxGameCore) : BaseUiScreen(gdxGameCore) {
    private val logTag = logTag(this)

    /**
     * Stays null until setStage runs. initUI and the shop button dereference it with !!, so the UI
     * must not be built before a stage is set.
     */
    private var gameStage: GameStage? = null

    private lateinit var bg : Actor

    /**
     * These stay null until initUI creates the buttons. checkPage reaches them through ?. calls,
     * so it does nothing to them if it runs earlier.
     */
    private var btnPrev : ImageButton? = null
    private var btnNext : ImageButton? = null

    /**
     * Set only after the tile grid is built. Until then, checkPage clamps the page and updates the
     * buttons but does not scroll.
     */
    private var pageChangeAction : (()->Unit)? = null
    /**
     * initialPage is derived from progress in initUI. page is the current page and may go out of
     * range on a click until checkPage clamps it. pages is the page count at 12 tiles per page.
     */
    private var initialPage = 0
    private var page = initialPage
    private var pages = 1

    private val initialAnimTime = 0.375f

    private val stripeHeight = scrHeight * 0.10729167f

    /**
     * Takes the smaller of two heights: the height the holder image would have at a fixed fraction
     * of screen width, and a fixed fraction of screen height. This keeps the bar from growing too
     * tall on narrow-tall or wide screens.
     */
    private fun getTopBarHeight() = min(getHeightByWidth(scrWidth * 0.57222223f,Img.BTN_HOLDER_TOP_RIGHT_TRIPLE.get().originalWidth,Img.BTN_HOLDER_TOP_RIGHT_TRIPLE.get().originalHeight),scrHeight * 0.10104167f)
    private fun getBottomBarHeight() = getTopBarHeight()

    private fun getBoardWidth() = calculateBoardSize().first
    private fun getBoardHeight() = calculateBoardSize().second

    /**
     * Height is the smaller of the width-driven height (keeping the image's aspect ratio) and a
     * screen-height cap. Width is then derived back from that height, so the board always keeps
     * the image's aspect ratio even when the cap wins. Each of getBoardWidth and getBoardHeight
     * recomputes this pair.
     */
    private fun calculateBoardSize() : Pair<Float, Float> {
        val holderSize = min(getHeightByWidth(scrWidth * 0.85925925f,Img.LEVELS_BOARD.get().originalWidth,Img.LEVELS_BOARD.get().originalHeight),scrHeight * 0.5104167f)
        return Pair(getWidthByHeight(holderSize,Img.LEVELS_BOARD.get().originalWidth,Img.LEVELS_BOARD.get().originalHeight),holderSize)
    }

    /**
     * The counter holder is kept as the origin area for the star burst in animateNewJewels. The
     * label text is parsed back to an Int there, so it must hold only the number.
     */
    private lateinit var jewelsCounterActor: Actor
    private lateinit var jewelsLabel: Label

    /**
     * Called once from setStage. Actors are added to the stage in order: background, top bar,
     * board, title stripe, boost bar. Later ones draw above earlier ones.
     */
    private fun initUI() {
        bg = WidgetUtil.mkGroup(gameStage!!.blurBackground).apply {
            squareSize(scrHeight)
            posToCenterOf(this@LevelsScreen.stage)
        }
        stage.addActor(bg)

        val topBar = WidgetUtil.mkGroup().apply {
            this.width = scrWidth
            this.height = getTopBarHeight()
            y = scrHeight - getTopBarHeight()
        }

        // Sized from the bar height at the image's aspect ratio, then pushed against the right
        // edge. All button and counter positions below are fractions of this holder's size.
        val rightTopBarHolder = WidgetUtil.mkGroup(Img.BTN_HOLDER_TOP_RIGHT_TRIPLE.get()).apply {
            sizeByHeight(topBar.height,Img.BTN_HOLDER_TOP_RIGHT_TRIPLE.get())
        }
        rightTopBarHolder.x = topBar.width - rightTopBarHolder.width

        val btnSize = rightTopBarHolder.width * 0.23916534f
        val counterW = rightTopBarHolder.width * 0.38844302f
        val btnY = rightTopBarHolder.height * 0.13089006f
        val firstBtnX = rightTopBarHolder.width * 0.04494382f
        val secondBtnX = rightTopBarHolder.width * 0.31621188f
        val counterX = rightTopBarHolder.width * 0.5810594f

        // Each button is smaller than its square holder and centred in it, so holders set the
        // spacing and buttons the visible size.
        val realBtnSize = 0.83975f * btnSize
        val jewelIconSize = realBtnSize * 0.45f
        val jewelIconMargin = jewelIconSize * 0.15f
        //btn shop
        val shopBtnHolder = WidgetUtil.mkGroup().apply {
            this.squareSize(btnSize)
            this.x = firstBtnX
            this.y = btnY
        }
        // Starts the shop with this screen as parent and the current stage, then disposes this
        // screen. The stage is passed so the shop can return to it.
        WidgetUtil.mkImageButton(Img.BTN_SHOP.get().asTextureRegionDrawable(),Img.BTN_SHOP_PRESSED.get().asTextureRegionDrawable(),Img.BTN_SHOP.get().asTextureRegionDrawable()).apply {
                    squareSize(realBtnSize)
                    posToCenterOf(shopBtnHolder)
                    addListener(object : ClickListener(){
                        override fun clicked(event: InputEvent?, x: Float, y: Float) {
                            play(GameSound.CLICK_SOUND)
                            ShopScreen.run {
                                with(gameCore).fromScreen(ShopScreen.ParentScreen.LEVELS).fromStage(gameStage!!).start()
                            }
                            this@LevelsScreen.dispose()
                        }
                    })
                shopBtnHolder.addActor(this)
            }.also { rightTopBarHolder.addActor(shopBtnHolder) }
        //btn gift
        val giftBtnHolder = WidgetUtil.mkGroup().apply {
            this.squareSize(btnSize)
            this.x = secondBtnX
            this.y = btnY
        }
        WidgetUtil.mkImageButton(Img.BTN_GIFT.get().asTextureRegionDrawable(),Img.BTN_GIFT_PRESSED.get().asTextureRegionDrawable(),Img.BTN_GIFT.get().asTextureRegionDrawable()).apply {
                    squareSize(realBtnSize)
                    posToCenterOf(giftBtnHolder)
                    addListener(object : ClickListener(){
                        override fun clicked(event: InputEvent?, x: Float, y: Float) {
                            play(GameSound.CLICK_SOUND)
                            showRewardDialog()
                        }
                    })
                    giftBtnHolder.addActor(this)
                }.also { rightTopBarHolder.addActor(giftBtnHolder) }
        // The holder is as tall as a button holder and shares its y, so the counter lines up with
        // the shop and gift buttons.
        val jewelsCounterHolder = WidgetUtil.mkGroup().apply {
            this.setSize(counterW,btnSize)
            this.x = counterX
            this.y = btnY
        }.also { jewelsCounterActor = it }
        val counterBg = WidgetUtil.mkGroup(Img.COUNTER_BG.get()).apply {
            sizeByHeight(realBtnSize,Img.COUNTER_BG.get())
            posToCenterOf(jewelsCounterHolder)
        }
        Image(Img.JEWEL_ICON.get()).apply {
            this.squareSize(jewelIconSize)
            this.posToCenterHorizontal(counterBg)
            this.y = counterBg.height - jewelIconSize - jewelIconMargin
            counterBg.addActor(this)
        }
        // Shows the jewel count read once at build time. Afterwards only animateNewJewels and
        // applyNewJewels change this text.
        WidgetUtil.mkLabel(DataRepository.userJewels.toString(), Font.NORMAL_COUNTER_RUBIK_TEXT.get(), Color.WHITE).apply {
            this.width = counterBg.width
            this.setAlignment(Align.center)
            this.centerOrigin()
            this.posToCenterHorizontal(counterBg)
            this.y = counterBg.height * 0.075f
        }.also { jewelsLabel = it }.also { counterBg.addActor(it) }
        jewelsCounterHolder.addActor(counterBg)
        rightTopBarHolder.addActor(jewelsCounterHolder)
        topBar.addActor(rightTopBarHolder)
        val leftTopBarHolder = WidgetUtil.mkGroup(Img.BTN_HOLDER_TOP_LEFT.get()).apply {
            sizeByHeight(topBar.height,Img.BTN_HOLDER_TOP_LEFT.get())
        }
        val backBtnSize = leftTopBarHolder.width * 0.79473686f
        val backBtnX = leftTopBarHolder.width * 0.078947365f
        val backBtnY = leftTopBarHolder.height * 0.13089006f
        val realBackBtnSize = 0.8675f * backBtnSize
        //btn back
        val backBtnHolder = WidgetUtil.mkGroup().apply {
            this.squareSize(backBtnSize)
            this.x = backBtnX
            this.y = backBtnY
        }
        WidgetUtil.mkImageButton(Img.BTN_BACK_TOP_LEFT.get().asTextureRegionDrawable(),Img.BTN_BACK_TOP_LEFT_PRESSED.get().asTextureRegionDrawable(),Img.BTN_BACK_TOP_LEFT.get().asTextureRegionDrawable()).apply {
                    squareSize(realBackBtnSize)
                    posToCenterOf(backBtnHolder)
                    addListener(object : ClickListener(){
                        override fun clicked(event: InputEvent?, x: Float, y: Float) {
                            play(GameSound.CLICK_SOUND)
                            navigateBack()
                        }
                    })
                    backBtnHolder.addActor(this)
                }
        leftTopBarHolder.addActor(backBtnHolder)
        topBar.addActor(leftTopBarHolder)
        stage.addActor(topBar)

        // Centred on the stage, so the top bar, title stripe and boost bar are placed around it
        // rather than in a layout.
        val boardHolder = WidgetUtil.mkGroup(Img.LEVELS_BOARD.get()).apply {
            this.setSize(getBoardWidth(),getBoardHeight())
            posToCenterOf(this@LevelsScreen.stage)
        }
        val prevBtnX = boardHolder.width * 0.20755172f
        val nextBtnX = boardHolder.width * 0.63538796f
        val prevNextBtnSize = getBoardWidth() * 0.15840517f
        val prevNextBtnY = getBoardHeight() * 0.12422998f
        val paddingY = boardHolder.height * 0.015507187f

        // Both paging holders sit at the board's bottom padding. Their height reuses prevNextBtnY,
        // and the button inside is 85% of the holder width at its image aspect ratio.
        val prevBtnHolder = WidgetUtil.mkGroup().apply {
            this.setSize(prevNextBtnSize,prevNextBtnY)
            this.x = prevBtnX
            this.y = paddingY
        }
        WidgetUtil.mkImageButton(Img.BTN_PREV_STAGE.get().asTextureRegionDrawable(),Img.BTN_PREV_STAGE_PRESSED.get().asTextureRegionDrawable(),Img.BTN_PREV_STAGE.get().asTextureRegionDrawable()).apply {
                    sizeByWidth(prevNextBtnSize * 0.85f,Img.BTN_PREV_STAGE.get())
                    posToCenterOf(prevBtnHolder)
                    addListener(object : ClickListener(){
                        override fun clicked(event: InputEvent?, x: Float, y: Float) {
                            play(GameSound.CLICK_SOUND)
                            // Decrementing may make page negative for a moment; checkPage clamps
                            // it back and scrolls. The next button does the same upward.
                            page--
                            checkPage()
                            super.clicked(event, x, y)
                        }
                    })
                btnPrev = this
                prevBtnHolder.addActor(this) }.also { boardHolder.addActor(prevBtnHolder) }
        val nextBtnHolder = WidgetUtil.mkGroup().apply {
            this.setSize(prevNextBtnSize,prevNextBtnY)
            this.x = nextBtnX
            this.y = paddingY
        }
        WidgetUtil.mkImageButton(Img.BTN_NEXT_STAGE.get().asTextureRegionDrawable(),Img.BTN_NEXT_STAGE_PRESSED.get().asTextureRegionDrawable(),Img.BTN_NEXT_STAGE.get().asTextureRegionDrawable()).apply {
                    sizeByWidth(prevNextBtnSize * 0.85f,Img.BTN_NEXT_STAGE.get())
                    posToCenterOf(nextBtnHolder)
                    addListener(object : ClickListener(){
                        override fun clicked(event: InputEvent?, x: Float, y: Float) {
                            play(GameSound.CLICK_SOUND)
                            page++
                            checkPage()
                            super.clicked(event, x, y)
                        }
                    })
                btnNext = this
                nextBtnHolder.addActor(this) }.also { boardHolder.addActor(nextBtnHolder) }
        // Centred horizontally on the board. Its y is set afterwards as a fraction of board
        // height, so the grid sits above the prev/next buttons.
        val listHolder = WidgetUtil.mkGroup().apply {
            this.width = getBoardWidth() * 0.87931037f
            this.height = getBoardHeight() * 0.6293635f
            posToCenterHorizontal(boardHolder)
        }
        listHolder.y = getBoardHeight() * 0.20431212f
        // Three rows of tiles plus two margins fill the height exactly. With height 300, itemSize
        // is 95 and itemMargin is (300 - 285) / 2 = 7.5, and 3 × 95 + 2 × 7.5 = 300.
        val itemSize = listHolder.height / 3f * 0.95f
        val itemMargin = (listHolder.height - (3f * itemSize))/2f
        val table = Table().apply {
            this.setSize(listHolder.width, listHolder.height)
            this.align(Align.center)
        }
        // Horizontal scrolling is off and listeners are cleared, so dragging does not scroll.
        // childrenOnly lets taps reach the tiles, and overscroll off keeps scrollY at the exact
        // page offsets.
        val scrollPane = ScrollPane(table).apply {
            this.setSize(table.width,table.height)
            this.setPosition(0f,0f)
            this.setScrollingDisabled(true,false)
            this.touchable = Touchable.childrenOnly
            this.clearListeners()
            this.setOverscroll(false,false)
            this.layout()
            listHolder.addActor(this)
        }.apply {
            // Starts fully transparent and fades in over initialAnimTime, so the tiles appear
            // after the screen is shown.
            this.centerOrigin()
            this.addAction(Actions.alpha(0f))
            this.addAction(Actions.fadeIn(initialAnimTime))
        }
        val levelsList = getLevelsList()
        // Opens on the page holding the last unlocked level. findFirstLockedIndex returns the
        // first locked index, so the last unlocked level is one before it, on page ceil(index /
        // 12) - 1. With index 13 (levels 0..12 unlocked) that is ceil(13/12) - 1 = 1. With index 0
        // the result is -1, which checkPage clamps to 0.
        initialPage = ceil(findFirstLockedIndex(levelsList)/12.0).toInt() - 1
        pages = ceil(levelsList.size / 12.0).toInt()
        table.clear()
        scrollPane.scrollPercentY = 0f
        page = initialPage
        // The list comes from getLevelsList, so each tile reflects the saved completion state at
        // build time.
        levelsList.map {
            LevelTile(it, itemSize).apply {
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        play(GameSound.CLICK_SOUND)
                        // Taps on locked tiles only play the click sound.
                        if (it.available) showPlotDialogOrStartGame(it)
                        super.clicked(event, x, y)
                    }
                })
            }
        }.let { tiles ->
            var i = 0
            var col = 0
            // Lays tiles four per row, with a spacer cell of width itemMargin after each tile
            // except the fourth. After every fourth tile that is not the last, a spacer row of
            // height itemMargin is added. With 13 tiles, tile 13 starts row 4, and no spacer row
            // follows tile 12's row until tile 13 exists.
            tiles.forEach {
                table.add(it)
                i++
                col++
                if (col != 4) table.add().width(itemMargin)
                if (col == 4) {
                    // Checking i against the tile count stops a trailing empty spacer row after
                    // the final full row. Without this check, the table would grow by one margin.
                    if (i != tiles.size) table.apply {
                        this.row()
                        this.add().height(itemMargin)
                        this.row()
                    }
                    col = 0
                }
            }
            // Scrolls one pane height and one itemMargin (the spacer row between pages) per page.
            // With height 300 and margin 7.5, page 1 scrolls to 307.5 and page 2 to 615. This is
            // the only thing that moves the list.
            pageChangeAction = {
                logDebug("pageChangeAction [page:$page]")
                scrollPane.scrollY = page * (scrollPane.height + itemMargin)
            }
        }
        boardHolder.addActor(listHolder)
        stage.addActor(boardHolder)

        // The title stripe is sized from stripeHeight, which is computed once from the screen
        // height at construction.
        val stripeLabel = WidgetUtil.mkGroup(Img.STAGE_TITLE_STRIPE.get()).apply {
            sizeByHeight(stripeHeight,Img.STAGE_TITLE_STRIPE.get())
            posToCenterHorizontal(this@LevelsScreen.stage)
        }
        // Centres the stripe in the gap between the board top and the top bar bottom, then lowers
        // it by 20% of its own height.
        stripeLabel.y = boardHolder.top + (((topBar.y - boardHolder.top)/2f) - stripeLabel.height / 2f) - stripeLabel.height * 0.2f
        // Only the rectangle's y and height are used. They give the vertical band of the stripe
        // where the title label is centred.
        val stripeTextField = Rectangle(stripeLabel.x,stripeLabel.height * 0.325f,stripeLabel.width,stripeLabel.height - stripeLabel.height * 0.4097561f)
        WidgetUtil.mkLabel(gameStage!!.localizedName, Font.MAIN_FONT_LOBSTER_TITLE.get(), Color.WHITE).apply {
            this.width = stripeLabel.width * 0.73650384f
            this.x = stripeLabel.width / 2f - this.width / 2f
            this.y = stripeTextField.y + (stripeTextField.height / 2f - this.height / 2f)
            this.setAlignment(Align.center)
        }.also { stripeLabel.addActor(it) }.also { stage.addActor(stripeLabel) }

        // Inventory entries missing from boostsInventory show as 0.
        val bottomButtons = CommonBoostBar(scrWidth * 0.95f,getBottomBarHeight())
        bottomButtons.posToCenterHorizontal(stage)
        bottomButtons.applyInventoryParams {
            discovererCount = DataRepository.boostsInventory[Boost.DISCOVERER] ?: 0
            finderCount = DataRepository.boostsInventory[Boost.PAIR_FINDER] ?: 0
            timeCount = DataRepository.boostsInventory[Boost.TIME_MACHINE] ?: 0
            correctorCount = DataRepository.boostsInventory[Boost.CORRECTOR] ?: 0
        }
        stage.addActor(bottomButtons)

        // The first checkPage is deferred through quickTimer. It clamps initialPage (which may be
        // -1) into range, sets the button states and scrolls to that page.
        quickTimer(0.25f) { checkPage() }.start()

        // Test feature: ten taps on the background complete every level of the stage
        if (GdxGameCore.core.testFeaturesEnabled) {
            // The counter belongs to this listener and resets to 0 after each tenth tap.
            bg.addListener(object : ClickListener() {
                var counter = 0
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    super.clicked(event, x, y)
                    counter++
                    if (counter == 10) {
                        counter = 0
                        getLevelsList().forEach {
                            // Writes completion for every level of this stage. The stage scale-up
                            // then runs while navigateBack is delayed, so the map rebuilds with
                            // the new progress.
                            DataRepository.setLevelCompletion(gameCore, GameLevelProgress(it.gameStage.stageName, it.number, true, 2), 10)
                        }
                        stage.addAction(Actions.scaleTo(100f,100f,2f))
                        quickTimer(2.5f) {
                            navigateBack()
                        }.start()
                    }
                }
            })
        }

    }

    /**
     * Keeps page in [0, pages - 1] and updates the paging buttons to match. Then it scrolls the
     * list, if the grid has been built.
     */
    private fun checkPage() {
        val endAlpha = 0.75f
        val colorOff = Color.LIGHT_GRAY.cpy().apply { a = endAlpha }
        // The lower clamp runs last, so page never stays negative. With pages 3 and page 3 after a
        // next click, page becomes 2 and the next button is disabled.
        if (page > pages - 1) page = pages - 1
        if (page < 0) page = 0
        // At an end, a button is greyed with a translucent light grey and made untouchable.
        // Otherwise it is restored to white and made touchable, so the state follows each page
        // change.
        if (page == 0) {
            btnPrev?.touchable = Touchable.disabled
            btnPrev?.addAction(Actions.color(colorOff))
        } else {
            btnPrev?.touchable = Touchable.enabled
            btnPrev?.addAction(Actions.color(Color.WHITE))
        }
        if (page == pages - 1) {
            btnNext?.touchable = Touchable.disabled
            btnNext?.addAction(Actions.color(colorOff))
        } else {
            btnNext?.touchable = Touchable.enabled
            btnNext?.addAction(Actions.color(Color.WHITE))
        }
        // Runs the scroll closure from initUI, which reads the already clamped page.
        pageChangeAction?.apply {
            invoke()
        }
    }

    /**
     * Keeps only the levels whose gameStage matches this screen's stage, in Levels.list order, and
     * merges saved completion into each through fetch. That order is the tile order and the paging
     * order.
     */
    private fun getLevelsList(): List<GameLevel> {
        val levelsCompletion = DataRepository.levelsCompletion
        return Levels.list.filter { it.gameStage == gameStage }.map { it.fetch(levelsCompletion) }
    }

    // Index of the first locked level, or the list size when every level is available
    private fun findFirstLockedIndex(levels: List<GameLevel>) : Int {
        // Returns from the whole function at the first locked level.
        levels.forEachIndexed { i, item -> if (!item.available) return i }
        return levels.lastIndex + 1
    }

    /**
     * Disposes this screen first, then opens the level's story dialog if it has one. The dialog's
     * completion continues to the tutorial check; a level without a dialog goes straight to it.
     */
    private fun showPlotDialogOrStartGame(gameLevel: GameLevel) {
        this.dispose()
        gameLevel.dialogOnStart?.apply {
            val dialog = this
            StoryDialogScreen.run {
                with(gameCore).setContentParameters(dialog).setOnCompleteAction {
                    showTutorialOrStartGame(gameLevel)
                }.start()
            }
        } ?: run {
            showTutorialOrStartGame(gameLevel)
        }
    }

    /**
     * Holds a reward granted by onReward until resume credits it. showRewardResultDialog sets it
     * back to null so the reward is paid once.
     */
    var postponedReward : Int? = null

    /**
     * Checks the pair types in a fixed order: golden, silver, dangerous, gambling, confusing,
     * crazy. The first one marked REQUIRED or OUGHT whose tutorial flag is not set gets its
     * tutorial; if none, the game starts directly. For a level with silver REQUIRED and crazy
     * OUGHT, neither seen, only the silver tutorial shows before this start; crazy shows on a
     * later start.
     */
    private fun showTutorialOrStartGame(gameLevel: GameLevel) {
        val needGoldenTutorial = gameLevel.tileSetRules.goldenPair
        val needSilverTutorial = gameLevel.tileSetRules.silverPair
        val needDangerousTutorial = gameLevel.tileSetRules.dangerousPair
        val needGamblingTutorial = gameLevel.tileSetRules.gamblingPair
        val needConfusingTutorial = gameLevel.tileSetRules.confusingPair
        val needCrazyTutorial = gameLevel.tileSetRules.crazyPair
        // Marks the shown tutorial as completed and then starts the game straight away. Any
        // further tutorial the level needs waits until the next time the level is started.
        val showTutorial = { tutorial: OnePageTutorial.Tutorial ->
            OnePageTutorial.run {
                with(gameCore).forTutorial(tutorial).setOnCompleteAction {
                    when (tutorial) {
                        OnePageTutorial.Tutorial.GOLDEN -> DataRepository.goldenTutorialCompletionFlag = true
                        OnePageTutorial.Tutorial.SILVER -> DataRepository.silverTutorialCompletionFlag = true
                        OnePageTutorial.Tutorial.DANGEROUS -> DataRepository.dangerousTutorialCompletionFlag = true
                        OnePageTutorial.Tutorial.GAMBLING -> DataRepository.gamblingTutorialCompletionFlag = true
                        OnePageTutorial.Tutorial.CONFUSING -> DataRepository.confusingTutorialCompletionFlag = true
                        OnePageTutorial.Tutorial.CRAZY -> DataRepository.crazyTutorialCompletionFlag = true
                        else -> {}
                    }
                    GameScreen.run { with(gameCore).setLevel(gameLevel).start() }
                }.start()
            }
        }
        val required = TileSetRules.Rule.REQUIRED
        val ought = TileSetRules.Rule.OUGHT
        // Each branch falls through to the next type only if the current type is not REQUIRED or
        // OUGHT, or its flag is already set. Any other rule value counts as not needing the
        // tutorial.
        when {
            (needGoldenTutorial in listOf(required,ought)).not() || DataRepository.goldenTutorialCompletionFlag -> {
                when {
                    (needSilverTutorial in listOf(required, ought)).not() || DataRepository.silverTutorialCompletionFlag -> {
                        when {
                            (needDangerousTutorial in listOf(required, ought)).not() || DataRepository.dangerousTutorialCompletionFlag -> {
                                when {
                                    (needGamblingTutorial in listOf(required, ought)).not() || DataRepository.gamblingTutorialCompletionFlag -> {
                                        when {
                                            (needConfusingTutorial in listOf(required, ought)).not() || DataRepository.confusingTutorialCompletionFlag -> {
                                                when {
                                                    (needCrazyTutorial in listOf(required, ought)).not() || DataRepository.crazyTutorialCompletionFlag -> GameScreen.run {
                                                        with(gameCore).setLevel(gameLevel).start()
                                                    }
                                                    else -> showTutorial(OnePageTutorial.Tutorial.CRAZY)
                                                }
                                            }
                                            else -> showTutorial(OnePageTutorial.Tutorial.CONFUSING)
                                        }
                                    }
                                    else -> showTutorial(OnePageTutorial.Tutorial.GAMBLING)
                                }
                            }
                            else -> showTutorial(OnePageTutorial.Tutorial.DANGEROUS)
                        }
                    }
                    else -> showTutorial(OnePageTutorial.Tutorial.SILVER)
                }
            }
            else -> showTutorial(OnePageTutorial.Tutorial.GOLDEN)
        }
    }

    /**
     * A yes answer requests the ad; a no answer only closes the dialog.
     */
    private fun showRewardDialog() {
        SimpleDialog.Builder().setScreenSize(scrWidth,scrHeight).setMessage(Txt.AD_REWARD_QUESTION.get())
                .setPositiveButton(Txt.GENERAL_YES.get()) {
                    showRewardedAd()
                }.setNegativeButton(Txt.GENERAL_NO.get()).create().show(stage)
    }

    /**
     * Every callback registers its own analytics event. Only not-loaded and failed-to-show open
     * the error alert; shown and cancelled open nothing.
     */
    private fun showRewardedAd() {
        val showErrorAlert = {
            SimpleDialog.Builder().setScreenSize(scrWidth,scrHeight).setMessage(Txt.AD_ERROR_ALERT.get())
                    .setPositiveButton(Txt.GENERAL_OK.get())
                    .create().show(stage)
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
                // MathUtils.random with ints includes both ends, so the reward is 10 to 50. It is
                // only stored here; jewels are added later in resume.
                MathUtils.random(10,50).apply {
                    postponedReward = this
                }
            }
        })
    }

    /**
     * Clears postponedReward before showing the dialog, so a later resume cannot credit the same
     * reward again. Dismissing the dialog starts the counter animation.
     */
    private fun showRewardResultDialog(reward: Int) {
        postponedReward = null
        SimpleDialog.Builder().setScreenSize(scrWidth,scrHeight).setMessage("${Txt.AD_REWARD_RESULT_MSG.get()} $reward")
                .setPositiveButton(Txt.GENERAL_OK.get()).setDismissListener { animateNewJewels() }.create().show(stage)
    }

    /**
     * Reads the old count from the label and the new one from DataRepository. If the label text
     * does not parse, it shows a larger burst and sets the final value at once instead of
     * counting.
     */
    private fun animateNewJewels() {
        val start: Int? = try { jewelsLabel.text.toString().toInt() } catch (e: Exception) { null }
        val end : Int = DataRepository.userJewels
        if (start == null) {
            fireworksForActor(jewelsCounterActor,12,1.2f) {
                jewelsLabel.setText("$end")
            }
            return
        }
        fireworksForActor(jewelsCounterActor,10,1.0f) {
            applyNewJewels(start,end)
        }
    }

    /**
     * Counts the label up by one every 0.05 from start, stopping at end. With start 100 and end
     * 103, it shows 101, 102 and 103, then sets 103 and calls doOnFinish.
     */
    private fun applyNewJewels(start: Int, end: Int, doOnFinish: (() -> Unit)? = null) {
        fun inc(start: Int) : Int {
            return if (start + 1 <= end) start + 1 else start
        }
        fun isFinished(newStart: Int): Boolean {
            return newStart == end
        }
        var newStart = start
        // Each tick schedules the next one through quickTimer, so the label changes one step per
        // timer rather than in a loop within one frame.
        fun step() {
            quickTimer(0.05f) {
                newStart = inc(newStart)
                jewelsLabel.setText("$newStart")
                if (isFinished(newStart).not()) {
                    step()
                } else {
                    jewelsLabel.setText("$end")
                    doOnFinish?.apply { this() }
                }
            }.start()
        }
        step()
    }

    /**
     * Spawns starsCount stars at random points inside the actor's bounds, in stage coordinates.
     * Each drifts, grows and fades, and all are removed together after a fixed 1.125 before the
     * callback runs.
     */
    private fun fireworksForActor(actor: Actor, starsCount: Int, duration: Float, callback: (() -> Unit)?) {
        val minDistance = actor.width * 0.1f
        val maxDistance = actor.width * 0.5f
        // The zero vector becomes the actor's bottom-left corner in stage coordinates, which
        // bounds the random start positions.
        Vector2().apply {
            actor.localToStageCoordinates(this)
        }.let { coord ->
            ArrayList<StarActor>().apply {
                (0.until(starsCount)).forEach {
                    // The first argument is a random value between 10% and 50% of the actor width.
                    // The others are a random 0 or 1 and a random float between -90 and 90, plus
                    // the shared duration.
                    StarActor.create(MathUtils.random(minDistance,maxDistance),MathUtils.random(0,1),MathUtils.random(-90f,90f),duration).apply {
                        this.setPosition(MathUtils.random(coord.x,coord.x + actor.width),MathUtils.random(coord.y,coord.y + actor.height))
                    }.also { this.add(it) }
                }
                this.forEach {
                    stage.addActor(it)
                    it.beginAnim()
                    // Each star moves up to maxDistance on each axis and scales to 1.2 over
                    // duration. In parallel, it waits a random 45% to 75% of duration and then
                    // fades out over 25% of it.
                    it.addAction(Actions.parallel(
                            Actions.moveTo(MathUtils.random(it.x - maxDistance,it.x + maxDistance),MathUtils.random(it.y - maxDistance,it.y + maxDistance),duration),
                            Actions.scaleTo(1.2f,1.2f,duration),
                            Actions.sequence(
                                    Actions.delay(MathUtils.random(0.45f * duration,0.75f * duration)),
                                    Actions.fadeOut(0.25f * duration)
                            )
                    ))
                }
            }.apply {
                // Cleanup waits a fixed 1.125 rather than using duration, then clears the list
                // before calling back.
                quickTimer(1.125f) {
                    this.forEach { item -> item.remove() }.also { this.clear() }
                    callback?.invoke()
                }.start()
            }
        }
    }

    /**
     * The reward is paid here, after the app resumes from the ad, because onReward only stores it.
     */
    override fun resume() {
        super.resume()
        // After the quickTimer delay, a stored reward is added to the saved jewels. The label
        // still shows the old count, so the dialog's dismiss animation counts from old to new.
        quickTimer(0.1f) {
            postponedReward?.apply {
                DataRepository.updateUserJewels(gameCore,DataRepository.userJewels + this)
                showRewardResultDialog(this)
            }
        }.start()
    }

    /**
     * Disposes this screen before replacing it with a new MapScreen.
     */
    private fun navigateBack() {
        this.dispose()
        gameCore.screen = MapScreen(gameCore)
    }

    /**
     * Runs the base handling first, then leaves the same way as the top-left back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        navigateBack()
    }

    /**
     * Builder-style entry: with creates the screen, setStage stores the stage and builds the UI,
     * and start shows it. The UI is built inside setStage, so the stage must be set before start.
     */
    companion object {
        fun with(gameCore: GdxGameCore) = LevelsScreen(gameCore)

        fun LevelsScreen.setStage(stage: GameStage): LevelsScreen {
            gameStage = stage
            initUI()
            return this
        }

        /**
         * Throws a GameCoreException if setStage was never called, so a screen without a built UI
         * is never shown.
         */
        fun LevelsScreen.start() {
            if (gameStage == null) throw GameCoreException("Can not start ${LevelsScreen::class.java.simpleName} because gameStage not specified." +
                    "Use setStage(...) before start(...)")
            gameCore.screen = this
        }
    }
}
