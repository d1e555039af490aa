/*
 * Assembles the map from two image halves sized to the screen height and fades the whole group for
 * zooming. The width comes from the left half's original size via getWidthByHeight and zoomed with
 * 2f. The left half sits at the origin and the right half at the right edge. zoomIn and zoomOut
 * share the zoomedIn flag, so repeated calls do not stack fade actions.
 */
package net.dravalix.cruise.ui.screens.map.actors

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.util.getWidthByHeight
import net.dravalix.cruise.ui.util.sizeByHeight
import net.dravalix.cruise.ui.util.zoomed

class CombinedMapActor(screenHeight: Float) : Group() {
    private val mMapHeight: Float
    private val mMapWidth: Float

    private var zoomedIn = false

    init {
        mMapHeight = screenHeight
        mMapWidth = zoomed(
            getWidthByHeight(
                screenHeight,
                get(Img.MAP_LEFT_PART).originalWidth,
                get(Img.MAP_LEFT_PART).originalHeight
            ), 2f
        )
        setSize(mMapWidth, screenHeight)

        Image(get(Img.MAP_LEFT_PART)).let {
            it.sizeByHeight(height, get(Img.MAP_LEFT_PART))
            it.setPosition(0f, 0f)
            addActor(it)
        }

        Image(get(Img.MAP_RIGHT_PART)).let {
            it.sizeByHeight(height, get(Img.MAP_RIGHT_PART))
            // The right half is pinned one unit short of the group's right edge.
            it.setPosition(width - it.width - 1f, 0f)
            addActor(it)
        }
    }

    fun zoomIn() {
        if (!zoomedIn) {
            addAction(Actions.sequence(Actions.delay(0.2f), Actions.fadeOut(0.175f)))
            zoomedIn = true
        }
    }

    fun zoomOut() {
        // Also fades in when the flag is false but alpha is below 1, so the map comes back
        // whenever it is not fully opaque.
        if (zoomedIn || color.a != 1f) {
            addAction(Actions.fadeIn(0.25f))
            zoomedIn = false
        }
    }


}
