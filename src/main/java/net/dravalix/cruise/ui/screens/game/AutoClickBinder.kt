/*
 * Attaches a click listener to a boost actor: every tap plays the click sound, but the actor's
 * type goes to the callback only when the boost is both usable and activated.
 */
package net.dravalix.cruise.ui.screens.game

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.util.play
import net.dravalix.cruise.ui.common.BoostActor

internal class AutoClickBinder(private val boostClickListener: (Any) -> Unit) : (BoostActor) -> Unit {

    override fun invoke(boostActor: BoostActor) {
        boostActor.addListener(object : ClickListener() {

            override fun clicked(event: InputEvent, x: Float, y: Float) {
                super.clicked(event, x, y)
                play(GameSound.CLICK_SOUND)
                if (boostActor.canBeUsed && boostActor.isActivated) {
                    boostClickListener.invoke(boostActor.type)
                    // Cleared right after the callback, so further taps do nothing until something
                    // activates the actor again.
                    boostActor.isActivated = false
                }
            }
        })
    }
}
