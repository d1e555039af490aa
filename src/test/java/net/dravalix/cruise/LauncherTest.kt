/*
 * Robolectric tests that start the game through Host.launch and check three things: which
 * resolvers the core receives, that the debuggable flag switches test features on, and how game
 * progress survives a second launch over the same Room database. Host.load runs
 * DataRepository.initialLoad and pumps the host until its callback fires. storedRecord reads the
 * raw row straight from the DAO, so a test can compare what the repository reports with what was
 * actually written. Values are read from DataRepository only after a load.
 */
package net.dravalix.cruise

import com.badlogic.gdx.utils.Json
import kotlinx.coroutines.runBlocking
import net.dravalix.cruise.ads.AdManger
import net.dravalix.cruise.analytics.AnalyticsManager
import net.dravalix.cruise.billing.BillingHelper
import net.dravalix.cruise.db.DbHelper
import net.dravalix.cruise.db.GameDataBase
import net.dravalix.cruise.persistence.Data64
import net.dravalix.cruise.persistence.DataBaseInterface
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.persistence.model.GameProgress
import net.dravalix.cruise.review.ReviewHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    /**
     * loaded is written only inside the completion callback, so the wait ends only once
     * initialLoad has reported back.
     */
    private fun Host.load() {
        var loaded = false
        DataRepository.initialLoad(core) { loaded = true }
        runUntil("the game progress") { loaded }
    }

    /**
     * Blocks on the suspend DAO call to read the single game-data row; a fresh database gives null
     * here.
     */
    private fun storedRecord() = runBlocking {
        GameDataBase.getDb(RuntimeEnvironment.getApplication()).mainGameDataDao().getRecord()
    }

    @Test
    fun launcherJoinsTheServicesToTheGame() {
        val host = Host.launch()
        assertTrue(host.core.adResolver is AdManger)
        assertTrue(host.core.analyticsResolver is AnalyticsManager)
        assertTrue(host.core.iabResolver is BillingHelper)
        assertTrue(host.core.reviewResolver is ReviewHelper)
        assertTrue(host.core.getDataBaseResolver() is DbHelper)
        // A default launch has test features off; only a debuggable launch turns them on.
        assertFalse(host.core.testFeaturesEnabled)
        assertTrue(Host.launch(debuggable = true).core.testFeaturesEnabled)
    }

    @Test
    fun progressAndPreferencesLastAcrossARestart() {
        val first = Host.launch()
        // No row exists until the first load writes the defaults.
        assertNull(storedRecord())
        first.load()
        assertEquals(0, DataRepository.userJewels)
        assertTrue(storedRecord()!!.data.isNotEmpty()) // the defaults, written through DbHelper and Room

        DataRepository.updateUserJewels(first.core, 123)
        // The jewel write lands asynchronously, so the test waits until the decoded record text
        // contains the new count.
        first.runUntil("the jewels written") { "\"jewels\":123" in Data64.decode(storedRecord()!!.data) }
        DataRepository.privacyPolicyAcceptedFlag = true

        // The second host reuses the same database, so its load reads back what the first host
        // stored.
        val second = Host.launch()
        second.load()
        assertEquals(123, DataRepository.userJewels)
        assertTrue(DataRepository.privacyPolicyAcceptedFlag)
    }

    @Test
    fun aRecordThatFailsToDecodeReadsAsNone() {
        val host = Host.launch()
        // A sentinel rather than null, so the wait can tell "no callback yet" from a callback that
        // delivered null.
        var read: String? = "unread"
        // Reading inside the write's callback orders the read after the write.
        host.core.getDataBaseResolver().writeData(DataBaseInterface.DataType.GAME_DATA, "not data") {
            host.core.getDataBaseResolver().readData(DataBaseInterface.DataType.GAME_DATA) { read = it }
        }
        host.runUntil("the record") { read != "unread" }
        // The resolver hands back the raw text it stored, unchanged.
        assertEquals("not data", read)
        // The repository's load cannot parse this text and falls back to a default GameProgress,
        // which replaces the bad record.
        host.load()
        assertEquals(0, DataRepository.userJewels)
        // the defaults took its place
        assertEquals(GameProgress(), Json().fromJson(GameProgress::class.java, Data64.decode(storedRecord()!!.data)))
    }
}
