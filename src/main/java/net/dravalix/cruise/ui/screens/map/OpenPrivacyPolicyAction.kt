/*
 * Opens the privacy policy page through the platform's browser handler.
 */
package net.dravalix.cruise.ui.screens.map

import com.badlogic.gdx.Gdx

object OpenPrivacyPolicyAction : () -> Unit {
    override fun invoke() { Gdx.net.openURI("https://www.studio.example/privacy-policy") }
}
