/*
 * Draws a full-width shop divider from the divider image at ShopConstSizeUtil's fixed height. The
 * image's texture is switched to nearest filtering before the group receives it.
 */
package net.dravalix.cruise.ui.screens.shop.actors.util

import com.badlogic.gdx.graphics.Texture

import net.dravalix.cruise.resources.Img.SHOP_ITEM_DIVIDER
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground

class ShopDivider(screenWidth: Float) : GroupWithBackground(get(SHOP_ITEM_DIVIDER).apply {
    texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
}) {
    init {
        setSize(screenWidth, ShopConstSizeUtil.dividerHeight)
    }
}
