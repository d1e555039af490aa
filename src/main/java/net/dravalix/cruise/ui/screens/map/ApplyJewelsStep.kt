/*
 * Packages a jewel-count update as a no-argument action, with no completion callback.
 */
package net.dravalix.cruise.ui.screens.map

class ApplyJewelsStep(
    private val applyNewJewels: NewJewelsApplier,
    private val currentJewels: Int,
    private val newJewels: Int
) : () -> Unit {

    override fun invoke() {
        applyNewJewels(currentJewels, newJewels, null)
    }
}
