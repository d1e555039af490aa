/*
 * A scene2d TemporalAction that moves a float from startValue to endValue over the duration and
 * reports each step to a callback.
 */
package net.dravalix.cruise.util.actions

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction
import kotlin.math.abs

class AnimatedFloatValueAction(
    var startValue: Float,
    var endValue: Float,
    duration: Float,
    private val animationCallback: (currentValue: Float) -> Unit
) :
    TemporalAction(duration) {

    /**
     * Distance and direction are computed once from the constructor values.
     */
    private var distance = abs(endValue - startValue)
    private var direction: Direction =
        if (this.startValue < this.endValue) Direction.FROM_LEFT_TO_RIGHT else Direction.FROM_RIGHT_TO_LEFT

    override fun update(percent: Float) {
        // For example, start 10 and end 4 give distance 6, right-to-left; at percent 0.5 the
        // callback gets 10 - 3 = 7.
        val distanceWithSign = (if (direction == Direction.FROM_LEFT_TO_RIGHT) {
            -distance
        } else {
            distance
        }) * percent
        animationCallback(this.startValue - distanceWithSign)
    }

    private enum class Direction {
        FROM_LEFT_TO_RIGHT,
        FROM_RIGHT_TO_LEFT
    }
}
