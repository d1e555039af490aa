/*
 * Keeps the player's game progress and settings. Game progress is loaded once through
 * DataBaseHelper and held in memory in cachedGameProgress. User and ad preferences are read from
 * and written to PreferencesHelper on every access. Each progress change runs as a callback chain:
 * getGameProgress supplies the cached or loaded value, a copy with one field changed is built, and
 * updateGameProgress replaces the cache and passes the copy to putObject. The synchronous progress
 * getters read only the cache, so initialLoad must finish before they are used, or they throw
 * GameCoreException.
 */
package net.dravalix.cruise.persistence

import net.dravalix.cruise.GdxGameCore
import net.dravalix.cruise.exception.GameCoreException
import net.dravalix.cruise.persistence.model.AdPreferences
import net.dravalix.cruise.persistence.model.GameLevelProgress
import net.dravalix.cruise.persistence.model.GameProgress
import net.dravalix.cruise.persistence.model.UserPreferences
import net.dravalix.cruise.ui.screens.game.data.Boost
import net.dravalix.cruise.util.log.logDebug

object DataRepository {

    /**
     * The single in-memory copy of the progress, null until the first load or write.
     * getGameProgress sets it after a successful read, and updateGameProgress sets it before each
     * write, so reads see a change before the database write finishes.
     */
    private var cachedGameProgress: GameProgress? = null

    /**
     * Call this at startup. The callback fires once the progress is in the cache, either loaded
     * from the database or written as a default GameProgress when nothing is stored.
     */
    fun initialLoad (gdxGameCore: GdxGameCore, completionCallback: () -> Unit) {
        getGameProgress(gdxGameCore) {
            completionCallback()
        }
    }

    //region Level Completion

    fun setLevelCompletion (gdxGameCore: GdxGameCore, gameLevelProgress: GameLevelProgress, collectedJewels: Int) {
        // Taken before the load, so the logged duration covers any database read as well as the
        // write.
        val startTime = System.currentTimeMillis()
        getGameProgress(gdxGameCore) { gameProgress ->
            val jewels = gameProgress.jewels
            val completedLevels = gameProgress.completedLevels
            // Levels are matched by the pair of stage and number, and -1 means this level has no
            // entry yet.
            val idx = completedLevels.indexOfFirst { it.stage == gameLevelProgress.stage && it.number == gameLevelProgress.number }

            val newGameProgress =
                if (idx != -1) {
                    // Replaces the earlier result inside the same array object that the cached
                    // progress holds, so the size stays the same. For example, with three entries
                    // and a match at index 1, the array still has three entries and index 1 holds
                    // the new result.
                    completedLevels[idx] = gameLevelProgress
                    gameProgress.copy(completedLevels = completedLevels, jewels = jewels + collectedJewels)
                } else {
                    // copyOf grows the array by one slot, which starts as null and is filled on
                    // the next line; three entries become four and index 3 gets the level. Both
                    // branches add collectedJewels to the total, so a total of 10 with 5 collected
                    // becomes 15, even when a level is replayed.
                    val newCompletedLevels = completedLevels.copyOf(completedLevels.size + 1)
                    newCompletedLevels[newCompletedLevels.lastIndex] = gameLevelProgress
                    // every slot is filled now, including the appended one
                    gameProgress.copy(completedLevels = newCompletedLevels as Array<GameLevelProgress>, jewels = jewels + collectedJewels)
                }

            updateGameProgress(gdxGameCore, newGameProgress) {
                val finishTime = System.currentTimeMillis()
                logDebug("Set level completion finished in ${finishTime - startTime} ms")
            }
        }
    }

    /**
     * Returns a new list built from the cached array, but its GameLevelProgress entries are the
     * same objects that the cache holds.
     */
    val levelsCompletion: List<GameLevelProgress> get() {
        val gameProgress = cachedGameProgress
        if (gameProgress != null) {
            return gameProgress.completedLevels.toList()
        } else {
            throw GameCoreException("GameProgress not loaded yet! You should load it before using 'getLevelsCompletion'")
        }
    }

