/*
 * Builds a bar that lays four boost slots over a background image and fits the bar inside a
 * maximum width and height. The init block takes its size from size() and then places every slot
 * as a fixed fraction of that size. Counts reach the slots only through applyInventoryParams,
 * which edits the shared InventoryParams and then copies all four counts into the matching actors.
 */
package net.dravalix.cruise.ui.common

import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.screens.game.data.Boost
import net.dravalix.cruise.ui.util.getHeightByWidth
import net.dravalix.cruise.ui.util.getWidthByHeight
import net.dravalix.cruise.ui.util.applySize
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground
import net.dravalix.cruise.ui.widget.util.WidgetUtil

class CommonBoostBar(
    private val maxWidth: Float,
    private val maxHeight: Float
) : GroupWithBackground(get(Img.SHOP_BOOST_BAR)) {

    private val discovererBoost: BoostActor
    private val finderBoost: BoostActor
    private val timeBoost: BoostActor
    private val correctorBoost: BoostActor
    /**
     * Holds the counts that are shown; all start at zero, and the actors' inventoryCount is not
     * set until applyInventoryParams runs.
     */
    private val inventoryParams = InventoryParams()

    init {
        // This must run first, because every position and size below is a fraction of width or
        // height.
        applySize(size())
        // All four slots use this one side length, so a bar 1000 wide gives square slots of about
        // 181.3.
        val itemSize = width * 0.1813136f
        val itemBegHeight = height * 0.07752008f

        val discovererGroup = WidgetUtil.mkGroup().apply {
            squareSize(itemSize)
            // Each slot shares the same y and differs only in this x fraction of the bar width, so
            // the four slots sit in one row.
            x = this@CommonBoostBar.width * 0.04997854f
            y = itemBegHeight
        }
        discovererBoost = BoostActor(itemSize, Boost.DISCOVERER).apply {
            posToCenterOf(discovererGroup)
            isActivated = true
        }
        discovererGroup.addActor(discovererBoost)
        addActor(discovererGroup)

        val finderGroup = WidgetUtil.mkGroup().apply {
            squareSize(itemSize)
            x = this@CommonBoostBar.width * 0.28703704f
            y = itemBegHeight
        }
        finderBoost = BoostActor(itemSize, Boost.PAIR_FINDER).apply {
            posToCenterOf(finderGroup)
            isActivated = true
        }
        finderGroup.addActor(finderBoost)
        addActor(finderGroup)

        val timeGroup = WidgetUtil.mkGroup().apply {
            squareSize(itemSize)
            x = this@CommonBoostBar.width * 0.52037036f
            y = itemBegHeight
        }
        timeBoost = BoostActor(itemSize, Boost.TIME_MACHINE).apply {
            posToCenterOf(timeGroup)
            isActivated = true
        }
        timeGroup.addActor(timeBoost)
        addActor(timeGroup)

        val correctorGroup = WidgetUtil.mkGroup().apply {
            squareSize(itemSize)
            x = this@CommonBoostBar.width * 0.75805926f
            y = itemBegHeight
        }
        correctorBoost = BoostActor(itemSize, Boost.CORRECTOR).apply {
            posToCenterOf(correctorGroup)
            isActivated = true
        }
        correctorGroup.addActor(correctorBoost)
        addActor(correctorGroup)
    }

    /**
     * Pins the height to maxHeight first and computes the width from the image's original size;
     * only if that width is over maxWidth does it pin the width to maxWidth and compute the height
     * instead.
     */
    fun size(): Pair<Float, Float> {
        val img = get(Img.SHOP_BOOST_BAR)
        val (compareWidth, compareHeight) = img.originalWidth to img.originalHeight

        val width = getWidthByHeight(
            heightToLimit = maxHeight,
            compareWidth = compareWidth.toFloat(),
            compareHeight = compareHeight.toFloat()
        )

        return if (width > maxWidth) {
            val height = getHeightByWidth(
                widthToLimit = maxWidth,
                compareWidth = compareWidth.toFloat(),
                compareHeight = compareHeight.toFloat()
            )
            maxWidth to height
        } else {
            width to maxHeight
        }
    }

    private fun updateValues() = inventoryParams.run {
        discovererBoost.inventoryCount = discovererCount
        finderBoost.inventoryCount = finderCount
        timeBoost.inventoryCount = timeCount
        correctorBoost.inventoryCount = correctorCount
    }

    /**
     * The block changes the shared params in place, so counts it does not set keep their earlier
     * values, and all four actors are refreshed afterwards.
     */
    fun applyInventoryParams(block: InventoryParams.() -> Unit) {
        inventoryParams.block()
        updateValues()
    }

    class InventoryParams(
        var discovererCount : Int = 0,
        var finderCount     : Int = 0,
        var timeCount       : Int = 0,
        var correctorCount  : Int = 0
    )
}
