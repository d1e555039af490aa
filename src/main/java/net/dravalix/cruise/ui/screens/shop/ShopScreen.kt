/*
 * Builds and runs the shop screen: a top bar with a back button, a jewel counter and a gift
 * button; a boost inventory bar at the bottom; and a scrolling board of jewel packs and four
 * boosts. The init block calls buildInterface, which assigns every lateinit field that the click
 * and purchase handlers later read. Boosts paid with jewels go through InternalBillingProcessor
 * into applyInternalPurchaseResult, which refreshes the counter label, the boost bar and the
 * upgradable rows. Real-money jewel packs go through the core's iabResolver into
 * handleJewelsPurchase. A rewarded ad only stores its reward in postponedReward; resume then
 * credits it, shows a dialog and animates the counter with star fireworks.
 */
package net.dravalix.cruise.ui.screens.shop

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

import kotlin.math.min

import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.ads.CoreAdManager
import net.dravalix.cruise.ads.RewardedAdCallback
import net.dravalix.cruise.analytics.Analytics
import net.dravalix.cruise.billing.IABSku
import net.dravalix.cruise.billing.InternalBillingProcessor
import net.dravalix.cruise.billing.ShopPriceManager
import net.dravalix.cruise.data.GameStage
import net.dravalix.cruise.exception.GameCoreException
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.ui.common.CommonBoostBar
import net.dravalix.cruise.ui.common.SimpleDialog
import net.dravalix.cruise.ui.screens.BaseUiScreen
import net.dravalix.cruise.ui.screens.game.actors.effects.StarActor
import net.dravalix.cruise.ui.screens.game.data.Boost
import net.dravalix.cruise.ui.screens.game.logic.boost.BoostManager
import net.dravalix.cruise.ui.screens.levels.LevelsScreen
import net.dravalix.cruise.ui.screens.map.MapScreen
import net.dravalix.cruise.ui.screens.shop.actors.BoostItemInteractionListener
import net.dravalix.cruise.ui.screens.shop.actors.ShopBoostItem
import net.dravalix.cruise.ui.screens.shop.actors.ShopBoostUpgradableItem
import net.dravalix.cruise.ui.screens.shop.actors.ShopJewelsStock
import net.dravalix.cruise.ui.screens.shop.actors.util.ShopDivider
import net.dravalix.cruise.ui.util.centerOrigin
import net.dravalix.cruise.ui.util.getHeightByWidth
import net.dravalix.cruise.ui.util.posToCenterHorizontal
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.sizeByHeight
import net.dravalix.cruise.ui.util.sizeByWidth
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.util.WidgetUtil.mkGroup
import net.dravalix.cruise.ui.widget.util.WidgetUtil.mkImageButton
import net.dravalix.cruise.ui.widget.util.WidgetUtil.mkLabel
import net.dravalix.cruise.ui.widget.util.WidgetUtil.mkTable
import net.dravalix.cruise.util.graphics.asTextureRegionDrawable
import net.dravalix.cruise.util.log.logTag

/**
 * The constructor is private, so the screen is made through the companion: with(), then optional
 * fromScreen and fromStage, then start().
 */
class ShopScreen private constructor(gameCore: GdxGameCore) : BaseUiScreen(gameCore) {

    private val logTag = logTag()

    /**
     * Checked by start(). When the parent is LEVELS, it is handed back to LevelsScreen on the way
     * back.
     */
    private var gameStage: GameStage? = null
    /**
     * Set by the rewarded ad callback and read on the next resume. It is cleared in
     * showRewardResultDialog, so each reward is credited once.
     */
    var postponedReward: Int? = null

    /**
     * Stays MAP when fromScreen is never called.
     */
    private var parentScreen = ParentScreen.MAP
    enum class ParentScreen { MAIN, MAP, LEVELS }

