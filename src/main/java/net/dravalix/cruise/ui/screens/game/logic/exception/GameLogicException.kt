/*
 * Exception for game-logic errors, with a message and an optional root cause.
 */
package net.dravalix.cruise.ui.screens.game.logic.exception

import net.dravalix.cruise.exception.GameCoreException

class GameLogicException(message: String? = null, rootCause: Throwable? = null) : GameCoreException(message, rootCause)
