/*
 * Sizes for the shop strip, as fractions of screen width, plus one fixed divider height.
 */
package net.dravalix.cruise.ui.screens.shop.actors.util

object ShopConstSizeUtil {
    fun smallJewelIconSize(screenWidth: Float): Float = tileSize(screenWidth) * 0.175f
    fun edgeMargin(screenWidth: Float): Float = screenWidth * 0.027f
    const val dividerHeight = 10f

    fun tileSize(screenWidth: Float): Float = screenWidth * 0.205f
}
