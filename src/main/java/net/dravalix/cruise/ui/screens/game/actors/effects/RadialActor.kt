/*
 * Draws a RadialSprite across the actor's bounds, tinted by the actor's color, and can step the
 * sprite's angle through a full turn in small increments.
 */
package net.dravalix.cruise.ui.screens.game.actors.effects

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions.delay
import com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence
import net.dravalix.cruise.ui.graphics.RadialSprite

class RadialActor(region: TextureAtlas.AtlasRegion): Actor() {

	private val radialSprite = RadialSprite(region).apply { angle = -1f }

	init {
		touchable = Touchable.disabled
	}

	fun animate(): Float{
		// Twenty-five steps of 359/25 ≈ 14.36 degrees move the angle from −1 to −360, one step
		// every 0.01s, so the returned duration is 0.25s.
		val duration =0.01f
		addAction(
				repeat(25,
				sequence(
					delay(duration),
					Actions.run { radialSprite.angle -= 359f/25 }
				)
			))
		return duration*25
	}

	override fun draw(batch: Batch?, parentAlpha: Float) {
		val col = color
		// Multiplying by parentAlpha lets fades on parent groups apply to this sprite; the batch
		// is assumed non-null.
		batch!!.setColor(col.r, col.g, col.b, col.a * parentAlpha)
		radialSprite.draw(batch, x,y, width, height)
	}
}
