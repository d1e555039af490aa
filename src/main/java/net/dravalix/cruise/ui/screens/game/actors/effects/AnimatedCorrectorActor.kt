/*
 * Builds a non-interactive corrector badge over a spinning ray image and animates its cross mark
 * growing and shrinking before the badge shrinks away. Layout and timings are all derived from the
 * width w passed in.
 */
package net.dravalix.cruise.ui.screens.game.actors.effects

import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions.delay
import com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut
import com.badlogic.gdx.scenes.scene2d.actions.Actions.forever
import com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel
import com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy
import com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo
import com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence
import com.badlogic.gdx.scenes.scene2d.ui.Image
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.util.centerOrigin
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.posToCenterVertical
import net.dravalix.cruise.ui.util.sizeByWidth
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground

class AnimatedCorrectorActor (w: Float): GroupWithBackground() {
	
	private val base: Image
	private val	cross: Image
	private val rays: Image

	
	init {
		touchable = Touchable.disabled
		rays = Image(Img.TIME_BOOST_RAYS.get()).apply {
			setSize(w*3f, w*3f)
		}
		base = Image(Img.CORRECTOR_BG.get()).apply {
			sizeByWidth(w, Img.CORRECTOR_BG.get())
			centerOrigin()
		}
		cross = Image(Img.CORRECTOR_CROSS.get()).apply {
			squareSize(w*0.4f)
			centerOrigin()
		}
		


		with(this@AnimatedCorrectorActor){
			// The group takes the CORRECTOR_BG proportions at width w, matching the base, so
			// centering places the base flush with the group.
			sizeByWidth(w, Img.CORRECTOR_BG.get())
			rays.posToCenterOf(this)
			rays.centerOrigin()
			base.posToCenterOf(this)
			cross.posToCenterVertical(this)
			// The cross is 0.4w wide starting at 0.35w, so it spans 0.35w to 0.75w horizontally
			// rather than being centered.
			cross.x = w*0.35f
			addActor(rays)
			addActor(base)
			addActor(cross)
			centerOrigin()
		}
	}

	/**
	 * Timeline: the cross grows to 1.5× from 0.1s to 0.35s, holds, and returns to 1× by 1.0s; the
	 * base starts at 0.75s, fading within 0.2s and halving in scale by 1.0s, which the returned 1
	 * reports. Rays keep rotating 4 degrees per second indefinitely.
	 */
	fun animate(): Float {
		rays.addAction(forever(rotateBy(1f, 0.25f)))
		cross.addAction(
				sequence(
					delay(0.1f),
					scaleTo(1.5f, 1.5f, 0.25f),
					delay(0.4f),
					scaleTo(1f, 1f, 0.25f)
				)
		)
		base.addAction(
				sequence(
						delay(0.75f),
						parallel(
								scaleTo(0.5f, 0.5f, 0.25f),
								fadeOut(0.2f)
						)

				)
		)

		return 1f
	}


}