    //endregion
    //region Boosts
    val boostsInventory: Map<Boost, Int?> get() {
        // Holds counts for all four boosts, read from the cache only. A value may be null, as the
        // map type allows.
        val gameProgress = cachedGameProgress
        if (gameProgress != null) {
            return mapOf(
                Pair(Boost.DISCOVERER, gameProgress.boostDiscoverer),
                Pair(Boost.PAIR_FINDER, gameProgress.boostPairFinder),
                Pair(Boost.TIME_MACHINE, gameProgress.boostTimeMachine),
                Pair(Boost.CORRECTOR, gameProgress.boostCorrector)
            )
        } else {
            throw GameCoreException("GameProgress not loaded yet! You should load it before using 'getBoostsInventory'")
        }
    }

    val boostValues: Map<Boost, Int?> get() {
        val gameProgress = cachedGameProgress
        // Only TIME_MACHINE and CORRECTOR carry levels, so the map has just those two keys and the
        // other boosts are absent rather than null.
        if (gameProgress != null) {
            return mapOf(
                Pair(Boost.TIME_MACHINE, gameProgress.boostTimeMachineLevel),
                Pair(Boost.CORRECTOR, gameProgress.boostCorrectorLevel)
            )
        } else {
            throw GameCoreException("GameProgress not loaded yet! You should load it before using 'getBoostsInventory'")
        }
    }

    fun updateBoostLevel (gdxGameCore: GdxGameCore, boost: Boost, level: Int) {
        val startTime = System.currentTimeMillis()
        getGameProgress(gdxGameCore) { gameProgress ->
            val newGameProgress = when (boost) {
                // Only the two boosts that have levels are accepted. Any other boost throws inside
                // the load callback, before anything is written.
                Boost.TIME_MACHINE -> gameProgress.copy(boostTimeMachineLevel = level)
                Boost.CORRECTOR -> gameProgress.copy(boostCorrectorLevel = level)
                else -> throw GameCoreException("Updating of levels is only supported for TIME_MACHINE and CORRECTOR")
            }

            updateGameProgress(gdxGameCore, newGameProgress) {
                val finishTime = System.currentTimeMillis()
                logDebug("Updating boost finished in ${finishTime - startTime} ms")
            }
        }
    }

    fun updateBoost (gdxGameCore: GdxGameCore, boost: Boost, value: Int) {
        val startTime = System.currentTimeMillis()
        getGameProgress(gdxGameCore) { gameProgress ->
            val newGameProgress = when (boost) {
                // The when has no else branch, so it compiles only while these four cases cover
                // every Boost, and a new constant needs a branch here. The value replaces the
                // stored count rather than adding to it.
                Boost.DISCOVERER -> gameProgress.copy(boostDiscoverer = value)
                Boost.PAIR_FINDER -> gameProgress.copy(boostPairFinder = value)
                Boost.CORRECTOR -> gameProgress.copy(boostCorrector = value)
                Boost.TIME_MACHINE -> gameProgress.copy(boostTimeMachine = value)
            }

            updateGameProgress(gdxGameCore, newGameProgress) {
                val finishTime = System.currentTimeMillis()
                logDebug("Updating boost finished in ${finishTime - startTime} ms")
            }
        }
    }
    //endregion
    //region Jewels
    val userJewels: Int get() {
        val gameProgress = cachedGameProgress
        if (gameProgress != null) {
            // Reads the cache without loading it, so this throws until initialLoad has completed.
            return gameProgress.jewels
        } else {
            throw GameCoreException("GameProgress not loaded yet! You should load it before using 'getBoostsInventory'")
        }
    }

    fun updateUserJewels (gdxGameCore: GdxGameCore, jewels: Int) {
        val startTime = System.currentTimeMillis()
        // The total is overwritten with the given value, whereas setLevelCompletion adds collected
        // jewels to it.
        getGameProgress(gdxGameCore) { gameProgress ->
            val newGameProgress = gameProgress.copy(jewels = jewels)

            updateGameProgress(gdxGameCore, newGameProgress) {
                val finishTime = System.currentTimeMillis()
                logDebug("Updating jewels finished in ${finishTime - startTime} ms")
            }
        }
    }
    //endregion
    //region  Preferences
    var soundEnabled: Boolean get() {
        // A stored null counts as sound off.
        return getUserPreferences().soundOn ?: false
    }

