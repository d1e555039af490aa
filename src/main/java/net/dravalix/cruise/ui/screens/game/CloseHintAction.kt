/*
 * Binds one hint group to the shared fade-out action, so the hint can be closed later by a plain
 * no-argument call.
 */
package net.dravalix.cruise.ui.screens.game

import net.dravalix.cruise.ui.widget.simple.GroupWithBackground

internal class CloseHintAction(
    private val forceClose: HintFadeOutAction,
    private val hintGroup: GroupWithBackground
) : () -> Unit {

    override fun invoke() {
        forceClose.invoke(hintGroup)
    }
}
