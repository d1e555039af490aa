/*
 * Callbacks a shop item uses to report buy or upgrade clicks, passing the boost involved.
 */
package net.dravalix.cruise.ui.screens.shop.actors

import net.dravalix.cruise.ui.screens.game.data.Boost

interface BoostItemInteractionListener {
    fun onBuyButtonClicked(boost: Boost)

    fun onUpgradeButtonClicked(boost: Boost)
}