    set(soundOn) {
        // Reads the stored preferences, or the defaults that getUserPreferences writes when none
        // exist. It then writes back the whole object with only soundOn changed.
        val userPreferences = getUserPreferences().copy(soundOn = soundOn)
        updateUserPreferences(userPreferences)
    }
    /*region Tutorials*/
    var firstTutorialCompletionFlag: Boolean get() {
        // Each tutorial flag below follows the same pattern: read the preferences, copy them with
        // one field changed, and write the whole object back. A stored null reads as false.
        return getUserPreferences().firstTutorialCompleted ?: false
    }

    set(isFirstTutorialCompleted) {
        val userPreferences = getUserPreferences().copy(firstTutorialCompleted = isFirstTutorialCompleted)
        updateUserPreferences(userPreferences)
    }

    var goldenTutorialCompletionFlag: Boolean get() {
        return getUserPreferences().goldenTutorialCompleted ?: false
    }

    set(isGoldenTutorialCompleted) {
        val userPreferences = getUserPreferences().copy(goldenTutorialCompleted = isGoldenTutorialCompleted)
        updateUserPreferences(userPreferences)
    }

    var silverTutorialCompletionFlag: Boolean get() {
        return getUserPreferences().silverTutorialCompleted ?: false
    }

    set(isSilverTutorialCompleted) {
        val userPreferences = getUserPreferences().copy(silverTutorialCompleted = isSilverTutorialCompleted)
        updateUserPreferences(userPreferences)
    }

    var dangerousTutorialCompletionFlag: Boolean get() {
        return getUserPreferences().dangerousTutorialCompleted ?: false
    }

    set(isDangerousTutorialCompleted) {
        val userPreferences = getUserPreferences().copy(dangerousTutorialCompleted = isDangerousTutorialCompleted)
        updateUserPreferences(userPreferences)
    }

    var gamblingTutorialCompletionFlag: Boolean get() {
        return getUserPreferences().gamblingTutorialCompleted ?: false
    }

    set(isGamblingTutorialCompleted) {
        val userPreferences = getUserPreferences().copy(gamblingTutorialCompleted = isGamblingTutorialCompleted)
        updateUserPreferences(userPreferences)
    }

    var confusingTutorialCompletionFlag: Boolean get() {
        return getUserPreferences().confusingTutorialCompleted ?: false
    }

    set(isConfusingTutorialCompleted) {
        val userPreferences = getUserPreferences().copy(confusingTutorialCompleted = isConfusingTutorialCompleted)
        updateUserPreferences(userPreferences)
    }

    var crazyTutorialCompletionFlag: Boolean get() {
        return getUserPreferences().crazyTutorialCompleted ?: false
    }

    set(isCrazyTutorialCompleted) {
        val userPreferences = getUserPreferences().copy(crazyTutorialCompleted = isCrazyTutorialCompleted)
        updateUserPreferences(userPreferences)
    }
    /*endregion*/
    /*region PrivacyPolicy*/
    var privacyPolicyAcceptedFlag: Boolean get() {
        // A stored null counts as not accepted, so the flag reads false until a true value has
        // been written.
        return getUserPreferences().privacyPolicyAccepted ?: false
    }

    set(isPrivacyPolicyAccepted) {
        val userPreferences = getUserPreferences().copy(privacyPolicyAccepted = isPrivacyPolicyAccepted)
        updateUserPreferences(userPreferences)
    }
    /*endregion*/
    /*region InitialPlotDialog*/
    var initialPlotDialogShownFlag: Boolean get() {
        return getUserPreferences().initialDialogShown ?: false
    }

    set(isInitialPlotDialogShown) {
        val userPreferences = getUserPreferences().copy(initialDialogShown = isInitialPlotDialogShown)
        updateUserPreferences(userPreferences)
    }
    /*endregion*/
    //endregion
    //region  Ad Preferences
    fun changeInterstitialAdInterval (interval: Int) {
        // The interval is stored in the separate AD preferences, not with the user settings.
        val adPreferences = getAdPreferences().copy(interstitialInterval = interval)
        updateAdPreferences(adPreferences)
    }

    fun getInterstitialAdInterval (): Int {
        // Returns 0 when no interval is stored.
        return getAdPreferences().interstitialInterval ?: 0
    }
    //endregion
    //region  Reviews
    var lastReviewRequestTimeMillis: Long get() {
        // Unlike the Boolean flags, no fallback is applied here, and the field is returned as
        // stored.
        return getUserPreferences().reviewDialogShowTimeMillis
    }

