package net.dravalix.cruise

import android.os.SystemClock
import android.view.MotionEvent
import com.android.billingclient.api.StandInStore
import com.badlogic.gdx.backends.android.AndroidGraphics
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import net.dravalix.cruise.billing.InternalBillingProcessor
import net.dravalix.cruise.data.GameStage
import net.dravalix.cruise.persistence.DataRepository
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.common.CommonBoostBar
import net.dravalix.cruise.ui.common.SimpleDialog
import net.dravalix.cruise.ui.screens.game.actors.effects.StarActor
import net.dravalix.cruise.ui.screens.game.data.Boost
import net.dravalix.cruise.ui.screens.levels.LevelsScreen
import net.dravalix.cruise.ui.screens.map.MapScreen
import net.dravalix.cruise.ui.screens.shop.ShopScreen
import net.dravalix.cruise.ui.screens.shop.actors.ShopBoostItem
import net.dravalix.cruise.ui.screens.shop.actors.ShopBoostUpgradableItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J21–J23: the shop, opened from the map or the levels screen. */
@RunWith(RobolectricTestRunner::class)
class ShopJobsTest {

    /**
     * The jewels are set while the map is still showing, before the shop screen is built, and the
     * tests later expect the shop's counter to show this amount.
     */
    private fun shopWith(jewels: Int): Host {
        val host = Host.launch().toMap()
        DataRepository.updateUserJewels(host.core, jewels)
        return host.toShop()
    }

    /**
     * Taps the shop button of whatever screen is showing and waits for the shop. It returns the
     * same host so calls can chain, and !! fails the test where that screen has no shop button.
     */
    private fun Host.toShop(): Host {
        tap(button(Img.BTN_SHOP)!!)
        runUntilScreen<ShopScreen>()
        return this
    }

    /**
     * Only direct children are searched for the title, and the text must equal the localized
     * string exactly; !! fails the test when no row holds it.
     */
    private fun Host.item(title: Txt): Group = find<Group> { group ->
        (group is ShopBoostItem<*> || group is ShopBoostUpgradableItem<*>) &&
            group.children.any { (it as? Label)?.text?.toString() == title.get() }
    }!!

    /**
     * The region is compared by identity with the loaded image's region, so a button is known by
     * the texture it draws; first throws when the row has no such button.
     */
    private fun Host.tapIn(item: Group, img: Img) = tap(actors().filterIsInstance<Button>()
        .first { it.isDescendantOf(item) && (it.style.up as? TextureRegionDrawable)?.region === img.get() })

    /**
     * In these tests BTN_B_SHOP is a row's buy button and BTN_A_SHOP its upgrade button.
     */
    private fun Host.buy(title: Txt) = tapIn(item(title), Img.BTN_B_SHOP)
    private fun Host.upgrade(title: Txt) = tapIn(item(title), Img.BTN_A_SHOP)

    /**
     * Texts of all labels under the first CommonBoostBar found, in actor order, such as the four
     * boost counts checked in the first test.
     */
    private fun Host.boostBarCounts() = actors().filter { it is Label && it.isDescendantOf(find<CommonBoostBar>()!!) }
        .map { (it as Label).text.toString() }

    private fun Host.dialog() = find<SimpleDialog>()

