/*
 * Runs the block only when the flag is true; null is skipped.
 */
package net.dravalix.cruise.util.ext

inline fun doIf(b: Boolean?, block: () -> Unit) {
    if (b == true) {
        block()
    }
}
