/*
 * Four jewel packs, each paired with the product id the store uses.
 */
package net.dravalix.cruise.billing

enum class IABSku(val androidSku: String) {
    JEWELS_PACK_1000(androidSku = "jewels_pack_1000"),
    JEWELS_PACK_2500(androidSku = "jewels_pack_2500"),
    JEWELS_PACK_5000(androidSku = "jewels_pack_5000"),
    JEWELS_PACK_10_000(androidSku = "jewels_pack_10_000")
}
