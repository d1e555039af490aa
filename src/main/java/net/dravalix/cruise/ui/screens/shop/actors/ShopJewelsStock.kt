/*
 * Builds a libGDX table that shows four jewel packs as a row of captioned tiles above a row of
 * price buttons, framed by margin rows. Every size comes from the screen width through
 * ShopConstSizeUtil. Prices are read from the core's in-app billing resolver during construction.
 * Each button hands its pack's SKU to the caller's buyButtonListener.
 */
package net.dravalix.cruise.ui.screens.shop.actors

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.billing.IABSku
import net.dravalix.cruise.resources.Font.MAIN_FONT_M_PLUS_BLACK_MEDIUM
import net.dravalix.cruise.resources.Font.MAIN_FONT_M_PLUS_BLACK_TITLE
import net.dravalix.cruise.resources.GameSound.CLICK_SOUND
import net.dravalix.cruise.resources.Img.BTN_A_SHOP
import net.dravalix.cruise.resources.Img.BTN_A_SHOP_PRESSED
import net.dravalix.cruise.resources.Img.SHOP_JEWEL_TILE
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.ui.screens.shop.actors.util.ShopConstSizeUtil
import net.dravalix.cruise.ui.util.centerOrigin
import net.dravalix.cruise.ui.util.getHeightByWidth
import net.dravalix.cruise.ui.util.posToCenterHorizontal
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.simple.TableWithBackground
import net.dravalix.cruise.ui.widget.util.WidgetUtil
import net.dravalix.cruise.util.graphics.asTextureRegionDrawable

/**
 * The whole layout is built in init. Each click calls buyButtonListener with the pressed button's
 * SKU, so the caller runs the purchase itself.
 */
class ShopJewelsStock(screenWidth: Float, buyButtonListener: (IABSku) -> Unit) : TableWithBackground() {
    private val tileSize = ShopConstSizeUtil.tileSize(screenWidth)
    private val edgeMargin = ShopConstSizeUtil.edgeMargin(screenWidth)
    /**
     * Splits the width left after four tiles and two edge margins into three equal gaps, so tiles,
     * gaps and margins add up to exactly screenWidth. For a width of 1000, tiles are 205, margins
     * 27 and each gap (1000 - 820 - 54) / 3 = 42.
     */
    private val horizontalDividerWidth =  (screenWidth - (4 * tileSize) - edgeMargin * 2f)/3f
    private val verticalDividerHeight = edgeMargin * 0.8f
    /**
     * Height of a button one tile wide, computed from the button image's original width and
     * height.
     */
    private val buttonHeight = getHeightByWidth(tileSize, get(BTN_A_SHOP).originalWidth, get(BTN_A_SHOP).originalHeight)

    /**
     * Equals the sum of the five row heights set in init (top margin, tiles, vertical divider,
     * buttons, bottom margin), so change them together.
     */
    private fun getMHeight() =  edgeMargin * 2 + verticalDividerHeight + tileSize + buttonHeight

