/*
 * Runs when a one-page tutorial finishes: it records that tutorial as completed in persistent
 * data, then starts the game core at the level held by the handler that created it.
 */
package net.dravalix.cruise.ui.screens.game

import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.ui.screens.tutorial.OnePageTutorial

internal class StartGameAfterTutorial(
    private val owner: TutorialCompletionHandler,
    private val tutorial: OnePageTutorial.Tutorial
) : () -> Unit {

    override fun invoke() {
        // Tutorial values not listed here set no flag, but the game still starts below.
        when (tutorial) {
            OnePageTutorial.Tutorial.GOLDEN -> DataRepository.goldenTutorialCompletionFlag = true
            OnePageTutorial.Tutorial.SILVER -> DataRepository.silverTutorialCompletionFlag = true
            OnePageTutorial.Tutorial.DANGEROUS -> DataRepository.dangerousTutorialCompletionFlag = true
            OnePageTutorial.Tutorial.GAMBLING -> DataRepository.gamblingTutorialCompletionFlag = true
            OnePageTutorial.Tutorial.CONFUSING -> DataRepository.confusingTutorialCompletionFlag = true
            OnePageTutorial.Tutorial.CRAZY -> DataRepository.crazyTutorialCompletionFlag = true
            else -> {}
        }
        // The one-argument with resolves on the GameScreen companion inside run and returns a
        // builder for the game core, not the standard library with.
        GameScreen.run {
            with(owner.screen.gameCore)
                .setLevel(owner.gameLevel)
                .start()
        }
    }
}
