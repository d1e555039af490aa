/*
 * Wraps Google Play Billing for the jewel packs. Construction opens a billing connection, and once
 * setup finishes it queries product details and caches a price string and the details object per
 * sku. Starting a purchase stores a one-shot callback keyed by sku and launches the purchase flow.
 * The purchases listener then resolves that callback with true for a completed purchase, or
 * resolves every pending callback with false on cancellation or any other failure. Completed
 * purchases are held by product id until consumePurchase consumes them and drops them.
 */
package net.dravalix.cruise.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import net.dravalix.cruise.AndroidLauncher

class BillingHelper private constructor(context: Context) : IABInterface {

    private val logTag = BillingHelper::class.java.simpleName
    /**
     * Stays null until the first successful details query, so until then prices are null and
     * purchases do not start.
     */
    private var skuPriceMap: List<Pair<IABSku, String>>? = null
    private var skuDetailsMap: List<Pair<IABSku, SkuDetails>>? = null
    /**
     * Holds at most one pending callback per sku; starting the same sku again replaces the earlier
     * callback without calling it.
     */
    private val callbacksMap = mutableMapOf<IABSku, (Boolean) -> Unit>()
    /**
     * Keyed by the store product id string rather than the enum, so consumePurchase looks entries
     * up through androidSku.
     */
    private val purchasesMap = mutableMapOf<String, Purchase>()

    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchaseList ->
        Log.v(logTag, "billingResult responseCode: ${billingResult.responseCode}")

        // An OK result with a null list matches neither of the first two branches and falls to
        // else, which fails every pending callback.
        when {
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchaseList != null -> {
                purchaseList.forEach {
                    handleConsumablePurchase(it)
                }
            }
            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                postErrorForAllCallbacks()
            }
            else -> {
                postErrorForAllCallbacks()
            }
        }
    }

    private var billingClient: BillingClient
    private val billingClientStateListener: BillingClientStateListener

    init {
        billingClient = BillingClient.newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()

        billingClientStateListener = object : BillingClientStateListener {
            // Details are queried whatever the setup response code is, so a failed setup shows up
            // only as a failed details query.
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Log.d(logTag, "onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}")
                querySkuDetails()
            }

            override fun onBillingServiceDisconnected() {
                Log.e(logTag, "onBillingServiceDisconnected")
            }
        }

        billingClient.startConnection(billingClientStateListener)
    }

    /**
     * Requests only these four product ids, all as in-app (non-subscription) products.
     */
    private fun querySkuDetails() {
        val skuList = ArrayList<String>()
        skuList.add(IABSku.JEWELS_PACK_1000.androidSku)
        skuList.add(IABSku.JEWELS_PACK_2500.androidSku)
        skuList.add(IABSku.JEWELS_PACK_5000.androidSku)
        skuList.add(IABSku.JEWELS_PACK_10_000.androidSku)

        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)

        billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            if(billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Returned details whose id matches no enum constant are dropped; a null list sets
                // both caches to null.
                skuPriceMap = skuDetailsList?.mapNotNull { skuDetails ->
                    IABSku.values().firstOrNull { it.androidSku == skuDetails.sku }?.let {
                        Pair(it, skuDetails.price)
                    }
                }

                skuDetailsMap = skuDetailsList?.mapNotNull { skuDetails->
                    IABSku.values().firstOrNull { it.androidSku == skuDetails.sku }?.let {
                        Pair(it, skuDetails)
                    }
                }

                skuPriceMap?.forEach {
                    Log.i(logTag, "Item loaded: ${it.first}: ${it.second}")
                }
            } else {
                // On failure, both caches keep whatever they held before.
                Log.e(
                    logTag, "Can not load items. Response code: ${billingResult.responseCode};" +
                            " debug message: ${billingResult.debugMessage}"
                )
            }
        }
    }

    private fun handleConsumablePurchase(purchase: Purchase) {
        // Pending purchases are only logged, so their callback stays registered until a later
        // update or failure resolves it.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            Log.i(logTag, "Purchase not completed yet, state: ${purchase.purchaseState}")
            return
        }

        // Only the first product id is used, so a purchase that holds several products resolves
        // just one callback.
        val sku = purchase.skus[0]
        purchasesMap[sku] = purchase

        invokeMappedCallbackForSku(sku, true)
    }

    /**
     * Calls every pending callback with false and then empties the map, so each of them runs at
     * most once.
     */
    private fun postErrorForAllCallbacks() {
        callbacksMap.values.forEach {
            it.invoke(false)
        }

        callbacksMap.clear()
    }

    private fun invokeMappedCallbackForSku(sku: String, success: Boolean) {
        // Translates a store product id to its enum constant; for an unknown id, no callback runs.
        val androidSku = IABSku.values().firstOrNull { it.androidSku == sku }
        androidSku?.let { invokeMappedCallbackForSku(it, success) }
    }

    private fun invokeMappedCallbackForSku(sku: IABSku, success: Boolean) {
        // The callback is removed after it runs, which makes it one-shot; a sku with no pending
        // callback does nothing.
        callbacksMap[sku]?.let {
            it.invoke(success)
            callbacksMap.remove(sku)
        }
    }

    /**
     * Returns the store-formatted price, or null before details load or when the store did not
     * return this sku.
     */
    override fun getPriceForSku(sku: IABSku): String? {
        return skuPriceMap?.firstOrNull { it.first == sku }?.second
    }


    override fun startBillingProcess(sku: IABSku, billCallback: (Boolean) -> Unit) {
        // Uses the launcher's current activity; the !! throws if none is set.
        startBillingProcessForSku(AndroidLauncher.app!!, sku, billCallback)
    }

    fun startBillingProcessForSku(activity: Activity, sku: IABSku, callback: (Boolean) -> Unit) {
        // Without loaded details for this sku, it returns without registering or ever calling the
        // callback.
        val skuDetails = skuDetailsMap?.firstOrNull { it.first == sku }?.second ?: return
        val flowParams =
            BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()

        // Registered before the flow is launched so that the listener can find it when the result
        // arrives.
        callbacksMap[sku] = callback

        billingClient.launchBillingFlow(activity, flowParams)
    }

    override fun consumePurchase(sku: IABSku) {
        // Does nothing unless a completed purchase for this sku is held.
        val purchase: Purchase? = purchasesMap[sku.androidSku]

        purchase?.let {
            val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billingClient.consumeAsync(consumeParams) { billingResult, _ ->
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    Log.w(logTag, "Consumed NOT OK. ${billingResult.debugMessage}")
                } else {
                    Log.d(logTag, "Consumed successfully")
                }
            }

            // The entry is removed as soon as the async consume starts, not in its result, so a
            // failed consume is only logged and the purchase is no longer held here.
            purchasesMap.remove(sku.androidSku)
        }
    }

    companion object {

        /**
         * Each call builds a new helper and opens a new billing connection.
         */
        fun initialize(context: Context): BillingHelper {
            return BillingHelper(context)
        }
    }
}
