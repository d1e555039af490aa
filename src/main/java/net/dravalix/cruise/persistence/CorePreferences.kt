package net.dravalix.cruise.persistence

import com.badlogic.gdx.Preferences

/**
 * One of the game's libGDX preference files, as PreferencesHelper hands it out.
 */
class CorePreferences(private val preferences: Preferences) {
    fun getPreferences(): Preferences = preferences
}
