/*
 * Holds the services the platform passes in and runs the screens: building the game stores it in
 * core, create shows the SplashScreen, and dispose ends the screen before it frees the shared
 * ResourcesManager.
 */
package net.dravalix.cruise

import com.badlogic.gdx.Game
import net.dravalix.cruise.ads.AdMangerInterface
import net.dravalix.cruise.analytics.AnalyticsInterface
import net.dravalix.cruise.analytics.CrashlyticsInterface
import net.dravalix.cruise.billing.IABInterface
import net.dravalix.cruise.persistence.DataBaseInterface
import net.dravalix.cruise.resources.ResourcesManager
import net.dravalix.cruise.review.ReviewInterface
import net.dravalix.cruise.ui.screens.splash.SplashScreen

/**
 * The libGDX game. The platform hands in its services; the screens reach them through core.
 */
class GdxGameCore(
    val adResolver: AdMangerInterface,
    val analyticsResolver: AnalyticsInterface,
    val crashlyticsResolver: CrashlyticsInterface,
    val iabResolver: IABInterface,
    val reviewResolver: ReviewInterface,
    private val dataBaseResolver: DataBaseInterface,
    val testFeaturesEnabled: Boolean = false
) : Game() {

    init {
        // Set in the constructor, so core can be read before create runs; reading it before any
        // instance is built throws, and a later instance replaces it.
        core = this
    }

    fun getDataBaseResolver(): DataBaseInterface = dataBaseResolver

    override fun create() {
        setScreen(SplashScreen(this))
    }

    override fun dispose() {
        // Game.dispose hides the current screen first, while the resources it may use still exist.
        super.dispose()
        ResourcesManager.getInstance().dispose()
    }

    companion object {
        lateinit var core: GdxGameCore
    }
}
