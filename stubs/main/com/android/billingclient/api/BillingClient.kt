// Stand-in for the Play Billing client (com.android.billingclient.api). The served client talks
// only to the Play Store's billing service, which this host lacks. Only the members that
// BillingHelper calls are here. Its store sells the four jewel packs; every purchase comes back
// unpaid (cancelled) unless a test's own call to StandInStore.payNextPurchase() lets the next one
// succeed. Consumed purchase tokens are recorded. Answers arrive on the main looper.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

/** The stand-in's store: its catalogue, what was bought and consumed, and the test's switch. */
object StandInStore {
    val prices = mapOf(
        "jewels_pack_1000" to "0.99 USD",
        "jewels_pack_2500" to "1.99 USD",
        "jewels_pack_5000" to "3.49 USD",
        "jewels_pack_10_000" to "5.99 USD"
    )
    val consumedTokens = mutableListOf<String>()
    private var nextPurchasePaid = false
    private var orders = 0

    fun payNextPurchase() {
        nextPurchasePaid = true
    }

    internal fun purchase(sku: String): Purchase? {
        val paid = nextPurchasePaid
        nextPurchasePaid = false
        return if (paid) Purchase(Purchase.PurchaseState.PURCHASED, arrayListOf(sku), "token-${++orders}") else null
    }

    internal fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun enablePendingPurchases() = this

        fun build() = BillingClient(listener!!)
    }

    /**
     * Always reports a finished setup with OK and never calls onBillingServiceDisconnected,
     * whereas the Play client can fail to connect.
     */
    fun startConnection(listener: BillingClientStateListener) = StandInStore.post {
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK, ""))
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) = StandInStore.post {
        val details = params.skus.mapNotNull { sku -> StandInStore.prices[sku]?.let { SkuDetails(sku, it) } }
        listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK, ""), details.toMutableList())
    }

    /**
     * Shows no purchase screen. OK is returned at once and the outcome follows on the main looper:
     * paid only after payNextPurchase, otherwise USER_CANCELED with no purchases. The Play client
     * instead lets the user pay in its own UI.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val purchase = StandInStore.purchase(params.skuDetails.sku)
        StandInStore.post {
            if (purchase != null) listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK, ""), mutableListOf(purchase))
            else listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "unpaid"), null)
        }
        return BillingResult(BillingResponseCode.OK, "")
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) = StandInStore.post {
        StandInStore.consumedTokens += params.purchaseToken
        listener.onConsumeResponse(BillingResult(BillingResponseCode.OK, ""), params.purchaseToken)
    }

    companion object {
        fun newBuilder(context: Context) = Builder(context)
    }
}

class BillingResult(val responseCode: Int, val debugMessage: String)

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

class SkuDetails(val sku: String, val price: String)

class SkuDetailsParams private constructor(val skus: List<String>) {
    class Builder {
        private var skus: List<String> = emptyList()

        fun setSkusList(skus: List<String>) = apply { this.skus = skus }

        /**
         * The type is ignored here; the Play client uses it to tell in-app items from
         * subscriptions.
         */
        fun setType(type: String) = this

        fun build() = SkuDetailsParams(skus)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails) {
    class Builder {
        private var skuDetails: SkuDetails? = null

        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }

        fun build() = BillingFlowParams(skuDetails!!)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder {
        private var purchaseToken = ""

        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }

        fun build() = ConsumeParams(purchaseToken)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class Purchase(val purchaseState: Int, val skus: ArrayList<String>, val purchaseToken: String) {
    object PurchaseState {
        const val PURCHASED = 1
    }
}
