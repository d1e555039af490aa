/*
 * Exception for gameplay errors, with a message and an optional root cause.
 */
package net.dravalix.cruise.ui.screens.game.logic.exception

import net.dravalix.cruise.exception.GameCoreException

class GamePlayException(message: String? = null, rootCause: Throwable? = null) : GameCoreException(message, rootCause)
