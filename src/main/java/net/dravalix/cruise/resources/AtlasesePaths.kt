/*
 * Asset-relative paths to the texture atlas of the main pack and of each numbered destination
 * pack, each in the form packs/folder/folder.atlas.
 */
package net.dravalix.cruise.resources

const val MAIN_ATLAS_PATH = "packs/main/main.atlas"
const val NAPLES_ATLAS_PATH = "packs/01_naples/01_naples.atlas"
const val MARSEILLE_ATLAS_PATH = "packs/02_marseille/02_marseille.atlas"
const val BARCELONA_ATLAS_PATH = "packs/03_barcelona/03_barcelona.atlas"
const val CARTAGENA_ATLAS_PATH = "packs/04_cartagena/04_cartagena.atlas"
/**
 * The constant name and the pack folder differ here; only the folder carries the 05 prefix.
 */
const val TIKAL_ATLAS_PATH = "packs/05_puerto_quetzal/05_puerto_quetzal.atlas"
const val SF_ATLAS_PATH = "packs/06_sf/06_sf.atlas"
const val HONOLULU_ATLAS_PATH = "packs/07_honolulu/07_honolulu.atlas"
const val BORA_ATLAS_PATH = "packs/08_bora/08_bora.atlas"
const val MELBOURNE_ATLAS_PATH = "packs/09_melbourne/09_melbourne.atlas"
const val PHUKET_ATLAS_PATH = "packs/10_phuket/10_phuket.atlas"