    set(millis) {
        val userPreferences = getUserPreferences().copy(reviewDialogShowTimeMillis = millis)
        updateUserPreferences(userPreferences)
    }

    var reviewDialogShownFlag: Boolean get() {
        return getUserPreferences().reviewDialogShown ?: false
    }

    set(isReviewShown) {
        val userPreferences = getUserPreferences().copy(reviewDialogShown = isReviewShown)
        updateUserPreferences(userPreferences)
    }
    //endregion


    private fun getGameProgress (gdxGameCore: GdxGameCore, callback: ((GameProgress) -> Unit)? = null) {
        // A cached value is passed straight to the callback, so the callback runs before this
        // method returns. Only a cache miss goes through DataBaseHelper, whose callback may run
        // later.
        if (cachedGameProgress != null) {
            callback?.invoke(cachedGameProgress!!)
            return
        }

        val dataBaseHelper = DataBaseHelper.instance(gdxGameCore)
        dataBaseHelper.getObject(DataBaseInterface.DataType.GAME_DATA, GameProgress::class.java) { gameProgress ->
            if (gameProgress == null) {
                // Nothing is stored yet, so defaults are written. This also fills the cache
                // through updateGameProgress, and the callback receives those defaults.
                writeInitialGameProgress(gdxGameCore) {
                    callback?.invoke(it)
                }
            } else {
                // The cache is set before the callback runs, so code inside the callback, such as
                // the synchronous getters, finds the value.
                cachedGameProgress = gameProgress
                callback?.invoke(gameProgress)
            }
        }
    }

    private fun updateGameProgress (gdxGameCore: GdxGameCore, gameProgress: GameProgress, callback: ((GameProgress) -> Unit)? = null) {
        // The cache changes first, so later reads see the new value while putObject is still
        // running. The callback receives the same object that was passed in.
        cachedGameProgress = gameProgress
        val dataBaseHelper = DataBaseHelper.instance(gdxGameCore)
        dataBaseHelper.putObject(DataBaseInterface.DataType.GAME_DATA, gameProgress) {
            callback?.invoke(gameProgress)
        }
    }

    private fun writeInitialGameProgress (gdxGameCore: GdxGameCore, callback: ((GameProgress) -> Unit)?): GameProgress {
        // A GameProgress built with its default constructor is the starting state written on first
        // run.
        val initialGameProgress = GameProgress()
        updateGameProgress(gdxGameCore, initialGameProgress) {
            callback?.invoke(it)
        }
        return initialGameProgress
    }

    //region Private Prefs Helpers
    private fun getUserPreferences (): UserPreferences {
        // When no stored object exists, defaults are written at once, so the next read finds them.
        return PreferencesHelper.getObject(PreferencesHelper.instance.with(PreferencesHelper.Pref.USER), PreferencesHelper.Key.UserSettings, UserPreferences::class.java)
            ?: writeInitialUserPreferences()
    }

    private fun updateUserPreferences (userPreferences: UserPreferences) {
        PreferencesHelper.putObject(PreferencesHelper.instance.with(PreferencesHelper.Pref.USER), PreferencesHelper.Key.UserSettings, userPreferences)
    }

    private fun getAdPreferences (): AdPreferences {
        // Ad settings live under their own Pref.AD store and Key.Ads, apart from user settings,
        // and their defaults are written on the first read.
        return PreferencesHelper.getObject(PreferencesHelper.instance.with(PreferencesHelper.Pref.AD), PreferencesHelper.Key.Ads, AdPreferences::class.java)
            ?: writeInitialAdPreferences()
    }

    private fun updateAdPreferences (adPreferences: AdPreferences) {
        PreferencesHelper.putObject(PreferencesHelper.instance.with(PreferencesHelper.Pref.AD), PreferencesHelper.Key.Ads, adPreferences)
    }
    //endregion

    //region Private Write Defaults
    private fun writeInitialUserPreferences (): UserPreferences {
        val initialUserPreferences = UserPreferences()
        // The defaults are stored before they are returned, so each later call reads them back
        // instead of creating new ones.
        updateUserPreferences(initialUserPreferences)
        return initialUserPreferences
    }

    private fun writeInitialAdPreferences (): AdPreferences {
        val initialAdPreferences = AdPreferences()
        updateAdPreferences(initialAdPreferences)
        return initialAdPreferences
    }
    //endregion
}
