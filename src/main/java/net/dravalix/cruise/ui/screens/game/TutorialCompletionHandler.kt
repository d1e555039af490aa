/*
 * Given a tutorial, starts that one-page tutorial on the screen's game core and chains
 * StartGameAfterTutorial as its completion action, so the level begins only after the tutorial
 * ends.
 */
package net.dravalix.cruise.ui.screens.game

import net.dravalix.cruise.data.GameLevel
import net.dravalix.cruise.ui.screens.tutorial.OnePageTutorial

internal class TutorialCompletionHandler(
    val screen: GameScreen,
    val gameLevel: GameLevel
) : (OnePageTutorial.Tutorial) -> Unit {

    override fun invoke(tutorial: OnePageTutorial.Tutorial) {
        OnePageTutorial.run {
            with(screen.gameCore)
                .forTutorial(tutorial)
                .setOnCompleteAction(StartGameAfterTutorial(this@TutorialCompletionHandler, tutorial))
                .start()
        }
    }
}