    companion object {
        fun with(gameCore: GdxGameCore) = ShopScreen(gameCore)
        /**
         * These builders are extensions declared inside the companion, so they resolve only where
         * the companion scope is in view, as with with(ShopScreen). Each returns the same instance
         * for chaining.
         */
        fun ShopScreen.fromScreen(parent: ParentScreen) = apply {
            this.parentScreen = parent
        }
        fun ShopScreen.fromStage(stage: GameStage) = apply {
            this.gameStage = stage
        }
        fun ShopScreen.start() {
            // Every parent needs fromStage before start, even MAP, where navigateBack never reads
            // the stage.
            if (gameStage == null) throw GameCoreException("Can not start screen. Stage not specified")
            gameCore.screen = this
        }
    }


    /**
     * A single listener shared by all four boost rows. Buying and upgrading both report their
     * outcome through applyInternalPurchaseResult.
     */
    private val boostItemInteractionListener = object: BoostItemInteractionListener {
        override fun onBuyButtonClicked(boost: Boost) {
            InternalBillingProcessor.buyItem(boost, gameCore) { result -> applyInternalPurchaseResult(result) }
        }
        override fun onUpgradeButtonClicked(boost: Boost) {
            InternalBillingProcessor.upgradeItem(boost, gameCore) { result -> applyInternalPurchaseResult(result) }
        }

    }

    /**
     * The counter block, kept as the anchor that fireworksForActor scatters stars over.
     */
    private lateinit var jewelsCounterActor: Actor
    private lateinit var jewelsLabel: Label

    private lateinit var boostBar: CommonBoostBar


