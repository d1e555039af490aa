/*
 * Hands a resource module to the loading screen, bound to the game core, with an optional
 * follow-up callback.
 */
package net.dravalix.cruise.ui.screens.loading.util

import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.resources.ResModule
import net.dravalix.cruise.ui.screens.loading.LoadingScreen

object StageLoader {

    fun loadModule(module: ResModule, gameCore: GdxGameCore, doOnNext: (() -> Unit)?) {
        LoadingScreen.run { with(gameCore).load(module) { doOnNext?.invoke() } }
    }

}
