/*
 * Billing contract: price lookup, a purchase that reports success or failure, and consumption.
 */
package net.dravalix.cruise.billing

interface IABInterface {

    fun getPriceForSku(sku: IABSku): String?
    fun startBillingProcess(sku: IABSku, billCallback: (Boolean) -> Unit)
    fun consumePurchase(sku: IABSku)
}
