/*
 * Resource modules: MAIN plus one per destination pack, in pack-folder order.
 */
package net.dravalix.cruise.resources

enum class ResModule {
    MAIN,
    NAPLES,
    MARSEILLE,
    BARCELONA,
    CARTAGENA,
    TIKAL,
    SF,
    HONOLULU,
    BORA,
    MELBOURNE,
    PHUKET
}
