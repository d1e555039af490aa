/*
 * Shows a star image with a larger flare on top and rotates the two in opposite directions when
 * started. Instances come only from create, which chooses the star texture by type.
 */
package net.dravalix.cruise.ui.screens.game.actors.effects

import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo
import com.badlogic.gdx.scenes.scene2d.ui.Image
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.util.centerOrigin
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.ui.widget.simple.GroupWithBackground

class StarActor private constructor(
		private val rotationValue: Float = 180f,
		private val rotationDuration: Float = 1f,
		private val texture: TextureAtlas.AtlasRegion,
		private val size: Float
		):GroupWithBackground(){

	private var star: Actor
	private var flare: Actor
	/**
	 * The flare turns twice as far the other way and 1.2× slower; for 180 degrees over 1s the star
	 * reaches 180 at 1s and the flare reaches −360 at 1.2s.
	 */
	private val flareRotationValue= -rotationValue*2
	private val flareRotationDuration= rotationDuration*1.2f

	companion object{
		fun create(size: Float, type:Int, rotationValue: Float, rotationDuration: Float)
				= StarActor( rotationValue, rotationDuration, (if(type==0) Img.STAR_A else Img.STAR_B).get(), size)
	}

	init {
		setSize(size, size)
		centerOrigin()
		star = Image(texture).apply {
			squareSize(size)
			posToCenterOf(this@StarActor)
			centerOrigin()
		}
		flare = Image(Img.FLARE.get()).apply {
			// The flare is three times the star's size and added after it, so it overlaps the star
			// and extends past the group bounds.
			squareSize(size*3f)
			posToCenterOf(this@StarActor)
			centerOrigin()
		}
		addActor(star)
		addActor(flare)
	}

	/**
	 * rotateTo targets absolute angles, so a second call after the first completes causes no
	 * further rotation.
	 */
	fun beginAnim(){
		star.addAction(rotateTo(rotationValue, rotationDuration))
		flare.addAction(rotateTo(flareRotationValue, flareRotationDuration))
	}

}
