/*
 * Shows a logo centred on the stage and sized to 0.6 of the screen width, then after a short timer
 * disposes itself and loads the MAIN resource module through LoadingScreen. When loading finishes,
 * a persisted flag in DataRepository picks the route. On first run a one-line story dialog is
 * built, and MapScreen opens only after it completes. Otherwise MapScreen opens directly.
 */
package net.dravalix.cruise.ui.screens.splash

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.ui.Image

import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.resources.ResModule
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.screens.BaseUiScreen
import net.dravalix.cruise.ui.screens.loading.LoadingScreen
import net.dravalix.cruise.ui.screens.map.MapScreen
import net.dravalix.cruise.ui.screens.storydiaog.StoryDialogScreen
import net.dravalix.cruise.ui.screens.storydiaog.data.DialogScreenParams
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.util.sizeByWidth
import net.dravalix.cruise.ui.util.zoomed
import net.dravalix.cruise.util.log.logTag

class SplashScreen(gdxGameCore: GdxGameCore) : BaseUiScreen(gdxGameCore) {

    private val logTag = logTag(this)

    /**
     * Owned by this screen and released in dispose; it is read straight from internal files, apart
     * from the ResModule loading that starts later.
     */
    private val logoTexture = Texture(Gdx.files.internal("dt.png"))

    init {

        stage.addActor(Image(logoTexture).apply {
            // Sized before it is centred, so the centring works from the final dimensions.
            sizeByWidth(scrWidth.zoomed(0.6f), logoTexture)
            posToCenterOf(this@SplashScreen.stage)
        })

        // TRANSITION_DELTA_DELAY is 1f; the chained start() at the end arms the timer.
        quickTimer(TRANSITION_DELTA_DELAY) {
            // Releases this screen, including the logo texture, before the loading screen takes
            // over; nothing later touches logoTexture.
            dispose()
            // The trailing lambda is the continuation after ResModule.MAIN has loaded, and all
            // routing below runs there.
            LoadingScreen.run { with(gameCore).load(ResModule.MAIN) {
                // The intro dialog is shown only once, before the map is opened for the first time
                if (DataRepository.initialPlotDialogShownFlag.not()) {
                    // The instance is kept so that setContentParameters, setOnCompleteAction and
                    // start can be chained on it inside the companion's run scope.
                    val screen = StoryDialogScreen.with(gameCore)
                    StoryDialogScreen.run {
                            screen.setContentParameters(DialogScreenParams()
                            .apply {
                                backgroundParams.apply {
                                    backgroundTexture = Img.LINER_BG
                                    backgroundBlurTexture = Img.LINER_BG_BLUR
                                    parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_LEFT_TO_CENTER
                                }
                                characters["MAIN_CHAR"] = DialogScreenParams.CharacterParams().apply {
                                    texture = Img.MAIN_CHAR_OUTFIT_B
                                    // 0.8975 of the pixel height, e.g. a 720 px screen gives
                                    // 646.2.
                                    height = Gdx.graphics.height * 0.8975f
                                    // Sets the AUTO value (-1f) rather than a measured width.
                                    width = auto()
                                    offsetY = -0.25f
                                    offsetX = 0.475f
                                    name = Txt.CHARACTER_MAYA_NAME.get()
                                }
                                // Refers to the character entry by the same "MAIN_CHAR" key used
                                // above.
                                replicas.add(DialogScreenParams.Replica("MAIN_CHAR", Txt.FIRST_DIALOG.get()))
                            }
                            )
                        .setOnCompleteAction {
                            // Set only on completion, so if the dialog is left before it finishes,
                            // it is shown again on the next run.
                            DataRepository.initialPlotDialogShownFlag = true
                            gameCore.setScreen(MapScreen(gameCore))
                        }.start()
                    }
                } else {
                    gameCore.setScreen(MapScreen(gameCore))
                }
            } }
        }.start()
    }

    override fun dispose() {
        super.dispose()
        logoTexture.dispose()
    }

    companion object {
        const val TRANSITION_DELTA_DELAY = 1f
    }
}
