/*
 * Builds one shop tile for a boost, with the icon at top left, the title and a wrapped description
 * beside it, and a buy button showing a jewel and the price. Layout runs twice. The first pass
 * builds every child only to measure them and replaces the provisional height with the tallest
 * column. The second pass rebuilds the children against that height and attaches them along with
 * the click listener. Buy clicks play a sound and pass the boost to interactionListener when one
 * is set.
 */
package net.dravalix.cruise.ui.screens.shop.actors

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import net.dravalix.cruise.resources.Cl
import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.ui.screens.game.data.Boost
import net.dravalix.cruise.ui.screens.shop.actors.util.ShopConstSizeUtil
import net.dravalix.cruise.ui.util.centerOrigin
import net.dravalix.cruise.ui.util.getHeightByWidth
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground
import net.dravalix.cruise.ui.widget.util.WidgetUtil
import net.dravalix.cruise.ui.widget.util.setWidthWithWrapText
import net.dravalix.cruise.util.graphics.asTextureRegionDrawable

class ShopBoostItem<T: Boost>(
    private val boost: T,
    private val screenWidth: Float,
    private val image: TextureAtlas.AtlasRegion,
    private val title: String,
    private val description: String,
    var itemPrice: String
) : GroupWithBackground() {

    /**
     * When null, buy clicks still play the sound but report nothing.
     */
    var interactionListener: BoostItemInteractionListener? = null

    private val tileSize = ShopConstSizeUtil.tileSize(screenWidth)
    private val edgeMargin = ShopConstSizeUtil.edgeMargin(screenWidth)
    /**
     * The title runs from right of the tile to the right margin. With screenWidth 1000, tileSize
     * 200 and edgeMargin 40, it starts at x 280 and is 720 wide.
     */
    private val titleWidth = screenWidth - (edgeMargin * 3 + tileSize)
    private val verticalDividerHeight = edgeMargin * 0.6f
    private val buttonHeight = getHeightByWidth(
        tileSize,
        get(Img.BTN_A_SHOP).originalWidth,
        get(Img.BTN_A_SHOP).originalHeight
    )

    /**
     * This is a provisional height that initLayout(true) replaces with the measured one.
     */
    private var mHeight = screenWidth * 0.5f

    init {
        initLayout(true)
        // Child sizes do not depend on mHeight, so positions computed from the final height fit.
        initLayout(false)
    }

    private fun initLayout(calculateOnly: Boolean) {

        setSize(screenWidth, mHeight)

        val img = WidgetUtil.mkGroup(image)
        img.squareSize(tileSize)
        img.centerOrigin()
        img.x = edgeMargin
        img.y = mHeight - edgeMargin - img.height

        //title
        val titleLabel = WidgetUtil.mkLabel(title, get(Font.MAIN_FONT_RUBIK_TITLE_NORMAL), get(Cl.WOOD_TEXT_DARK))
        titleLabel.width = titleWidth
        titleLabel.setAlignment(Align.topLeft, Align.topLeft)
        titleLabel.x = edgeMargin * 2 + tileSize
        titleLabel.y = mHeight - titleLabel.height - edgeMargin

        //desc
        val descriptionLabel =
            WidgetUtil.mkLabel(
                description,
                get(Font.MAIN_FONT_OPEN_SANS_TINY_TEXT).also { it.data.markupEnabled = true },
                Color.WHITE
            )
        // The width leaves a column for the buy button. With the numbers above, the description
        // spans 280 to 720 and the button starts at 760, one margin away.
        descriptionLabel.setWidthWithWrapText(screenWidth - tileSize * 2 - edgeMargin * 4)
        descriptionLabel.x = img.right + edgeMargin
        descriptionLabel.y = titleLabel.y - descriptionLabel.height - verticalDividerHeight

        //buy button
        val buyButtonArea = WidgetUtil.mkGroup()
        buyButtonArea.setSize(tileSize, buttonHeight)
        buyButtonArea.x = screenWidth - edgeMargin - buyButtonArea.width
        // The button sits below the title by the same divider gap as the description.
        buyButtonArea.y = titleLabel.y - verticalDividerHeight - buyButtonArea.height

        val btnDrawale = WidgetUtil.mkImageButton(
            get(Img.BTN_B_SHOP).asTextureRegionDrawable(),
            get(Img.BTN_B_SHOP_PRESSED).asTextureRegionDrawable(),
            get(Img.BTN_B_SHOP).asTextureRegionDrawable()
        ).also {
            it.setSize(buyButtonArea.width, buyButtonArea.height)
        }
        buyButtonArea.addActor(btnDrawale)


        //buy button components
        val upliftPartRatio = 0.25f
        val diamondImg = Image(get(Img.JEWEL_ICON))
        diamondImg.squareSize(ShopConstSizeUtil.smallJewelIconSize(screenWidth))
        diamondImg.y = buyButtonArea.height / 2 - diamondImg.height / 2
        // The icon and price ignore touches, so hits reach the image button beneath and bubble to
        // the area's listener.
        diamondImg.touchable = Touchable.disabled

        // itemPrice is read only here during layout, so assigning it after construction leaves the
        // shown price unchanged.
        val priceLabel = WidgetUtil.mkLabel(
            itemPrice,
            get(Font.MAIN_FONT_M_PLUS_BLACK_MEDIUM),
            Color.WHITE
        )
        priceLabel.y = buyButtonArea.height / 2 - priceLabel.height / 2
        priceLabel.touchable = Touchable.disabled

        // Centres the icon, a gap of a quarter icon width, and the price as one block. With an
        // area of 200, an icon of 40 and a price of 80, the sum is 130, so the icon sits at x 35
        // and the price at 85.
        val buyButtonAreaPartsWidthSum = diamondImg.width * (1 + upliftPartRatio) + priceLabel.width
        diamondImg.x = buyButtonArea.width / 2 - buyButtonAreaPartsWidthSum / 2
        priceLabel.x = diamondImg.right + diamondImg.width * upliftPartRatio

        buyButtonArea.addActor(diamondImg)
        buyButtonArea.addActor(priceLabel)

        if (calculateOnly) {
            // The height is the tallest of the icon column, title plus description, and title plus
            // button, each with top and bottom margins.
            mHeight = maxOf(
                img.height + edgeMargin * 2,
                titleLabel.height + descriptionLabel.height + edgeMargin * 2 + verticalDividerHeight,
                titleLabel.height + buttonHeight + edgeMargin * 2 + verticalDividerHeight
            )
        } else {
            // Actors built in the measuring pass are never added.
            addActor(img)
            addActor(titleLabel)
            addActor(buyButtonArea)
            addActor(descriptionLabel)


            buyButtonArea.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    super.clicked(event, x, y)
                    GameSound.CLICK_SOUND.play()
                    interactionListener?.onBuyButtonClicked(boost)
                }
            })
        }

    }
}
