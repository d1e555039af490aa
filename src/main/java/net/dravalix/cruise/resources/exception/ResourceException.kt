/*
 * Resource-layer exception that passes its message and cause on to GameCoreException.
 */
package net.dravalix.cruise.resources.exception

import net.dravalix.cruise.exception.GameCoreException

class ResourceException(override val message: String? = null, rootCause: Throwable? = null) : GameCoreException(message, rootCause)
