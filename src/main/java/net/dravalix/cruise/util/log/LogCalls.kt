package net.dravalix.cruise.util.log

// The static call forms of LogExt's extensions, as the screens write them.

fun logTag(any: Any) = any.logTag()

fun logDebug(any: Any, msg: String) = any.logDebug(msg)

fun logInfo(any: Any, msg: String) = any.logInfo(msg)
