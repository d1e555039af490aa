package net.dravalix.cruise.ui.control

import com.badlogic.gdx.InputAdapter

/**
 * An input processor whose callbacks all do nothing and return false; subclasses override only
 * the ones they need.
 */
open class InputProcessorCompact : InputAdapter()
