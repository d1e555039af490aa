/*
 * Fills a VictoryFrame from the current GameScreen state: the timer source, collected jewels,
 * jewels including the clock-based time bonus, star thresholds with the player's own result, and a
 * buttons listener that receives this setup object. Discovery mode is rated by elapsed seconds and
 * other modes by error count.
 */
package net.dravalix.cruise.ui.screens.game

import net.dravalix.cruise.data.GameMode
import net.dravalix.cruise.ui.screens.game.logic.reward.RewardManager
import net.dravalix.cruise.ui.screens.game.victory.VictoryFrame

internal class VictoryScreenSetup(screen: GameScreen): (VictoryFrame)->Unit{
	
	internal val screen = screen
	
	override fun invoke(frame: VictoryFrame) {
		with(frame){
		
			timerProvider= screen.timerProvider

			jewels = screen.rewardManager.collectedJewels

			jewelsWithBonus = screen.rewardManager.getCollectedJewelsWithTimeBonus(screen.clockSeconds)
			
			// Only one threshold set is filled, so the frame gets either time or error fields;
			// every screen.level!! here throws if no level is set.
			if(screen.isDiscoveryMode){
				bestTime3Stars = RewardManager._3starsTime(screen.level!!)
				bestTime2Stars = RewardManager._2starsTime(screen.level!!)
				bestTime1Stars = RewardManager._1starsTime(screen.level!!)
				userTime = screen.clockSeconds
			}else{
				bestErrors3Stars = RewardManager._3starsErrors(screen.level!!)
				bestErrors2Stars = RewardManager._2starsErrors(screen.level!!)
				bestErrors1Stars = RewardManager._1starsErrors(screen.level!!)
				userErrors = screen.errors
			}

			// Stars are computed from clock seconds for DISCOVERY levels and from errors
			// otherwise, matching the thresholds chosen above.
			stars= screen.rewardManager.getStars(
				if(screen.level!!.gameMode==GameMode.DISCOVERY) screen.clockSeconds else screen.errors,
				screen.level!!
			)
			
			listener = VictoryButtonsListener(this@VictoryScreenSetup)
		}
	}
}
