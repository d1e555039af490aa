/*
 * A no-argument action that asks the libGDX application to exit.
 */
package net.dravalix.cruise.ui.screens.map

import com.badlogic.gdx.Gdx

object ExitAppAction : () -> Unit {
    override fun invoke() { Gdx.app.exit() }
}
