/*
 * Holds saved overall progress: the last stage, the records of completed levels, the jewel count,
 * and boost counts and levels. equals and hashCode are written by hand because the generated
 * versions would compare the array field by reference.
 */
package net.dravalix.cruise.persistence.model

import net.dravalix.cruise.data.GameStage

data class GameProgress(
        val lastStage: String = GameStage.NAPLES.stageName,
        val completedLevels: Array<GameLevelProgress> = emptyArray(),
        val jewels: Int = 0,
        val boostDiscoverer: Int = 0,
        val boostPairFinder: Int = 0,
        val boostTimeMachine: Int = 0,
        val boostCorrector: Int = 0,
        val boostTimeMachineLevel: Int = 1,
        val boostCorrectorLevel: Int = 1
) : BaseDataModel() {

    // Boost levels are not part of the comparison.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GameProgress

        if (lastStage != other.lastStage) return false
        // contentEquals compares the level records one element at a time, using their data-class
        // equals.
        if (!completedLevels.contentEquals(other.completedLevels)) return false
        if (jewels != other.jewels) return false
        if (boostDiscoverer != other.boostDiscoverer) return false
        if (boostCorrector != other.boostCorrector) return false
        if (boostPairFinder != other.boostPairFinder) return false
        return boostTimeMachine == other.boostTimeMachine
    }

    /**
     * Hashes only lastStage and the level contents, which equals also checks, so equal objects
     * still get equal hashes.
     */
    override fun hashCode(): Int {
        var result = lastStage.hashCode()
        result = 31 * result + completedLevels.contentHashCode()
        return result
    }

    /**
     * Prints only the stage and the levels; jewels and boosts are left out.
     */
    override fun toString(): String =
            "GameProgress(lastStage='$lastStage', completedLevels=${completedLevels.contentToString()})"
}
