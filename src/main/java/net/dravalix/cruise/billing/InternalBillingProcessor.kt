package net.dravalix.cruise.billing

import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.ui.screens.game.data.Boost

/**
 * Pays for boosts and boost upgrades with the user's jewels, at ShopPriceManager's prices. The
 * callback runs at once. When the jewels do not cover the price nothing is changed.
 */
object InternalBillingProcessor {

    /** The top boost level; BoostManager has values for levels 1 to 5 only. */
    private const val MAX_LEVEL = 5

    enum class Status { SUCCESS, NOT_ENOUGH_JEWELS, NOT_UPGRADABLE }

    /**
     * balance, inventory and level are the values after the operation (the unchanged ones when it
     * failed); level is null for boosts without levels.
     */
    class Result<T : Boost>(
        val status: Status,
        val boost: T,
        val balance: Int,
        val inventory: Int,
        val level: Int?,
        val isInventoryChanged: Boolean = false,
        val isLevelChanged: Boolean = false
    )

    /** Buys one boost: its price is taken from the jewels and the boost stock grows by one. */
    fun buyItem(boost: Boost, gameCore: GdxGameCore, callback: (Result<Boost>) -> Unit) {
        val jewels = DataRepository.userJewels
        val inventory = DataRepository.boostsInventory[boost] ?: 0
        val level = DataRepository.boostValues[boost]
        val price = when (boost) {
            Boost.PAIR_FINDER -> ShopPriceManager.priceFinder
            Boost.DISCOVERER -> ShopPriceManager.priceDiscoverer
            Boost.TIME_MACHINE -> ShopPriceManager.priceTimeMachine(level ?: 1)
            Boost.CORRECTOR -> ShopPriceManager.priceCorrector(level ?: 1)
        }
        if (jewels < price) {
            callback(Result(Status.NOT_ENOUGH_JEWELS, boost, jewels, inventory, level))
            return
        }
        DataRepository.updateUserJewels(gameCore, jewels - price)
        DataRepository.updateBoost(gameCore, boost, inventory + 1)
        callback(Result(Status.SUCCESS, boost, jewels - price, inventory + 1, level, isInventoryChanged = true))
    }

    /**
     * Raises the level of TIME_MACHINE or CORRECTOR by one, up to MAX_LEVEL; the stock is not
     * changed.
     */
    fun upgradeItem(boost: Boost, gameCore: GdxGameCore, callback: (Result<Boost>) -> Unit) {
        val jewels = DataRepository.userJewels
        val inventory = DataRepository.boostsInventory[boost] ?: 0
        val level = DataRepository.boostValues[boost]
        if (level == null || level >= MAX_LEVEL) {
            callback(Result(Status.NOT_UPGRADABLE, boost, jewels, inventory, level))
            return
        }
        val price = if (boost == Boost.TIME_MACHINE) ShopPriceManager.priceTimeMachineUpgrade(level)
            else ShopPriceManager.priceCorrectorUpgrade(level)
        if (jewels < price) {
            callback(Result(Status.NOT_ENOUGH_JEWELS, boost, jewels, inventory, level))
            return
        }
        DataRepository.updateUserJewels(gameCore, jewels - price)
        DataRepository.updateBoostLevel(gameCore, boost, level + 1)
        callback(Result(Status.SUCCESS, boost, jewels - price, inventory, level + 1, isLevelChanged = true))
    }
}
