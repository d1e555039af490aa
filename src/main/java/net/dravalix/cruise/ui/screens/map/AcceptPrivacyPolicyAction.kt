/*
 * Records in the data repository that the privacy policy was accepted.
 */
package net.dravalix.cruise.ui.screens.map

import net.dravalix.cruise.persistence.DataRepository

object AcceptPrivacyPolicyAction : () -> Unit {
    override fun invoke() { DataRepository.privacyPolicyAcceptedFlag = true }
}
