/*
 * Records one level's stage name, number, completion flag and rate, defaulting to the NAPLES
 * stage, number -1, incomplete and rate 0.
 */
package net.dravalix.cruise.persistence.model

import net.dravalix.cruise.data.GameStage

data class GameLevelProgress(
        val stage: String = GameStage.NAPLES.stageName,
        val number: Int = -1,
        val completed: Boolean = false,
        val rate: Int = 0
) : BaseDataModel() {

    override fun toString(): String =
            "GameLevel(stage='$stage', number=$number, completed=$completed, rate=$rate)"
}