    /**
     * Actors are added to the stage in draw order: background, top bar, bottom bar, then the shop
     * board last, so the board draws above the earlier actors.
     */
    private fun buildInterface() {
        // background
        val linerBgImg = Image(get(Img.LINER_BG))
        // A square the size of the screen height, centred on the stage.
        linerBgImg.squareSize(scrHeight)
        linerBgImg.posToCenterOf(stage)
        stage.addActor(linerBgImg)


        // top bar
        val topBarGroup = mkGroup()
            .apply {
                setWidth(scrWidth)
                setHeight(getTopBarHeight())
                // Pins the bar to the top edge of the screen.
                y = scrHeight - height
            }
            .also { stage.addActor(it) }


        // top bar back button

        val backBtnHolderGroup = mkGroup(get(Img.BTN_HOLDER_TOP_LEFT))
            .also {
                it.sizeByHeight(topBarGroup.height, get(Img.BTN_HOLDER_TOP_LEFT))
            }
            .also { topBarGroup.addActor(it) }

        val backBtnCenterHelper = mkGroup()
            .also {
                // The helper's size and offsets are fractions of the holder group, so the back
                // button follows the holder's size.
                it.squareSize(backBtnHolderGroup.width * 0.8f)
                it.x = 0.072578944f * backBtnHolderGroup.width
                it.y = 0.12957895f * backBtnHolderGroup.height
            }
            .also { backBtnHolderGroup.addActor(it) }

        val backBtn = mkImageButton(
            get(Img.BTN_BACK_TOP_LEFT).asTextureRegionDrawable(),
            get(Img.BTN_BACK_TOP_LEFT_PRESSED).asTextureRegionDrawable(),
            get(Img.BTN_BACK_TOP_LEFT).asTextureRegionDrawable()
            )
            .also {
                it.squareSize(backBtnCenterHelper.width * 0.84975f)
                it.posToCenterOf(backBtnCenterHelper)
            }
            .also {
                it.addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        GameSound.CLICK_SOUND.play()
                        navigateBack()
                    }
                })
            }
            .also { backBtnCenterHelper.addActor(it) }


        // top bar counter + gift button

        val counterAndButtonGroup = mkGroup(get(Img.COUNTER_AND_BUTTON_HOLDER))
            .also {
                it.sizeByHeight(topBarGroup.height, get(Img.COUNTER_AND_BUTTON_HOLDER))
            }
            .also {
                // Right-aligns the counter-and-gift holder inside the top bar.
                it.x = topBarGroup.width - it.width
            }
            .also { topBarGroup.addActor(it) }

        val counterBoxHeight = counterAndButtonGroup.height * 0.7864583f
        val counterBoxY = 0.12957895f

        val counterHelpGroup = mkGroup()
            .also {
                it.setWidth(counterAndButtonGroup.width * 0.5320088f)
                it.setHeight(counterBoxHeight)
                it.x = 0.42384106f * counterAndButtonGroup.width
                it.y = counterAndButtonGroup.height * counterBoxY
            }
            .also { counterAndButtonGroup.addActor(it) }

        // Sizes chain from the box height. With counterBoxHeight 100, the block is 83.975, the
        // icon 37.79 and the icon's gap below the block's top edge 5.67.
        val counterBlockSize = 0.83975f * counterBoxHeight
        val jewelIconSize = 0.45f * counterBlockSize
        val jewelIconIntent = jewelIconSize * 0.15f
        val jewelsCounterBlock = mkGroup(get(Img.COUNTER_BG))
            .also {
                it.sizeByHeight(counterBlockSize, get(Img.COUNTER_BG))
            }
            .also {
                it.posToCenterOf(counterHelpGroup)
            }
            .also {
                jewelsCounterActor = it
            }
            .also { counterHelpGroup.addActor(it) }


        val jewelsIcon = Image(get(Img.JEWEL_ICON))
            .also {
                it.squareSize(jewelIconSize)
                it.posToCenterHorizontal(jewelsCounterBlock)
                // Places the icon's top edge jewelIconIntent below the top of the counter block.
                it.y = jewelsCounterBlock.height - it.height - jewelIconIntent
            }
            .also { jewelsCounterBlock.addActor(it) }

        // Shows the stored balance at build time. After that, the text changes only through
        // updateJewelsLabel and the count-up in animateNewJewels.
        val jewelsCounterLabel = mkLabel(
            DataRepository.userJewels.toString(),
            get(Font.NORMAL_COUNTER_RUBIK_TEXT),
            Color.WHITE
        )
            .also { it.width = jewelsCounterBlock.width }
            .also { it.setAlignment(Align.center) }
            .also { it.centerOrigin() }
            .also { it.posToCenterHorizontal(jewelsCounterBlock) }
            .also { it.y = jewelsCounterBlock.height * 0.075f }
            .also { jewelsLabel = it }
            .also { jewelsCounterBlock.addActor(it) }


        val giftBlockHelpGroup = mkGroup()
            .also {
                it.squareSize(counterBoxHeight)
                it.x = counterAndButtonGroup.width * 0.057395145f
                it.y = counterBoxY * counterAndButtonGroup.height
            }
            .also { counterAndButtonGroup.addActor(it) }

        val giftBtn = mkImageButton(
            get(Img.BTN_GIFT).asTextureRegionDrawable(),
            get(Img.BTN_GIFT_PRESSED).asTextureRegionDrawable(),
            get(Img.BTN_GIFT).asTextureRegionDrawable()
            )
            .also { it.squareSize(counterBlockSize) }
            .also { it.posToCenterOf(giftBlockHelpGroup) }
            .also {
                it.addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        GameSound.CLICK_SOUND.play()
                        showRewardDialog()
                    }
                })
            }
            .also { giftBlockHelpGroup.addActor(it) }


        // bottom bar
        val bottomBar = CommonBoostBar(scrWidth * 0.95f, getBottomBarHeight())
            .also { it.posToCenterHorizontal(stage) }
            .also {
                it.applyInventoryParams {
                    // A boost with no inventory entry shows as 0.
                    discovererCount = DataRepository.boostsInventory.get(Boost.DISCOVERER) ?: 0
                    finderCount = DataRepository.boostsInventory.get(Boost.PAIR_FINDER) ?: 0
                    timeCount = DataRepository.boostsInventory.get(Boost.TIME_MACHINE) ?: 0
                    correctorCount = DataRepository.boostsInventory.get(Boost.CORRECTOR) ?: 0
                }
            }
            .also { stage.addActor(it) }
        boostBar = bottomBar


        // shop board

        val boardSize = scrHeight - topBarGroup.height * 2.5f
        val shopBoardBg = mkGroup().apply { setSize(scrWidth, boardSize) }
            .also { it.posToCenterOf(stage) }

        val shopBoardHeader = Image(get(Img.SHOP_BOARD_HEADER))
            .also { it.sizeByWidth(scrWidth, get(Img.SHOP_BOARD_HEADER)) }
            .also { it.y = boardSize - it.height }
            .also { shopBoardBg.addActor(it) }

        val shopBoardFooter = Image(get(Img.SHOP_BOARD_FOOTER))
            .also {
                // The footer takes the header's height rather than a height from its own texture.
                it.setSize(scrWidth, shopBoardHeader.height)
                it.y = 0f
            }
            .also { shopBoardBg.addActor(it) }

        get(Img.SHOP_BOARD_BG).apply { texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest) }
        // The area between header and footer. The scroll pane below takes exactly this size.
        val shopBoardHelpGroup = mkGroup(get(Img.SHOP_BOARD_BG))
            .also { it.setSize(scrWidth, boardSize - 2 * shopBoardHeader.height) }
            .also { it.y = shopBoardHeader.height }
            .also { shopBoardBg.addActor(it) }
        stage.addActor(shopBoardBg)




        // One table column: the jewel stock, then the four boosts, with a divider between entries.
        // row() after each add starts a new row.
        with(mkTable()) {
            // fill content
            this.add(ShopJewelsStock(scrWidth) { sku ->
                GdxGameCore.core.iabResolver.startBillingProcess(sku) { purchaseSuccess ->
                    if (purchaseSuccess) {
                        handleJewelsPurchase(sku)
                        GdxGameCore.core.iabResolver.consumePurchase(sku)
                    }
                }
            })
            this.row()
            this.add(ShopDivider(scrWidth)).width(scrWidth) // divider
            this.row()
            // PairFinder
            this.add(
                ShopBoostItem(
                    boost = Boost.PAIR_FINDER,
                    screenWidth = scrWidth,
                    image = get(Img.SHOP_FINDER_TILE),
                    title = get(Txt.BOOST_FINDER_TITLE),
                    description = get(Txt.BOOST_FINDER_DESCRIPTION),
                    itemPrice = ShopPriceManager.priceFinder.toString()
                )
                    .also { it.interactionListener = boostItemInteractionListener }
            )
            this.row()
            this.add(ShopDivider(scrWidth)).width(scrWidth) // divider
            this.row()
            // Discoverer
            this.add(
                ShopBoostItem(
                    boost = Boost.DISCOVERER,
                    screenWidth = scrWidth,
                    image = get(Img.SHOP_DISCOVERER_TILE),
                    title = get(Txt.BOOST_DISCOVERER_TITLE),
                    description = get(Txt.BOOST_DISCOVERER_DESCRIPTION),
                    itemPrice = ShopPriceManager.priceDiscoverer.toString()
                )
                    .also { it.interactionListener = boostItemInteractionListener }
            )
            this.row()
            this.add(ShopDivider(scrWidth)).width(scrWidth) // divider
            this.row()
            // Time machine
            this.add(
                ShopBoostUpgradableItem(
                    boost = Boost.TIME_MACHINE,
                    screenWidth = scrWidth,
                    image = get(Img.SHOP_TIME_TILE),
                    title = get(Txt.BOOST_TIME_MACHINE_TITLE),
                    description = get(Txt.BOOST_TIME_MACHINE_DESCRIPTION),
                    levelCaption = "${get(Txt.BOOST_LEVEL_PREFIX)} ${DataRepository.boostValues.get(Boost.TIME_MACHINE) ?: 1}",
                    upgradeCost = ShopPriceManager.priceTimeMachineUpgrade(DataRepository.boostValues.get(Boost.TIME_MACHINE) ?: 1).toString(),
                    itemPrice = ShopPriceManager.priceTimeMachine(DataRepository.boostValues.get(Boost.TIME_MACHINE) ?: 1).toString(),
                    progressA = "${BoostManager.getTimeMachineValueByLevel(1)} ${get(Txt.BOOST_SEC)}",
                    progressB = "${BoostManager.getTimeMachineValueByLevel(2)} ${get(Txt.BOOST_SEC)}",
                    progressC = "${BoostManager.getTimeMachineValueByLevel(3)} ${get(Txt.BOOST_SEC)}",
                    progressD = "${BoostManager.getTimeMachineValueByLevel(4)} ${get(Txt.BOOST_SEC)}",
                    progressE = "${BoostManager.getTimeMachineValueByLevel(5)} ${get(Txt.BOOST_SEC)}",
                    level = DataRepository.boostValues.get(Boost.TIME_MACHINE) ?: 1
                )
                    .also { it.interactionListener = boostItemInteractionListener }
                    .also { timeMachineItem = it }
            )
            this.row()
            this.add(ShopDivider(scrWidth)).width(scrWidth) // divider
            this.row()
            // Corrector
            this.add(
                ShopBoostUpgradableItem(
                    boost = Boost.CORRECTOR,
                    screenWidth = scrWidth,
                    image = get(Img.SHOP_ERRORS_TILE),
                    title = get(Txt.BOOST_CORRECTOR_TITLE),
                    description = get(Txt.BOOST_CORRECTOR_DESCRIPTION),
                    levelCaption = "${get(Txt.BOOST_LEVEL_PREFIX)} ${DataRepository.boostValues.get(Boost.CORRECTOR) ?: 1}",
                    upgradeCost = ShopPriceManager.priceCorrectorUpgrade(DataRepository.boostValues.get(Boost.CORRECTOR) ?: 1).toString(),
                    itemPrice = ShopPriceManager.priceCorrector(DataRepository.boostValues.get(Boost.CORRECTOR) ?: 1).toString(),
                    progressA = "${BoostManager.getCorrectorValueByLevel(1)} ${get(Txt.BOOST_ERR)}",
                    progressB = "${BoostManager.getCorrectorValueByLevel(2)} ${get(Txt.BOOST_ERR)}",
                    progressC = "${BoostManager.getCorrectorValueByLevel(3)} ${get(Txt.BOOST_ERR)}",
                    progressD = "${BoostManager.getCorrectorValueByLevel(4)} ${get(Txt.BOOST_ERR)}",
                    progressE = "${BoostManager.getCorrectorValueByLevel(5)} ${get(Txt.BOOST_ERR)}",
                    level = DataRepository.boostValues.get(Boost.CORRECTOR) ?: 1
                )
                    .also { it.interactionListener = boostItemInteractionListener }
                    .also { correctorItem = it }
            )
            this.row()

            val scrollPaneStyle = ScrollPane.ScrollPaneStyle().apply {
                vScroll = get(Img.SCROLL_BAR_BG).asTextureRegionDrawable()
                vScrollKnob = get(Img.SCROLL_BAR_KNOB).asTextureRegionDrawable()
            }
            // The scroll pane wraps the whole table, so the items scroll inside the board's middle
            // area.
            with (ScrollPane(this, scrollPaneStyle)) {
                this.setSize(shopBoardHelpGroup.width, shopBoardHelpGroup.height)
                this.setScrollbarsVisible(true)
                shopBoardHelpGroup.addActor(this)
            }

        }
    }

    private lateinit var timeMachineItem: ShopBoostUpgradableItem<Boost>
    private lateinit var correctorItem: ShopBoostUpgradableItem<Boost>

    /**
     * The smaller of two heights: one derived from 0.51296294 of the screen width and the counter
     * bar texture's original size, and a cap of 0.10104167 of the screen height. With scrHeight
     * 1920 the cap is 194.
     */
    private fun getTopBarHeight(): Float {
        return min(
            getHeightByWidth(
                scrWidth * 0.51296294f,
                get(Img.GS_COUNTER_BAR).originalWidth,
                get(Img.GS_COUNTER_BAR).originalHeight
            ),
            scrHeight * 0.10104167f
        )
    }

    /**
     * The bottom boost bar reuses the top bar height.
     */
    private fun getBottomBarHeight(): Float { return getTopBarHeight() }

    /** resolves jewels stock purchase */
    private fun handleJewelsPurchase(skuJewels: IABSku) {
        // The when is used as an expression and has no else branch, so it must cover every IABSku
        // value. Adding a new pack fails compilation until it gets an amount here.
        when (skuJewels) {
            IABSku.JEWELS_PACK_1000       -> 1000
            IABSku.JEWELS_PACK_2500       -> 2500
            IABSku.JEWELS_PACK_5000       -> 5000
            IABSku.JEWELS_PACK_10_000     -> 10_000
        }.let { jewelAmount ->
            DataRepository.userJewels.plus(jewelAmount).let { userJewels ->
                DataRepository.updateUserJewels(gameCore, userJewels)
                showJewelsBoughtDialog(jewelsBought = jewelAmount, newJewels = userJewels)
            }
        }
    }

    /** applies the result of a boost purchase or upgrade paid with jewels */
    private fun <T: Boost> applyInternalPurchaseResult(result: InternalBillingProcessor.Result<T>) {
        // Any status other than SUCCESS is reported as not enough jewels.
        if (result.status == InternalBillingProcessor.Status.SUCCESS) {
            updateJewelsLabel(result.balance)
            // The result's flags decide what to refresh: the boost bar count, the upgradable row's
            // level and prices, or both. The jewel label is always set to the returned balance.
            if (result.isInventoryChanged) updateBoostInventoryLabel(result.boost, result.inventory)
            if (result.isLevelChanged) updateBoostLevelUi(result.boost, result.level)
        } else {
            showNotEnoughJewelsDialog()
        }
    }

    /**
     * Called only with the boost from a successful result. A null level leaves the row as it is.
     */
    private fun updateBoostLevelUi(boost: Boost, level: Int?) {
        when (boost) {
            // simple boosts can not be upgraded and do not have levels
            Boost.PAIR_FINDER, Boost.DISCOVERER -> {}

            Boost.TIME_MACHINE -> level?.let {
                timeMachineItem.updateLevel(
                    lvl          = level,
                    lvlCaption   = "${get(Txt.BOOST_LEVEL_PREFIX)} $level",
                    upgradeCost  = ShopPriceManager.priceTimeMachineUpgrade(level).toString(),
                    itemPrice    = ShopPriceManager.priceTimeMachine(level).toString()
                )
            }

            Boost.CORRECTOR -> level?.let {
                correctorItem.updateLevel(
                    lvl          = level,
                    lvlCaption   = "${get(Txt.BOOST_LEVEL_PREFIX)} $level",
                    upgradeCost  = ShopPriceManager.priceCorrectorUpgrade(level).toString(),
                    itemPrice    = ShopPriceManager.priceCorrector(level).toString()
                )
            }
        }
    }

    /**
     * Changes only the count for the boost bought. The other three counts in the bar stay
     * untouched.
     */
    private fun updateBoostInventoryLabel(boost: Boost, inventory: Int) {
        when (boost) {
            Boost.PAIR_FINDER     -> boostBar.applyInventoryParams { finderCount = inventory }
            Boost.DISCOVERER      -> boostBar.applyInventoryParams { discovererCount = inventory }
            Boost.TIME_MACHINE    -> boostBar.applyInventoryParams { timeCount = inventory }
            Boost.CORRECTOR       -> boostBar.applyInventoryParams { correctorCount = inventory }
        }
    }


    private fun updateJewelsLabel(
        newJewelsBalance: Int
    ) {
        jewelsLabel.setText(newJewelsBalance.toString())
    }


    /**
     * Shown for every purchase result that is not SUCCESS.
     */
    private fun showNotEnoughJewelsDialog() {
        SimpleDialog.Builder()
            .setScreenSize(scrWidth, scrHeight)
            .setMessage(get(Txt.SHOP_NOT_ENOUGH_ALERT))
            .setPositiveButton(get(Txt.GENERAL_OK))
            .create().show(stage)
    }

    /**
     * Only YES requests an ad. NO just closes the dialog.
     */
    private fun showRewardDialog() {
        SimpleDialog.Builder()
            .setScreenSize(scrWidth, scrHeight)
            .setMessage(get(Txt.AD_REWARD_QUESTION))
            .setPositiveButton(get(Txt.GENERAL_YES)) { showRewardedAd() }
            .setNegativeButton(get(Txt.GENERAL_NO))
            .create().show(stage)
    }

    private fun showJewelsBoughtDialog(
        jewelsBought: Int,
        newJewels: Int
    ) {
        SimpleDialog.Builder().setScreenSize(scrWidth, scrHeight)
            .setMessage(get(Txt.JEWELS_BOUGHT_MESSAGE) + " ${jewelsBought}")
            .setPositiveButton(get(Txt.GENERAL_OK)) {
                // Updating the label and the fireworks waits for OK, so the counter keeps showing
                // the old balance while the dialog is open.
                updateJewelsLabel(newJewels)
                fireworksForActor(jewelsCounterActor, 10, 1.5f, null)
            }
            .create().show(stage)
    }


    /**
     * Each failure callback logs an analytics event and shows the same error alert. Show and
     * cancel only log.
     */
    private fun showRewardedAd() {
        val showErrorAlert = {
            SimpleDialog.Builder()
                .setScreenSize(scrWidth, scrHeight)
                .setMessage(get(Txt.AD_ERROR_ALERT))
                .setPositiveButton(get(Txt.GENERAL_OK))
                .create().show(stage)
        }
        CoreAdManager.requestRewardedAd(
            object : RewardedAdCallback {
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
                    // MathUtils.random(int, int) includes both ends, so the reward is 10 to 50
                    // jewels. It is only stored here; resume credits it.
                    MathUtils.random(10, 50).also { postponedReward = it }
                    // the reward alert is shown on resume
                }
            }
        )
    }

    /**
     * Clears the pending reward before showing the dialog, so a later resume cannot credit it
     * again.
     */
    private fun showRewardResultDialog(
        rewardAmount: Int
    ) {
        postponedReward = null
        SimpleDialog.Builder().setScreenSize(scrWidth, scrHeight)
            .setMessage("${get(Txt.AD_REWARD_RESULT_MSG)} $rewardAmount")
            .setPositiveButton(get(Txt.GENERAL_OK))
            .setDismissListener { animateNewJewels() }
            .create().show(stage)
    }

    private fun animateNewJewels() {
        // The start value comes from the label text. If the text does not parse as an integer, the
        // animation falls back to a jump.
        val startJewels: Int? = try { Integer.parseInt(jewelsLabel.text.toString()) } catch (e: Exception) { null }
        // Already includes the reward, which resume saved before this dialog.
        val finalJewels: Int = DataRepository.userJewels

        // counts the label up to the final value, one step per timer tick
        fun applyNewJewels(start: Int, final: Int, lastUpdateCallback: (() -> Unit)? = null) {
            var currentJewels = start

            // returns false once the final value is reached
            fun increment(): Boolean {
                // Stops at final rather than passing it. The return value tells the caller whether
                // to schedule another step.
                if (currentJewels + 1 <= final) currentJewels++
                return currentJewels != final
            }

            fun scheduleNextStep() {
                quickTimer(0.05f) {
                    val hasMoreSteps = increment()
                    jewelsLabel.setText(currentJewels.toString())
                    if (hasMoreSteps) {
                        scheduleNextStep()
                    } else {
                        // Writes final explicitly once the steps stop.
                        jewelsLabel.setText(final.toString())
                        lastUpdateCallback?.invoke()
                    }
                }.start()
            }

            scheduleNextStep()
        }

        // An unparsable label gets 12 stars over 1.2 s and then jumps to the final value.
        // Otherwise 10 stars over 1 s, then the count-up.
        if (startJewels == null) fireworksForActor(jewelsCounterActor, 12, 1.2f) { jewelsLabel.setText(finalJewels.toString()) }
        else fireworksForActor(jewelsCounterActor, 10, 1f) { applyNewJewels(startJewels, finalJewels) }
    }

    private fun fireworksForActor(actor: Actor,
                                  starsAmount: Int,
                                  duration: Float,
                                  callback: (() -> Unit)?) {
        // Star sizes fall between 10% and 50% of the actor width: 20 to 100 for a 200-wide
        // counter. The upper bound is also the drift range.
        val starSizeBySize = 0.1f
        val minSearchRadius = actor.width * starSizeBySize
        val maxSearchRadius = actor.width * 0.5f
        val actorPos = Vector2()
        // Turns the local point (0,0) into the actor's bottom-left corner in stage coordinates, so
        // stars spawn over the actor wherever it is nested.
        actor.localToStageCoordinates(actorPos)
        val starsSpawned = mutableListOf<StarActor>()
        for (i in 0 until starsAmount) {
            StarActor
                .create(
                    size = MathUtils.random(minSearchRadius, maxSearchRadius),
                    type = MathUtils.random(0, 1),
                    rotationValue = MathUtils.random(-90f, 90f),
                    rotationDuration = duration)
                .apply { setPosition(
                    MathUtils.random(actorPos.x, actorPos.x + actor.width),
                    MathUtils.random(actorPos.y, actorPos.y + actor.height)
                ) }
                .also { starsSpawned.add(it) }
        }
        // Each star moves up to maxSearchRadius on each axis and grows to 1.2. It starts fading
        // after a random delay. With duration 1.5, fading starts between 0.675 s and 1.125 s and
        // takes 0.375 s.
        for (star in starsSpawned) {
            stage.addActor(star)
            star.beginAnim()
            star.addAction(
                Actions.parallel(
                    Actions.moveTo(
                        MathUtils.random(star.x - maxSearchRadius, star.x + maxSearchRadius),
                        MathUtils.random(star.y - maxSearchRadius, star.y + maxSearchRadius),
                        duration
                    ),
                    Actions.scaleTo(1.2f, 1.2f, duration),
                    Actions.sequence(
                        Actions.delay(MathUtils.random(0.45f * duration, 0.75f * duration)),
                        Actions.fadeOut(0.25f * duration)
                    )
                )
            )
        }
        // Cleanup runs after a fixed 1.125 s, not scaled by duration. The callback runs only after
        // the stars are removed.
        quickTimer(1.125f) {
            starsSpawned.forEach { it.remove() }
            starsSpawned.clear()
            callback?.invoke()
        }.start()
    }


    /**
     * Runs 0.1 s after resume. A pending reward is saved to the repository first; the dialog then
     * shows it and clears it.
     */
    override fun resume() {
        super.resume()
        quickTimer (0.1f) {
            postponedReward?.let {
                val newJewelsValue = DataRepository.userJewels + it
                DataRepository.updateUserJewels(gameCore, newJewelsValue)
                showRewardResultDialog(it)
            }
        }.start()
    }

    /**
     * Disposes this screen before switching. A MAIN parent exits the app instead of opening a
     * screen.
     */
    private fun navigateBack() {
        dispose()
        when (parentScreen) {
            ParentScreen.MAP -> gameCore.screen = MapScreen(gameCore)
            ParentScreen.LEVELS -> with(LevelsScreen) {
                // gameStage is non-null whenever the screen was opened through start(), which
                // checks it.
                LevelsScreen.with(gameCore).setStage(gameStage!!).start()
            }
            else -> Gdx.app.exit() // opened from the main screen: exit the app
        }
    }

    /**
     * Runs the base back handling first, then the same navigation as the back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        navigateBack()
    }


    /**
     * Sits at the end of the class body, so the listener and the other initialized properties
     * above already exist when buildInterface runs.
     */
    init {
        buildInterface()
    }

}