    init {
        setSize(screenWidth, getMHeight())
        val jewel1000Tile = generateJewelTile("1000")
        val jewel2500Tile = generateJewelTile("2500")
        val jewel5000Tile = generateJewelTile("5000")
        val jewel10000Tile = generateJewelTile("10000")

        // Prices are read only once, here. A null from the resolver becomes an empty caption, and
        // a later price change shows only in a newly built instance.
        val jewels1000Price = GdxGameCore.core.iabResolver.getPriceForSku(IABSku.JEWELS_PACK_1000) ?: ""
        val jewels2500Price = GdxGameCore.core.iabResolver.getPriceForSku(IABSku.JEWELS_PACK_2500) ?: ""
        val jewels5000Price = GdxGameCore.core.iabResolver.getPriceForSku(IABSku.JEWELS_PACK_5000) ?: ""
        val jewels10000Price = GdxGameCore.core.iabResolver.getPriceForSku(IABSku.JEWELS_PACK_10_000) ?: ""

        val jewel1000Button = generateButton(jewels1000Price)
        val jewel2500Button = generateButton(jewels2500Price)
        val jewel5000Button = generateButton(jewels5000Price)
        val jewel10000Button = generateButton(jewels10000Price)

        // Each listener plays the click sound, then passes its own SKU to buyButtonListener, then
        // lets ClickListener finish its default handling.
        jewel1000Button.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                CLICK_SOUND.play()
                buyButtonListener(IABSku.JEWELS_PACK_1000)
                super.clicked(event, x, y)
            }
        })

        jewel2500Button.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                CLICK_SOUND.play()
                buyButtonListener(IABSku.JEWELS_PACK_2500)
                super.clicked(event, x, y)
            }
        })

        jewel5000Button.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                CLICK_SOUND.play()
                buyButtonListener(IABSku.JEWELS_PACK_5000)
                super.clicked(event, x, y)
            }
        })

        jewel10000Button.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                CLICK_SOUND.play()
                buyButtonListener(IABSku.JEWELS_PACK_10_000)
                super.clicked(event, x, y)
            }
        })

        // A spacer row holds one empty cell, and its row height supplies the vertical gap.
        row().height(edgeMargin)
        add()

        row().height(tileSize)
        // Only the first cell takes the left edge margin and only the last the right one. The
        // cells between them are spaced by the computed gap.
        add(jewel1000Tile).padLeft(edgeMargin)
        add(jewel2500Tile).padLeft(horizontalDividerWidth)
        add(jewel5000Tile).padLeft(horizontalDividerWidth)
        add(jewel10000Tile).padLeft(horizontalDividerWidth).padRight(edgeMargin)

        row().height(verticalDividerHeight)
        add()

        row().height(buttonHeight)
        // The cell width sets each button's laid-out width to the tile width, which keeps every
        // button under its tile's column.
        add(jewel1000Button).padLeft(edgeMargin).width(tileSize)
        add(jewel2500Button).padLeft(horizontalDividerWidth).width(tileSize)
        add(jewel5000Button).padLeft(horizontalDividerWidth).width(tileSize)
        add(jewel10000Button).padLeft(horizontalDividerWidth).padRight(edgeMargin).width(tileSize)

        row().height(edgeMargin)
        add()
    }

    /**
     * Makes a square group from the jewel tile image with a white caption label as its child.
     */
    private fun generateJewelTile(caption: String): Actor {
        val jewelTile = WidgetUtil.mkGroup(get(SHOP_JEWEL_TILE))
        jewelTile.squareSize(tileSize)
        jewelTile.centerOrigin()

        val jewelTileText = WidgetUtil.mkLabel(caption, get(MAIN_FONT_M_PLUS_BLACK_TITLE), Color.WHITE)
        // The label is centered horizontally on the tile and sits near the bottom: y is 2.75% of
        // tile height, about 5.6 for a 205 tile. Its font is drawn at 0.8 scale.
        jewelTileText.posToCenterHorizontal(jewelTile)
        jewelTileText.centerOrigin()

        jewelTileText.y = (jewelTile.height * 0.0275f)
        jewelTileText.setFontScaleX(0.8f)
        jewelTileText.setFontScaleY(0.8f)

        jewelTileText.setAlignment(Align.center, Align.center)
        jewelTile.addActor(jewelTileText)
        return jewelTile
    }

    private fun generateButton(caption: String): TextButton =
            WidgetUtil.mkTextButton(get(BTN_A_SHOP).asTextureRegionDrawable(), get(BTN_A_SHOP_PRESSED).asTextureRegionDrawable(),
                    get(BTN_A_SHOP).asTextureRegionDrawable(), caption, get(MAIN_FONT_M_PLUS_BLACK_MEDIUM),
                    Color.WHITE, Color.WHITE, Color.WHITE).apply {
                setSize(tileSize * 2, buttonHeight)
            }
}
