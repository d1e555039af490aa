package net.dravalix.cruise.ui.widget.special

import com.badlogic.gdx.scenes.scene2d.Actor

/**
 * A wrapper for Actor with tag
 *
 * @sample taggedWith
 */
class TaggedActor<out T : Actor>(private val actor: T,
    var tag: Any? = null) {

  /**
   * Returns the very actor instance that was wrapped.
   */
  fun unwrapped(): T = actor
}
