/*
 * Sends log text to the libGDX application logger at debug, info or error level. The logDebug,
 * logInfo and logError helpers use the receiver's simple class name as the tag. They pass the
 * throwable when there is one. Throwable variants use a fixed message when none is given.
 */
package net.dravalix.cruise.util.log

import com.badlogic.gdx.Gdx

fun Any.logTag() = this::class.java.simpleName

fun String.logAsDebug(tag: String) = Gdx.app.debug(tag, this)

fun Throwable.logAsDebug(tag: String, message: String? = null) =
    message?.let {
        Gdx.app.debug(tag, it, this)
    } ?: Gdx.app.debug(tag, "Throwable was thrown", this)

fun String.logAsError(tag: String) = Gdx.app.error(tag, this)

fun Throwable.logAsError(tag: String, message: String? = null) =
    message?.let {
        Gdx.app.error(tag, it, this)
    } ?: Gdx.app.error(tag, "Throwable was thrown", this)

fun String.logAsInfo(tag: String) = Gdx.app.log(tag, this)

fun Throwable.logAsInfo(tag: String, message: String? = null) =
    message?.let {
        Gdx.app.log(tag, it, this)
    } ?: Gdx.app.log(tag, "Throwable was thrown", this)

fun Any.logDebug(msg: String, t: Throwable? = null) {
    val tag = logTag()
    // The logger call returns Unit, which is non-null, so the elvis branch runs only when t is
    // null.
    t?.logAsDebug(tag, msg) ?: msg.logAsDebug(tag)
}

fun Any.logInfo(msg: String, t: Throwable? = null) {
    val tag = logTag()
    t?.logAsInfo(tag, msg) ?: msg.logAsInfo(tag)
}

fun Any.logError(msg: String, t: Throwable? = null) {
    val tag = logTag()
    t?.logAsError(tag, msg) ?: msg.logAsError(tag)
}
