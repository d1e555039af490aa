/*
 * Stores user settings: sound, a completion flag for each tutorial, privacy policy acceptance and
 * dialog-shown flags, each nullable with a default. It also stores a non-null review dialog time
 * that defaults to zero.
 */
package net.dravalix.cruise.persistence.model

data class UserPreferences(
        val soundOn: Boolean? = true,
        val firstTutorialCompleted: Boolean? = false,
        val goldenTutorialCompleted: Boolean? = false,
        val silverTutorialCompleted: Boolean? = false,
        val dangerousTutorialCompleted: Boolean? = false,
        val gamblingTutorialCompleted: Boolean? = false,
        val confusingTutorialCompleted: Boolean? = false,
        val crazyTutorialCompleted: Boolean? = false,
        val privacyPolicyAccepted: Boolean? = false,
        val initialDialogShown: Boolean? = false,
        val reviewDialogShown: Boolean? = false,
        val reviewDialogShowTimeMillis: Long = 0L
) : BasePreferenceModel()
