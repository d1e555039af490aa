/*
 * A shop list row for one boost, drawn as a tile image with a level caption, a title, a five-cell
 * level bar, a description, and jewel-priced upgrade and buy buttons. The constructor lays the row
 * out twice: the first pass only measures the row height, and the second rebuilds every actor
 * against that height and attaches them. Clicks on either button play a sound and pass the boost
 * to the optional interactionListener. updateLevel stores new values, then refreshes the captions
 * and the bar, and removes the upgrade button once the level reaches 5.
 */
package net.dravalix.cruise.ui.screens.shop.actors

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

import net.dravalix.cruise.resources.Cl
import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.ui.screens.game.data.Boost
import net.dravalix.cruise.ui.screens.shop.actors.util.ShopConstSizeUtil
import net.dravalix.cruise.ui.util.getHeightByWidth
import net.dravalix.cruise.ui.util.centerOrigin
import net.dravalix.cruise.ui.util.posToCenterHorizontal
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.sizeByWidth
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground
import net.dravalix.cruise.ui.widget.simple.TableWithBackground
import net.dravalix.cruise.ui.widget.util.setWidthWithWrapText
import net.dravalix.cruise.ui.widget.util.WidgetUtil
import net.dravalix.cruise.util.graphics.asTextureRegionDrawable

/**
 * The boost is never read here; it is only handed back through the listener callbacks. level is
 * the number of filled bar cells, and the filled cell at index 0..4 shows progressA..progressE.
 */
