/*
 * Stores BasePreferenceModel objects as Data64-wrapped JSON strings in two libGDX Preferences
 * files, one for user settings and one for ads. Callers pick a file with with(), which wraps it in
 * a fresh CorePreferences, then pass that and a Key to the static putObject or getObject.
 */
package net.dravalix.cruise.persistence

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Preferences
import com.badlogic.gdx.utils.Json
import net.dravalix.cruise.persistence.model.BasePreferenceModel

class PreferencesHelper private constructor() {
    companion object {
        private const val USER_PREFS_NAME = "dt_cruise_user_preferences"
        private const val AD_PREFS_NAME = "dt_cruise_ad_preferences"

        /**
         * Gdx.app must be initialized before first access, since construction opens both
         * Preferences files.
         */
        val instance: PreferencesHelper by lazy { HELPER.INSTANCE }

        fun putObject(prefs: CorePreferences, key: Key, value: BasePreferenceModel) {
            val encoded = Data64.encode(value.toJson())
            // flush writes the change to storage immediately.
            prefs.getPreferences().putString(key.serializedName, encoded).flush()
        }

        @Suppress("UNCHECKED_CAST")
        fun <T : BasePreferenceModel> getObject(prefs: CorePreferences, key: Key, clazz: Class<out T>): T? {
            var result: T? = null

            try {
                result = Json().fromJson(clazz, Data64.decode(prefs.getPreferences().getString(key.serializedName))) as T
            } catch (e: Exception) { }

            return result
        }
    }

    private object HELPER {
        val INSTANCE = PreferencesHelper()
    }

    private var _userPreferences: Preferences = Gdx.app.getPreferences(USER_PREFS_NAME)

    private var _adPreferences: Preferences = Gdx.app.getPreferences(AD_PREFS_NAME)

    private val user: CorePreferences
        get() =
            CorePreferences(_userPreferences)

    private val ad: CorePreferences
        get() =
            CorePreferences(_adPreferences)

    enum class Key(val serializedName: String) {
        UserSettings(serializedName = "userSettings"),
        Ads(serializedName = "ads")
    }

    enum class Pref {
        USER,
        AD
    }

    fun with(preferences: Pref): CorePreferences {
        return when (preferences) {
            Pref.USER -> user
            Pref.AD -> ad
        }
    }
}
