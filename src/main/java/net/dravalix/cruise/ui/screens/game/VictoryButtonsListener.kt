/*
 * Handles the victory frame's buttons: levels and replay go straight to the screen, next shows an
 * interstitial before advancing, and double-up requests a rewarded video whose reward is stored on
 * the screen. The rewardedVideoRequested flag links the two ad paths, because once double-up has
 * been tapped, next skips the interstitial. Each interstitial outcome except a successful show
 * calls nextLevelOrMap at once; after a shown ad, advancing waits for onDismissed.
 */
package net.dravalix.cruise.ui.screens.game

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Touchable

import net.dravalix.cruise.ads.CoreAdManager
import net.dravalix.cruise.ads.InterstitialAdCallback
import net.dravalix.cruise.ads.RewardedAdCallback
import net.dravalix.cruise.analytics.Analytics
import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.common.SimpleDialog
import net.dravalix.cruise.ui.screens.game.victory.VictoryFrame
import net.dravalix.cruise.ui.util.posToCenterOf
import net.dravalix.cruise.ui.widget.util.WidgetUtil

class VictoryButtonsListener internal constructor(private val owner: VictoryScreenSetup) : VictoryFrame.ButtonsClickListener {

    /**
     * Set by onDoubleUpClicked before the ad result is known, so even a failed or cancelled
     * rewarded ad suppresses the interstitial; nothing in this class resets it.
     */
    var rewardedVideoRequested = false

    override fun onLevelsClicked() {
        owner.screen.backToLevels()
    }

    override fun onReplayClicked() {
        owner.screen.restart()
    }

    override fun onNextClicked() {
        // Avoids a second ad right after a rewarded video request and advances at once.
        if (rewardedVideoRequested) {
            owner.screen.nextLevelOrMap()
            return
        }

        CoreAdManager.requestInterstitialAd(object : InterstitialAdCallback {

            override fun onShowed() {
                // Only logs here; advancing happens in onDismissed once the ad closes.
                Analytics.registerEvent(Analytics.Event.InterstitialShown)
            }

            override fun onAdNotLoadedYet() {
                Analytics.registerEvent(Analytics.Event.InterstitialNotLoadedYet)
                owner.screen.nextLevelOrMap()
            }

            override fun onAdFailedToShow() {
                Analytics.registerEvent(Analytics.Event.InterstitialFailedToShow)
                owner.screen.nextLevelOrMap()
            }

            override fun notNow() {
                owner.screen.nextLevelOrMap()
            }

            override fun onDismissed() {
                // Disables every actor on the stage so no button can be tapped while the
                // one-second loading overlay is up.
                owner.screen.stage.actors.forEach { a -> a.touchable = Touchable.disabled }
                val background = WidgetUtil.mkGroup(Img.PAUSE_BG.get())
                background.setSize(owner.screen.scrWidth, owner.screen.scrHeight)
                val label = WidgetUtil.mkLabel(
                    Txt.GENERAL_LOADING.get(),
                    Font.MAIN_FONT_M_PLUS_BLACK_MEDIUM.get(),
                    Color.WHITE
                )
                label.posToCenterOf(background)
                background.addActor(label)
                owner.screen.stage.addActor(background)
                // Advances after one second while the full-screen loading label covers the stage.
                owner.screen.quickTimer(1f) {
                    owner.screen.nextLevelOrMap()
                }.start()
            }
        })
    }

    override fun onDoubleUpClicked(initial: Int) {
        rewardedVideoRequested = true
        // Shared by the not-loaded and failed-to-show callbacks; it shows an OK-only dialog on the
        // stage.
        val showErrorAlert = {
            SimpleDialog.Builder()
                .setScreenSize(owner.screen.scrWidth, owner.screen.scrHeight)
                .setMessage(Txt.AD_ERROR_ALERT.get())
                .setPositiveButton(Txt.GENERAL_OK.get())
                .create()
                .show(owner.screen.stage)
        }
        CoreAdManager.requestRewardedAd(object : RewardedAdCallback {

            override fun onShowed() {
                Analytics.registerEvent(Analytics.Event.DoubleUpVideoShown)
            }

            override fun onAdCancelled() {
                // A cancelled ad only logs, with no dialog and no reward.
                Analytics.registerEvent(Analytics.Event.DoubleUpVideoCancelled)
            }

            override fun onAdNotLoadedYet() {
                Analytics.registerEvent(Analytics.Event.DoubleUpVideoNotLoadedYet)
                showErrorAlert()
            }

            override fun onAdFailedToShow() {
                Analytics.registerEvent(Analytics.Event.DoubleUpVideoFailedToShow)
                showErrorAlert()
            }

            override fun onReward() {
                Analytics.registerEvent(Analytics.Event.DoubleUpVideoRewarded)
                // Stores the initial amount from the frame on the screen unchanged; nothing here
                // doubles it, so any doubling is left to whatever reads doubleUpReward.
                owner.screen.doubleUpReward = initial
            }
        })
    }
}