class ShopBoostUpgradableItem<T : Boost>(
    private val boost: T,
    private val screenWidth: Float,
    private val image: TextureAtlas.AtlasRegion,
    private val title: String,
    private val description: String,
    var levelCaption: String,
    var upgradeCost: String,
    var itemPrice: String,
    var progressA: String,
    var progressB: String,
    var progressC: String,
    var progressD: String,
    var progressE: String,
    var level: Int
) : GroupWithBackground() {

    /**
     * Both layout passes assign these fields; the actors from the second pass are the ones kept
     * and later changed by requestReLayout.
     */
    private var boostProgressBar: TableWithBackground? = null

    private var upgradeButton: GroupWithBackground? = null
    private var buyButton: GroupWithBackground? = null

    private var upgradeBtnLabel: Label? = null
    private var buyBtnLabel: Label? = null
    private var levelLabel: Label? = null

    private val tileSize = ShopConstSizeUtil.tileSize(screenWidth)
    private val edgeMargin = ShopConstSizeUtil.edgeMargin(screenWidth)
    /**
     * The title runs from x = 2·edgeMargin + tileSize to screenWidth − edgeMargin, right of the
     * image column.
     */
    private val titleWidth = screenWidth - (edgeMargin * 3 + tileSize)
    private val verticalDividerHeight = edgeMargin * 0.6f
    /**
     * The button height comes from the tile width and the shop button texture's original width and
     * height.
     */
    private val buttonHeight = getHeightByWidth(
        tileSize,
        get(Img.BTN_A_SHOP).originalWidth,
        get(Img.BTN_A_SHOP).originalHeight
    )

    /**
     * This is only a starting value for the measuring pass, which adds up actor heights and never
     * reads it; that pass then replaces it.
     */
    private var mHeight: Float = 0.5f * screenWidth

    var interactionListener: BoostItemInteractionListener? = null

    init {
        // The first pass only measures the height, the second one builds the actors with it.
        initLayout(true)
        initLayout(false)
    }

    /**
     * Y positions are counted down from the top edge (mHeight), so a wrong height shifts
     * everything vertically; for that reason the init block calls this first with calculateOnly =
     * true.
     */
    private fun initLayout(calculateOnly: Boolean) {
        setSize(screenWidth, mHeight)

        val imgBackground = WidgetUtil.mkGroup(image)
        squareSize(imgBackground, tileSize)
        centerOrigin(imgBackground)
        imgBackground.setX(edgeMargin)
        imgBackground.setY(mHeight - edgeMargin - imgBackground.height)

        levelLabel = WidgetUtil.mkLabel(levelCaption, get(Font.MAIN_FONT_M_PLUS_BLACK_TITLE), Color.WHITE).apply {
            posToCenterHorizontal(this, imgBackground)
            centerOrigin(this)
            // The slightly negative y pushes the level caption just below the image's bottom edge.
            setY(-(imgBackground.height * 0.05f))
            setFontScale(0.6f)
            setAlignment(Align.center)
        }.also { lbl -> imgBackground.addActor(lbl) }

        val lblTitle = WidgetUtil.mkLabel(title, get(Font.MAIN_FONT_RUBIK_TITLE_NORMAL), get(Cl.WOOD_TEXT_DARK)).apply {
            setWidth(titleWidth)
            setAlignment(Align.topLeft)
            setX(edgeMargin * 2f + tileSize)
            setY(mHeight - height - edgeMargin)
        }

        boostProgressBar = WidgetUtil.mkTable(get(Img.SHOP_BOOST_PROGRESS_BAR_BG)).apply {
            // The width leaves room for the image column on the left and the button column on the
            // right, each one tileSize plus margins.
            sizeByWidth(this, screenWidth - tileSize * 2f - edgeMargin * 4f, get(Img.SHOP_BOOST_PROGRESS_BAR_BG))
            setX(edgeMargin * 2f + tileSize)
            // The bar sits one divider below the title.
            setY(mHeight - height - edgeMargin - verticalDividerHeight - lblTitle.height)

            createProgress(this)
        }

        upgradeButton = WidgetUtil.mkGroup().apply {
            setSize(tileSize, buttonHeight)
            setX(screenWidth - edgeMargin - width)
            // The upgrade button is top-aligned with the progress bar in the right column.
            setY(boostProgressBar!!.y)
        }.also { button ->
            WidgetUtil.mkImageButton(
                asTextureRegionDrawable(get(Img.BTN_A_SHOP)),
                asTextureRegionDrawable(get(Img.BTN_A_SHOP_PRESSED)),
                asTextureRegionDrawable(get(Img.BTN_A_SHOP))
            ).apply {
                setSize(button.width, button.height)
            }.also {
                button.addActor(it)

                val lblMaxUpgrade = WidgetUtil.mkLabel(get(Txt.UPGRADE_TITLE), get(Font.MAIN_FONT_M_PLUS_BLACK_TINY), Color.WHITE)
                lblMaxUpgrade.setAlignment(Align.center)
                lblMaxUpgrade.let { lbl ->
                    posToCenterHorizontal(lbl, button)
                    // The caption sits near the button's top, and its y is reused below to centre
                    // the cost row in the space beneath it.
                    lbl.setY(button.height - (lbl.height * 1.25f))
                    centerOrigin(lbl)
                    lbl.touchable = Touchable.disabled
                }
                val lblMaxUpgradeBottomY = lblMaxUpgrade.y
                button.addActor(lblMaxUpgrade)

                val jewelIcon = Image(get(Img.JEWEL_ICON)).apply {
                    squareSize(this, ShopConstSizeUtil.smallJewelIconSize(screenWidth))
                    // The icon is centred in the band under the caption and nudged up by 10% of
                    // its height; the cost label uses the same formula.
                    setY(lblMaxUpgradeBottomY / 2f - height / 2f + height * 0.1f)
                }.also { s -> s.touchable = Touchable.disabled }

                WidgetUtil.mkLabel(upgradeCost, get(Font.MAIN_FONT_M_PLUS_BLACK_MEDIUM), Color.WHITE).apply {
                    setY(lblMaxUpgradeBottomY / 2f - height / 2f + height * 0.1f)
                }.also {
                    // Overlays ignore touches, so hits fall through to the image button, which
                    // shows its pressed drawable, and the event bubbles to the group's listener.
                    it.touchable = Touchable.disabled
                    upgradeBtnLabel = it
                }.also { label ->
                    jewelIcon.setX(button.width / 2f - ((jewelIcon.width * 1.25f) + label.width) / 2f)
                    // The icon plus a quarter-icon gap plus the label are centred as one block;
                    // for example, with button 100, icon 20 and label 40, the icon spans 17.5–37.5
                    // and the label 42.5–82.5, which centres the block on 50.
                    label.setX(jewelIcon.right + jewelIcon.width * 0.25f)

                    button.addActor(jewelIcon)
                    button.addActor(label)
                }
            }
        }

        buyButton = WidgetUtil.mkGroup().apply {
            setSize(tileSize, buttonHeight)
            setX(screenWidth - edgeMargin - width)
            // The buy button sits one divider below the upgrade button in the same column.
            setY(upgradeButton!!.y - verticalDividerHeight - height)
        }.also { button ->
            WidgetUtil.mkImageButton(
                asTextureRegionDrawable(get(Img.BTN_B_SHOP)),
                asTextureRegionDrawable(get(Img.BTN_B_SHOP_PRESSED)),
                asTextureRegionDrawable(get(Img.BTN_B_SHOP))
            ).apply {
                setSize(button.width, button.height)
            }.also {
                button.addActor(it)

                val jewelIcon = Image(get(Img.JEWEL_ICON)).apply {
                    squareSize(this, ShopConstSizeUtil.smallJewelIconSize(screenWidth))
                    // With no caption on this button, the icon and price are centred on its full
                    // height.
                    setY(button.height / 2f - height / 2f)
                }.also { s -> s.touchable = Touchable.disabled }

                WidgetUtil.mkLabel(itemPrice, get(Font.MAIN_FONT_M_PLUS_BLACK_MEDIUM), Color.WHITE).apply {
                    setY(button.height / 2f - (height / 2f))
                }.also {
                    it.touchable = Touchable.disabled
                    buyBtnLabel = it
                }.also { label ->
                    jewelIcon.setX(button.width / 2f - ((jewelIcon.width * 1.25f) + label.width) / 2f)
                    label.setX(jewelIcon.right + jewelIcon.width * 0.25f)

                    button.addActor(jewelIcon)
                    button.addActor(label)
                }
            }
        }

        // Markup is enabled on the font data so that markup tags in the description are parsed
        // rather than printed.
        val lblDescription = WidgetUtil.mkLabel(description, get(Font.MAIN_FONT_OPEN_SANS_TINY_TEXT).apply { data.markupEnabled = true }, Color.WHITE).apply {
            setWidthWithWrapText(screenWidth - tileSize * 2f - edgeMargin * 4f)
            setX(imgBackground.right + edgeMargin)
            // The description is placed below the bar, after wrapping has given the label its
            // final height.
            setY(boostProgressBar!!.y - height - verticalDividerHeight)
        }

        if (calculateOnly) {
            // The image column needs its tile plus the top and bottom margins.
            val mHeight1 = imgBackground.height
            // The text column stacks the title, bar and description with two margins and two
            // dividers.
            val mHeight2 = lblTitle.height + boostProgressBar!!.height +
                lblDescription.height +
                edgeMargin * 2f + verticalDividerHeight * 2f

            // The button column stacks the title height, both buttons, two margins and two
            // dividers.
            val mHeight3 = lblTitle.height + buttonHeight * 2f + edgeMargin * 2f + verticalDividerHeight * 2f

            // The tallest of the three columns becomes the row height; for example, with 140, 180
            // and 160 the row is 180 high.
            mHeight = listOf(mHeight1 + edgeMargin * 2f, mHeight2, mHeight3).maxOrNull()!!
        } else {
            addActor(imgBackground)
            addActor(lblTitle)
            addActor(boostProgressBar)
            addActor(upgradeButton)
            addActor(buyButton)
            addActor(lblDescription)

            // This runs after the buttons are attached, so at level 5 the upgrade button can be
            // removed from the group and its spot given to the buy button.
            updateUpgradeAvailability()

            // The listener sits on the wrapping group, not on the image button, and fires for
            // clicks on any of its children.
            upgradeButton!!.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    super.clicked(event, x, y)

                    play(GameSound.CLICK_SOUND)

                    // With no listener set, a click only plays the sound.
                    interactionListener?.onUpgradeButtonClicked(boost)
                }
            })

            buyButton!!.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    super.clicked(event, x, y)

                    play(GameSound.CLICK_SOUND)

                    interactionListener?.onBuyButtonClicked(boost)
                }
            })
        }
    }

    private fun createProgress(container: TableWithBackground) {
        // Each cell takes 87.5% of a fifth of the width, and the rest is split into six equal
        // gaps; for example, a 400 wide bar gives 70 wide cells and gaps of (400 − 350) / 6 ≈
        // 8.33.
        val progressTileWidth = (container.width * 0.2f) * 0.875f
        val progressTileMargin = (container.width - (progressTileWidth * 5)) / 6f

        // Empty spacer cells supply the gaps: one before the first tile and one after every tile.
        container.add().width(progressTileMargin)
        for (i in 0 until level) {
            container.add(generateFilledProgressTile(i, progressTileWidth)).width(progressTileWidth)
            container.add().width(progressTileMargin)
        }

        // Empty cells pad the bar to five tiles; for example, level 2 gives two filled cells and
        // three empty ones.
        if (level < 5) {
            for (s in 0 until (5 - level)) {
                container.add(generateEmptyProgressTile(progressTileWidth)).width(progressTileWidth)
                container.add().width(progressTileMargin)
            }
        }
    }

    private fun generateFilledProgressTile(position: Int, w: Float): Actor {
        return WidgetUtil.mkGroup(get(Img.SHOP_BOOST_PROGRESS_BAR_FILLER)).apply {
            sizeByWidth(this, w, get(Img.SHOP_BOOST_PROGRESS_BAR_FILLER))
            centerOrigin(this)
        }.also {
            // The tile index selects which constructor string labels the filled cell.
            val text = when (position) {
                0 -> progressA
                1 -> progressB
                2 -> progressC
                3 -> progressD
                4 -> progressE
                else -> "..."
            }

            WidgetUtil.mkLabel(text, get(Font.MAIN_FONT_M_PLUS_BLACK_TINY), Color.WHITE).apply {
                posToCenterOf(this, it)
                setAlignment(Align.center)
            }.also { lbl -> it.addActor(lbl) }
        }
    }

    private fun generateEmptyProgressTile(w: Float): Actor {
        return WidgetUtil.mkGroup(get(Img.SHOP_BOOST_PROGRESS_BAR_CELL)).apply {
            sizeByWidth(this, w, get(Img.SHOP_BOOST_PROGRESS_BAR_CELL))
            centerOrigin(this)
        }
    }

    /**
     * Only the texts and the bar are refreshed; actor positions and sizes are left as they were.
     */
    private fun requestReLayout() {
        updateUpgradeAvailability()

        levelLabel?.setText(levelCaption)
        upgradeBtnLabel?.setText(upgradeCost)
        buyBtnLabel?.setText(itemPrice)

        // Clearing the children also removes the Table's cells, so createProgress rebuilds the bar
        // from the current level without adding cells twice.
        boostProgressBar?.clearChildren()
        boostProgressBar?.let { tbl -> createProgress(tbl) }
    }

    private fun updateUpgradeAvailability() {
        // At the top level the upgrade button leaves the group and the buy button takes over its
        // position. Later calls move the buy button to the same stored coordinates again.
        if (level == 5) {
            val x = upgradeButton!!.x
            val y = upgradeButton!!.y

            upgradeButton!!.remove()

            buyButton!!.setX(x)
            buyButton!!.setY(y)
        }
    }

    /**
     * The fields must be assigned before requestReLayout runs, because it reads them to rebuild
     * the captions and the bar.
     */
    fun updateLevel(lvl: Int, lvlCaption: String, upgradeCost: String, itemPrice: String) {
        this.level = lvl
        this.levelCaption = lvlCaption
        this.upgradeCost = upgradeCost
        this.itemPrice = itemPrice

        requestReLayout()
    }
}
