package net.dravalix.cruise.billing

/**
 * Boost prices in jewels. Only TIME_MACHINE and CORRECTOR have levels (1 to 5); their prices rise
 * with the level.
 */
object ShopPriceManager {

    val priceFinder: Int = 50
    val priceDiscoverer: Int = 50

    /**
     * One row per boost level: the price of one boost at that level and the price of the upgrade
     * to the next level. Level 5 is the top, so it has no upgrade.
     */
    private val levelPrices = arrayOf(
        //          boost  upgrade
        intArrayOf(   60,     300),  // level 1
        intArrayOf(   70,     600),  // level 2
        intArrayOf(   80,    1000),  // level 3
        intArrayOf(   90,    1500),  // level 4
        intArrayOf(  100,       0)   // level 5
    )

    fun priceTimeMachine(level: Int): Int = levelPrices[level - 1][0]
    fun priceTimeMachineUpgrade(level: Int): Int = levelPrices[level - 1][1]

    fun priceCorrector(level: Int): Int = levelPrices[level - 1][0]
    fun priceCorrectorUpgrade(level: Int): Int = levelPrices[level - 1][1]
}
