package net.dravalix.cruise.ui.screens.tutorial

import net.dravalix.cruise.ui.common.CommonBoostBar

/**
 * Sample boost counts shown on the boost bar of the last onboarding page.
 */
object BoostBarParams : (CommonBoostBar.InventoryParams) -> Unit {
    override fun invoke(params: CommonBoostBar.InventoryParams) {
        params.apply {
            discovererCount = 3
            finderCount = 3
            timeCount = 2
            correctorCount = 2
        }
    }
}
