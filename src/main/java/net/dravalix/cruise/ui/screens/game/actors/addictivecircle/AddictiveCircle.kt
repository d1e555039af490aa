/*
 * Draws three concentric TAP_CIRCLE images and fades them out or in one ring at a time, calling an
 * optional callback when the sequence ends. The rings share the group's center and a centered
 * origin, so they stay concentric when scaled or rotated.
 */
package net.dravalix.cruise.ui.screens.game.actors.addictivecircle

import com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha
import com.badlogic.gdx.scenes.scene2d.actions.Actions.delay
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence
import com.badlogic.gdx.scenes.scene2d.ui.Image
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.util.centerOrigin
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground

class AddictiveCircle(size: Float) : GroupWithBackground() {
	private val circleA: Image
	private val circleB: Image
	private val circleC: Image

	private val aCircleSize: Float
	private val bCircleSize: Float
	private val cCircleSize: Float

	init {
		circleA = Image(Img.TAP_CIRCLE.get())
		// Ring sizes are size, 0.75·size and 0.6·size (0.75 × 0.8); for size 100 that is 100, 75
		// and 60.
		aCircleSize = size
		circleB = Image(Img.TAP_CIRCLE.get())
		bCircleSize = size * .75f
		circleC = Image(Img.TAP_CIRCLE.get())
		cCircleSize = bCircleSize * 0.80f


		squareSize(size)
		with(circleA) {
			squareSize(aCircleSize)
			posToCenterOf(this@AddictiveCircle)
			centerOrigin()
		}
		with(circleB) {
			squareSize(bCircleSize)
			posToCenterOf(this@AddictiveCircle)
			centerOrigin()
		}
		with(circleC) {
			squareSize(cCircleSize)
			posToCenterOf(this@AddictiveCircle)
			centerOrigin()
		}
		addActor(this.circleA)
		addActor(this.circleB)
		addActor(this.circleC)
	}

	/**
	 * alpha with no duration changes instantly, so each ring vanishes at a cycle boundary; with
	 * duration 3 the outer ring goes at 1s, middle at 2s, inner at 3s and the callback runs at 4s,
	 * i.e. total time is 4/3 of duration.
	 */
	fun animateOut(duration: Float, callback: (()->Unit)?=null){
		val cycleDuration = duration/3
		// Clearing pending actions first lets a new call interrupt an unfinished in or out
		// sequence instead of both running at once.
		circleA.clearActions()
		circleB.clearActions()
		circleC.clearActions()

		circleA.addAction(sequence(
				delay(cycleDuration),
				alpha(0f)
		))
		circleB.addAction(sequence(
				delay(cycleDuration*2f),
				alpha(0f)
		))
		circleC.addAction(sequence(
				delay(cycleDuration*3f),
				alpha(0f),
				delay(cycleDuration),
				Actions.run{
					callback?.invoke()
				}
		))
	}

	/**
	 * Mirrors animateOut in reverse order, inner ring first and outer ring last, with the callback
	 * one cycle after the outer ring appears.
	 */
	fun animateIn(duration: Float, callback: (()->Unit)?=null){
		val cycleDuration = duration/3
		circleA.clearActions()
		circleB.clearActions()
		circleC.clearActions()

		circleC.addAction(sequence(
				delay(cycleDuration),
				alpha(1f)
		))
		circleB.addAction(sequence(
				delay(cycleDuration*2f),
				alpha(1f)
		))
		circleA.addAction(sequence(
				delay(cycleDuration*3f),
				alpha(1f),
				delay(cycleDuration),
				Actions.run{
					callback?.invoke()
				}
		))
	}

}
