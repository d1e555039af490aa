/*
 * Merges saved progress records into GameLevel objects in place; getLevelsByStage returns the very
 * objects Levels.list holds, now updated.
 */
package net.dravalix.cruise.data

import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.persistence.model.GameLevelProgress

fun GameLevel.fetch(list: List<GameLevelProgress>): GameLevel {
    val found = list.firstOrNull { it.number == this.number && it.stage == this.gameStage.stageName }
    val prev =
        if (this.number > 1) list.firstOrNull { it.number == this.number - 1 && it.stage == this.gameStage.stageName }
        else null
    // With no matching record, completed and stars keep whatever values the object already had.
    if (found != null) {
        this.completed = found.completed
        this.stars = found.rate
    }
    this.available = this.number == 1 || (prev != null && prev.completed)
    return this
}

fun getLevelsByStage(stage: GameStage) =
    Levels.list
        .filter { it.gameStage == stage }
        .map { it.fetch(DataRepository.levelsCompletion) }
