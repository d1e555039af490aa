/*
 * Plays the click sound and opens the shop screen, telling it that the map is the parent and which
 * stage is current.
 */
package net.dravalix.cruise.ui.screens.map

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.ui.screens.shop.ShopScreen

class ShopButtonListener(private val btnSize: Float,
                         private val screen: MapScreen) : ClickListener() {

    override fun clicked(event: InputEvent?, x: Float, y: Float) {
        GameSound.CLICK_SOUND.play()
        ShopScreen.run { with(screen.gameCore).fromScreen(ShopScreen.ParentScreen.MAP).fromStage(screen.currentStage).start() }
        // Disposal comes last because the shop setup above still reads this screen's game core and
        // current stage.
        screen.dispose()
    }
}
