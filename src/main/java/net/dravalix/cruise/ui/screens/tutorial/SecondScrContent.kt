package net.dravalix.cruise.ui.screens.tutorial

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Touchable

import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.screens.game.actors.tile.TileActor
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground
import net.dravalix.cruise.ui.widget.util.WidgetUtil

/**
 * Page 2 of the onboarding, without text: a row of four closed tiles, two pairs, that open pair by
 * pair. Like every other page it arms the Next button after 1.5 seconds.
 */
internal class SecondScrContent(
    private val owner: OnboardingTutorial,
    private val bg: GroupWithBackground
) : () -> Actor {

    override fun invoke(): Actor {
        val tileSize = bg.height * 0.1f
        val tiles = listOf(Img.COMMON_ICON_A, Img.COMMON_ICON_B, Img.COMMON_ICON_B, Img.COMMON_ICON_A).mapIndexed { i, icon ->
            TileActor.builder().size(tileSize).icon(get(icon)).build().apply {
                // The tiles ignore touches; the timers below open them.
                touchable = Touchable.disabled
                x = i * tileSize * 1.1f
            }
        }
        val row = WidgetUtil.mkGroup().apply { setSize(tileSize * 4.3f, tileSize) }
        tiles.forEach(row::addActor)

        owner.quickTimer(0.5f) { tiles[0].openTile(); tiles[3].openTile() }.start()
        owner.quickTimer(1f) { tiles[1].openTile(); tiles[2].openTile() }.start()
        owner.quickTimer(1.5f) { owner.activateButton() }.start()

        return row
    }
}
