/*
 * Unchecked base exception carrying an optional message and underlying cause.
 */
package net.dravalix.cruise.exception

open class GameCoreException(
        override val message: String? = null,
        private val rootCause: Throwable? = null
) : RuntimeException(message, rootCause)
