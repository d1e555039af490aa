/*
 * Preference record holding one nullable interval value, zero by default.
 */
package net.dravalix.cruise.persistence.model

data class AdPreferences(val interstitialInterval: Int? = 0) : BasePreferenceModel()
