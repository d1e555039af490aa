/*
 * Builds a square boost button: a centered icon sized to 90% of the actor, with a small count
 * label near the icon's lower right. The icon is chosen per Boost value and, like the font, is
 * read from loaded resource bundles, so construction throws if those modules are not loaded.
 * Setting inventoryCount rewrites the label, and setting isActivated fades the whole actor between
 * full and 35% opacity.
 */
package net.dravalix.cruise.ui.common

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align

import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.screens.game.data.Boost
import net.dravalix.cruise.ui.util.centerOrigin
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground
import net.dravalix.cruise.ui.widget.util.WidgetUtil

class BoostActor(val size: Float, val type: Boost, inventoryCount: Int = 0) : GroupWithBackground() {
    /**
     * With size 100 the body is 90, and the icon group gets that square.
     */
    private val bodySize
        get() = size * BODY_SIZE_MULTIPLIER

    /**
     * Every assignment, including the one in init, starts a new half-second alpha action;
     * PAIR_FINDER starts dimmed and every other type fully visible.
     */
    var isActivated = false
        set(value) {
            field = value
            val targetAlpha = if (value) 1f else 0.35f
            addAction(Actions.alpha(targetAlpha, 0.5f))
        }

    /**
     * The constructor value goes straight into the field without running the setter, so the label
     * can be built later in initUi; assigning before initUi would touch the uninitialized label.
     */
    var inventoryCount: Int = inventoryCount
        set(value) {
            field = value
            updateInventoryValueUi()
        }
    private lateinit var label: Label

    /**
     * A count of zero or below makes the boost unusable.
     */
    val canBeUsed
        get() = inventoryCount > 0

    init {
        squareSize(size)

        initUi()

        isActivated = when(type) {
            Boost.TIME_MACHINE -> true
            Boost.CORRECTOR -> true
            Boost.DISCOVERER -> true
            Boost.PAIR_FINDER -> false
        }
    }

    private fun initUi() {
        val region = when (type) {
            Boost.DISCOVERER -> Img.BOOST_PAIR.get()
            Boost.PAIR_FINDER -> Img.BOOST_FINDER.get()
            Boost.TIME_MACHINE -> Img.BOOST_TIME.get()
            Boost.CORRECTOR -> Img.BOOST_ERRORS.get()
        }
       
        val image = WidgetUtil.mkGroup(region).apply {
            squareSize(bodySize)
            posToCenterOf(this@BoostActor)
            centerOrigin()
        }
       
        // For a 90-unit icon, this box sits at about (53, 4.8) with sides of about 32.7 in the
        // icon's own coordinates, and it only positions the label.
        val bg = Rectangle().apply {
            x = image.width * 0.58928573f // left indent
            y = image.height * 0.05357143f // bottom indent
            width = image.width * 0.36309522f
            height = image.height * 0.36309522f
        }
        label = WidgetUtil.mkLabel(inventoryCount.toString(), Font.MAIN_FONT_M_PLUS_BLACK_TINY.get(), Color.WHITE)
            .also {
                it.posToCenterOf(bg, true)
                it.setAlignment(Align.center)
            }
            .also { image.addActor(it) }

        addActor(image)
    }

    private fun updateInventoryValueUi() {
        label.setText(inventoryCount.toString())
    }

    companion object {
        private const val BODY_SIZE_MULTIPLIER = 0.9f
    }
}
