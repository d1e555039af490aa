@file:JvmName("TaggedActorKt")

package net.dravalix.cruise.ui.widget.special

import com.badlogic.gdx.scenes.scene2d.Actor

/**
 * Extension function for wrapping Actor with tag
 *
 * @see TaggedActor
 */
infix fun <T : Actor> T.taggedWith(tag: Any?): TaggedActor<T> = TaggedActor(this, tag)