    /** A finger drags the shop's list up to its end. */
    private fun Host.scrollToEnd() {
        // The start point is a quarter of the pane's height above its bottom in libGDX's y-up
        // local space; screen coordinates grow downward, so lowering y moves the finger up the
        // screen.
        val pane = find<ScrollPane>()!!
        val from = pane.stage.stageToScreenCoordinates(pane.localToStageCoordinates(Vector2(pane.width / 2, pane.height / 4)))
        val time = SystemClock.uptimeMillis()
        val view = gl.graphics.view
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from.x, from.y, 0))
        // Ten moves of 60 px, 30 ms apart, each followed by one frame so the pane sees every step;
        // the finger lifts 600 px higher at 400 ms, and gl.run(2f) lets the scroll settle.
        for (step in 1..10) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30L * step, MotionEvent.ACTION_MOVE, from.x, from.y - 60f * step, 0))
            gl.frame()
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 400, MotionEvent.ACTION_UP, from.x, from.y - 600f, 0))
        gl.run(2f)
    }

    @Test
    fun boostsAreBoughtAndUpgradedWithJewels() {
        val host = shopWith(1000)
        host.buy(Txt.BOOST_FINDER_TITLE)
        host.buy(Txt.BOOST_DISCOVERER_TITLE)
        host.buy(Txt.BOOST_TIME_MACHINE_TITLE)
        host.upgrade(Txt.BOOST_TIME_MACHINE_TITLE)
        host.scrollToEnd()
        // The corrector row is used only after the scroll, as it lies further down the list.
        host.buy(Txt.BOOST_CORRECTOR_TITLE)
        host.upgrade(Txt.BOOST_CORRECTOR_TITLE)
        host.buy(Txt.BOOST_CORRECTOR_TITLE)

        // The prices this expects are 50 and 50 for the first two boosts, 60 for a time machine,
        // 300 for each first upgrade, and 60 then 70 for a corrector at levels 1 and 2; 1000 − 890
        // leaves 110 jewels.
        assertEquals(1000 - 50 - 50 - 60 - 300 - 60 - 300 - 70, DataRepository.userJewels)
        assertNotNull(host.text("${DataRepository.userJewels}"))
        assertEquals(mapOf(Boost.DISCOVERER to 1, Boost.PAIR_FINDER to 1, Boost.TIME_MACHINE to 1, Boost.CORRECTOR to 2), DataRepository.boostsInventory)
        assertEquals(mapOf(Boost.TIME_MACHINE to 2, Boost.CORRECTOR to 2), DataRepository.boostValues)
        // One count per boost in the bar: three boosts held once and the corrector twice.
        assertEquals(listOf("1", "1", "1", "2"), host.boostBarCounts())
        // Two labels show the level prefix with 2, one for each upgraded boost; no dialog stays
        // open, since every purchase was affordable.
        assertEquals(2, host.actors().count { (it as? Label)?.text?.toString() == "${Txt.BOOST_LEVEL_PREFIX.get()} 2" })
        assertNull(host.dialog())
    }

    @Test
    fun tooFewJewelsChangeNothingAndShowTheAlert() {
        // 59 is one jewel short of the 60 a time machine costs in the first test, so both the buy
        // and the upgrade are refused.
        val host = shopWith(59)
        host.buy(Txt.BOOST_TIME_MACHINE_TITLE)
        assertNotNull(host.text(Txt.SHOP_NOT_ENOUGH_ALERT.get()))
        // The alert is closed with OK first, so the second check sees an alert raised by the
        // upgrade tap.
        host.tap(host.text(Txt.GENERAL_OK.get())!!)
        host.upgrade(Txt.BOOST_TIME_MACHINE_TITLE)
        assertNotNull(host.text(Txt.SHOP_NOT_ENOUGH_ALERT.get()))

        assertEquals(59, DataRepository.userJewels)
        assertEquals(0, DataRepository.boostsInventory[Boost.TIME_MACHINE])
        assertEquals(1, DataRepository.boostValues[Boost.TIME_MACHINE])
        assertNotNull(host.text("59"))
    }

    @Test
    fun theUpgradeStopsAtLevelFive() {
        // 3500 jewels: the four upgrades from level 1 to 5 cost 300, 600, 1000 and 1500, leaving
        // 100.
        val host = shopWith(300 + 600 + 1000 + 1500 + 100)
        repeat(4) { host.upgrade(Txt.BOOST_TIME_MACHINE_TITLE) }
        assertEquals(5, DataRepository.boostValues[Boost.TIME_MACHINE])
        assertEquals(100, DataRepository.userJewels)
        // At level 5 the row keeps no upgrade button, and the time machine's buy then costs the
        // remaining 100.
        assertNull(host.actors().firstOrNull { it is Button && it.isDescendantOf(host.item(Txt.BOOST_TIME_MACHINE_TITLE)) &&
            (it.style.up as? TextureRegionDrawable)?.region === Img.BTN_A_SHOP.get() })
        host.buy(Txt.BOOST_TIME_MACHINE_TITLE)
        assertEquals(0, DataRepository.userJewels)
        assertEquals(1, DataRepository.boostsInventory[Boost.TIME_MACHINE])

        // Calls the billing processor directly, bypassing the UI, with enough jewels for any
        // price; the answer is NOT_UPGRADABLE and nothing is charged. result is read right after
        // the call, so the callback must have run by then.
        DataRepository.updateUserJewels(host.core, 5000)
        var result: InternalBillingProcessor.Result<Boost>? = null
        InternalBillingProcessor.upgradeItem(Boost.TIME_MACHINE, host.core) { result = it }
        assertEquals(InternalBillingProcessor.Status.NOT_UPGRADABLE, result!!.status)
        assertEquals(5000, DataRepository.userJewels)
        assertEquals(5, DataRepository.boostValues[Boost.TIME_MACHINE])
    }

    @Test
    fun aPaidJewelPackAddsItsJewelsAndIsConsumed() {
        // 7 jewels plus the 2500 pack give 2507; payNextPurchase makes only the next billing flow
        // paid, and the pack is tapped by its price label.
        val host = shopWith(7)
        val consumed = StandInStore.consumedTokens.size
        StandInStore.payNextPurchase()
        host.tap(host.text(StandInStore.prices.getValue("jewels_pack_2500"))!!)
        host.runUntil("the bought dialog") { host.dialog() != null }

        assertEquals(2507, DataRepository.userJewels)
        assertEquals(consumed + 1, StandInStore.consumedTokens.size)
        assertNotNull(host.text("${Txt.JEWELS_BOUGHT_MESSAGE.get()} 2500"))
        host.tap(host.text(Txt.GENERAL_OK.get())!!)
        assertNotNull(host.text("2507"))
    }

    @Test
    fun anUnpaidPurchaseAddsNothing() {
        val host = shopWith(7)
        val consumed = StandInStore.consumedTokens.size
        host.tap(host.text(StandInStore.prices.getValue("jewels_pack_1000"))!!)
        host.gl.run(1f)

        assertEquals(7, DataRepository.userJewels)
        assertEquals(consumed, StandInStore.consumedTokens.size)
        assertNull(host.dialog())
    }

    @Test
    fun backReturnsToTheScreenTheShopWasOpenedFrom() {
        // The shop is left once by its back button and once by back(), first from the map and then
        // from the levels screen of NAPLES.
        val host = Host.launch().toMap().toShop()
        host.tap(host.button(Img.BTN_BACK_TOP_LEFT)!!)
        host.runUntilScreen<MapScreen>()
        host.toShop().back()
        host.runUntilScreen<MapScreen>()

        host.toLevels(GameStage.NAPLES).toShop()
        host.tap(host.button(Img.BTN_BACK_TOP_LEFT)!!)
        host.runUntilScreen<LevelsScreen>()
        host.toShop().back()
        host.runUntilScreen<LevelsScreen>()
        // Dropping everything before the first MapScreen skips the start-up screens; only the trip
        // from the map to the levels screen goes through LoadingScreen.
        assertEquals(listOf("MapScreen", "ShopScreen", "MapScreen", "ShopScreen", "MapScreen", "LoadingScreen", "LevelsScreen",
            "ShopScreen", "LevelsScreen", "ShopScreen", "LevelsScreen"), host.screens.drop(host.screens.indexOf("MapScreen")))
    }

    @Test
    fun theShopGiftAddsItsJewelsOnceWithOneCountUp() {
        // The gift is accepted with Yes. After gl.run(0.5f) the graphics' non-public resume() is
        // invoked by reflection, and only then is the reward dialog awaited.
        val host = shopWith(100)
        host.tap(host.button(Img.BTN_GIFT)!!)
        host.tap(host.text(Txt.GENERAL_YES.get())!!)
        host.gl.run(0.5f)
        AndroidGraphics::class.java.getDeclaredMethod("resume").apply { isAccessible = true }.invoke(host.gl.graphics)
        host.runUntil("the reward dialog") { host.dialog() != null }

        // The reward is not fixed, so it is taken from the jewel change and only bounded to
        // 10..50; for example, 37 must appear in the message and the counter must reach 137.
        // Exactly ten StarActors appear after OK.
        val reward = DataRepository.userJewels - 100
        assertTrue(reward in 10..50)
        assertNotNull(host.text("${Txt.AD_REWARD_RESULT_MSG.get()} $reward"))
        host.tap(host.text(Txt.GENERAL_OK.get())!!)
        assertEquals(10, host.actors().count { it is StarActor })
        host.runUntil("the count-up") { host.text("${100 + reward}") != null }
    }
}
