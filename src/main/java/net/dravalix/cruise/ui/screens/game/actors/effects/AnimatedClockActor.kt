/*
 * Builds a non-interactive clock badge over a larger ray image and, when animated, turns its two
 * hands while the rays spin endlessly. The rays are added first so they sit behind the clock face,
 * and the minute hand is added last so it draws over the hour hand.
 */
package net.dravalix.cruise.ui.screens.game.actors.effects

import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions.forever
import com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy
import com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo
import com.badlogic.gdx.scenes.scene2d.ui.Image
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.util.centerOrigin
import net.dravalix.cruise.ui.util.getWidthByHeight
import net.dravalix.cruise.ui.util.posToCenterHorizontal
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground

class AnimatedClockActor (size: Float): GroupWithBackground() {
	
	private val clockBase: Image
	private val	clockMinuteArrow: Image
	private val	clockHourArrow: Image
	private val rays: Image
	
	private val minuteArrowHeight = size*0.4f
	/**
	 * Arrow width keeps the CLOCK_ARROW texture's proportions at the minute-hand height, and the
	 * shorter hour hand reuses that width.
	 */
	private val arrowWidth = getWidthByHeight(
			minuteArrowHeight,
			Img.CLOCK_ARROW.get().originalWidth,
			Img.CLOCK_ARROW.get().originalHeight)
	private val hourArrowHeight = minuteArrowHeight*0.6f


	
	init {
		touchable = Touchable.disabled
		clockBase = Image(Img.CLOCK.get()).apply {
			setSize(size, size)
			centerOrigin()
		}
		clockHourArrow = Image(Img.CLOCK_ARROW.get()).apply {
			setSize(arrowWidth, hourArrowHeight)
		}
		clockMinuteArrow = Image(Img.CLOCK_ARROW.get()).apply {
			setSize(arrowWidth, minuteArrowHeight)
		}
		rays = Image(Img.TIME_BOOST_RAYS.get()).apply {
			setSize(size*3f, size*3f)
		}


		// The group must be sized before centerOrigin and the placement below, since both read its
		// width and height.
		squareSize(size)
		with(this@AnimatedClockActor){
			rays.posToCenterOf(this)
			rays.centerOrigin()
			addActor(rays)
			addActor(clockBase)
			centerOrigin()
			// arrows pivot a little above their bottom edge, placed at the clock's center
			val arrowDisplacement =  height*0.1f
			with(clockHourArrow){
				posToCenterHorizontal(this@AnimatedClockActor)
				y = this@AnimatedClockActor.originY-arrowDisplacement
				setOrigin(width/2f, arrowDisplacement)
			}
			addActor(clockHourArrow)
			with(clockMinuteArrow){
				posToCenterHorizontal(this@AnimatedClockActor)
				y = this@AnimatedClockActor.originY-arrowDisplacement
				setOrigin(width/2f, arrowDisplacement)
			}
			addActor(clockMinuteArrow)
		}
	}

	/**
	 * Rays rotate 1 degree every 0.25s, 4 degrees per second, with no end; the returned 1 is the
	 * hands' 1-second duration, while the hour hand ends at 7.5 degrees and the minute hand at 90.
	 */
	fun animate(): Float{
		rays.addAction(forever(rotateBy(1f, 0.25f)))
		clockHourArrow.addAction(rotateTo(30F/4f, 1f))
		clockMinuteArrow.addAction(rotateTo(30f*3f, 1f))

		return 1f
	}

}
