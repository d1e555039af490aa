/*
 * Callbacks a screen implements to react to Back and other key presses.
 */
package net.dravalix.cruise.ui.control

interface InputProcessorContract {

    fun onBackPressed()

    fun onKeyPressed(keycode: Int)

}
