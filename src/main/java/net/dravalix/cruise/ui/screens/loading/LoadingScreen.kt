package net.dravalix.cruise.ui.screens.loading

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image

import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.resources.ResModule
import net.dravalix.cruise.resources.ResourcesManager
import net.dravalix.cruise.resources.util.prepareModule
import net.dravalix.cruise.ui.screens.BaseUiScreen
import net.dravalix.cruise.ui.util.centerOrigin
import net.dravalix.cruise.ui.util.posToCenterHorizontal
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.squareSize
import net.dravalix.cruise.util.log.logInfo
import net.dravalix.cruise.util.log.logTag

/**
 * <p>
 * Screen-loader. It shows a loader while resources of a [ResModule] are loaded.
 *
 * @see [ResModule]
 */
class LoadingScreen private constructor(gdxGameCore: GdxGameCore) : BaseUiScreen(gdxGameCore) {

    private val logTag = logTag(this)

    /**
     * These are read straight from internal files rather than through a module, so they can be
     * shown before any module is prepared.
     */
    private var loaderTexture = Texture(Gdx.files.internal("loader.png"))
    private var bgTexture = Texture(Gdx.files.internal("bg.png"))

    init {
        stage.addActor(Image(bgTexture)
            .squareSize(scrHeight)
            .posToCenterOf(stage))

        // The origin is centered so the rotation spins the loader in place. Setting y to its own
        // height leaves a gap of one loader height below it.
        val loaderActor = Image(loaderTexture)
            .squareSize(scrWidth * 0.1f)
            .posToCenterHorizontal(stage)
            .also { it.y = it.height }
            .centerOrigin()
        stage.addActor(loaderActor)

        // The loader makes one full turn every LOADER_ANIM_TIME (3) seconds, repeated while the
        // actor stays on stage.
        loaderActor.addAction(Actions.forever(Actions.rotateBy(360f, LOADER_ANIM_TIME)))
    }

    override fun dispose() {
        super.dispose()
        loaderTexture.dispose()
        bgTexture.dispose()
    }

    companion object {

        /**
         * Time of loader animation
         */
        const val LOADER_ANIM_TIME = 3f

        /**
         * Allow to create loader screen from [GdxGameCore].
         * @param gdxGameCore an instance of [GdxGameCore] to start in.
         * @return instance of [LoadingScreen].
         */
        fun with(gdxGameCore: GdxGameCore) = LoadingScreen(gdxGameCore)

        /**
         * Set this screen as the current screen of [GdxGameCore] and
         * then start to load all resources for specified [ResModule].
         * @receiver instance of [LoadingScreen] to show.
         * @return same instance of [LoadingScreen].
         */
        fun LoadingScreen.load(module: ResModule, doOnNext: (() -> Unit)? = null)
                = apply {
            // This keeps the log calls inside the timer lambda pointing at this screen.
            val screen = this

            // The screen is set before loading begins, and the loading itself runs from a
            // 0.1-second timer.
            gameCore.setScreen(this)
            quickTimer(0.1f) {

                // The previous stage module is unloaded before the new one is prepared.
                unloadLastStageModule()
                prepareModule(module) { p -> logInfo(screen, "Loading module: $module, progress: $p") }
                logInfo(screen, "Loading for module $module completed")

                DataRepository.initialLoad(gameCore) {
                    // doOnNext runs on the rendering thread at the next frame, whichever thread
                    // invokes this callback.
                    Gdx.app.postRunnable {
                        doOnNext?.invoke()
                        // Each load makes a new loading screen, so this one is released once it is
                        // left.
                        screen.dispose()
                    }
                }

            }.start()
        }

        /**
         * Unload resources of previous stage module.
         */
        private fun unloadLastStageModule() {
            ResourcesManager.getInstance().unloadLastStageModule()
        }
    }
}
