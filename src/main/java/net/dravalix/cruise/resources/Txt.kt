/*
 * Maps each piece of user-facing text to a lookup triple: a resource module, a bundle name and a
 * string key. Callers pick a constant and read its three properties to fetch the localized text,
 * so the enum itself does no lookup and holds no mutable state. Every entry uses ResModule.MAIN
 * and "main_strings", and in each entry the key string matches the constant's own name. Entries
 * are grouped by feature: stage names, character names, per-stage level lines, game hints,
 * dialogs, ads, general buttons, boosts, shop, onboarding and tutorials.
 */
package net.dravalix.cruise.resources

/**
 * Each constant passes all three values explicitly. There are no defaults, so a new entry must
 * also name its module, bundle and key. The key is a separate literal, not derived from the
 * constant name, so renaming a constant in code leaves the key it looks up unchanged, and renaming
 * the key alone changes which string is fetched.
 */
enum class Txt(
        val module: ResModule, val i18nBundleName: String, val key: String
) {
    /**
     * These are the ten stage-name entries, one per stage block that follows. Their declaration
     * order fixes their ordinal and their position in Txt.values(), so reordering them changes
     * both for any code that iterates or indexes the enum.
     */
    STAGE_NAPLES (ResModule.MAIN,"main_strings","STAGE_NAPLES"),
    STAGE_MARSEILLE(ResModule.MAIN,"main_strings","STAGE_MARSEILLE"),
    STAGE_BARCELONA(ResModule.MAIN,"main_strings","STAGE_BARCELONA"),
    STAGE_CARTAGENA(ResModule.MAIN,"main_strings","STAGE_CARTAGENA"),
    STAGE_TIKAL(ResModule.MAIN,"main_strings","STAGE_TIKAL"),
    STAGE_SF(ResModule.MAIN,"main_strings","STAGE_SF"),
    STAGE_HONOLULU(ResModule.MAIN,"main_strings","STAGE_HONOLULU"),
    STAGE_BORA(ResModule.MAIN,"main_strings","STAGE_BORA"),
    STAGE_MELBOURNE(ResModule.MAIN,"main_strings","STAGE_MELBOURNE"),
    /**
     * This is the last stage-name entry. Each of the ten stages listed here has a matching block
     * of level entries below, with Phuket's block last.
     */
    STAGE_PHUKET(ResModule.MAIN,"main_strings","STAGE_PHUKET"),

    /**
     * There are eleven character-name entries, one more than the stage count, so character names
     * do not pair one-to-one with stages in this enum.
     */
    CHARACTER_MAYA_NAME(ResModule.MAIN,"main_strings","CHARACTER_MAYA_NAME"),
    CHARACTER_ANTONIO_NAME(ResModule.MAIN,"main_strings","CHARACTER_ANTONIO_NAME"),
    CHARACTER_AMELIE_NAME(ResModule.MAIN,"main_strings","CHARACTER_AMELIE_NAME"),
    CHARACTER_LOUIS_NAME(ResModule.MAIN,"main_strings","CHARACTER_LOUIS_NAME"),
    CHARACTER_TENEY_NAME(ResModule.MAIN,"main_strings","CHARACTER_TENEY_NAME"),
    CHARACTER_MUNA_NAME(ResModule.MAIN,"main_strings","CHARACTER_MUNA_NAME"),
    CHARACTER_BASIL_NAME(ResModule.MAIN,"main_strings","CHARACTER_BASIL_NAME"),
    CHARACTER_LANA_NAME(ResModule.MAIN,"main_strings","CHARACTER_LANA_NAME"),
    CHARACTER_MOANA_NAME(ResModule.MAIN,"main_strings","CHARACTER_MOANA_NAME"),
    CHARACTER_TOMAS_NAME(ResModule.MAIN,"main_strings","CHARACTER_TOMAS_NAME"),
    /**
     * This is the last character-name entry. The blank line after it only separates groups and has
     * no effect on ordinals, which run on without a gap.
     */
    CHARACTER_LAMAI_NAME(ResModule.MAIN,"main_strings","CHARACTER_LAMAI_NAME"),

    // levels titles
    // Naples
    STAGE_NAPLES_LEVEL_1_REPLICA_AA(ResModule.MAIN,"main_strings","STAGE_NAPLES_LEVEL_1_REPLICA_AA"),
    /**
     * Naples has fourteen level entries, for levels 1, 5, 10, 15 and 24. Level 1 has six suffixes
     * (AA, BA, AB, BB, AC, BC), the most of any level block. Each later level has exactly an AA
     * and a BA.
     */
    STAGE_NAPLES_LEVEL_1_REPLICA_BA(ResModule.MAIN,"main_strings","STAGE_NAPLES_LEVEL_1_REPLICA_BA"),
    STAGE_NAPLES_LEVEL_1_REPLICA_AB(ResModule.MAIN,"main_strings","STAGE_NAPLES_LEVEL_1_REPLICA_AB"),
    STAGE_NAPLES_LEVEL_1_REPLICA_BB(ResModule.MAIN,"main_strings","STAGE_NAPLES_LEVEL_1_REPLICA_BB"),
    STAGE_NAPLES_LEVEL_1_REPLICA_AC(ResModule.MAIN,"main_strings","STAGE_NAPLES_LEVEL_1_REPLICA_AC"),
    /**
     * This BC suffix appears at only one other place, Bora level 5. A caller that builds constant
     * names from a stage, level and suffix would find no entry for other combinations.
     */
    STAGE_NAPLES_LEVEL_1_REPLICA_BC(ResModule.MAIN,"main_strings","STAGE_NAPLES_LEVEL_1_REPLICA_BC"),
    /**
     * At Naples level 5 the BA entry is declared before AA. Within a level the order of suffixes
     * varies from block to block, so code must not assume AA always has the lower ordinal.
     */
    STAGE_NAPLES_LEVEL_5_REPLICA_BA(ResModule.MAIN,"main_strings","STAGE_NAPLES_LEVEL_5_REPLICA_BA"),
    STAGE_NAPLES_LEVEL_5_REPLICA_AA(ResModule.MAIN,"main_strings","STAGE_NAPLES_LEVEL_5_REPLICA_AA"),
    STAGE_NAPLES_LEVEL_10_REPLICA_AA(ResModule.MAIN,"main_strings","STAGE_NAPLES_LEVEL_10_REPLICA_AA"),
    STAGE_NAPLES_LEVEL_10_REPLICA_BA(ResModule.MAIN,"main_strings","STAGE_NAPLES_LEVEL_10_REPLICA_BA"),
    STAGE_NAPLES_LEVEL_15_REPLICA_AA(ResModule.MAIN,"main_strings","STAGE_NAPLES_LEVEL_15_REPLICA_AA"),
    STAGE_NAPLES_LEVEL_15_REPLICA_BA(ResModule.MAIN,"main_strings","STAGE_NAPLES_LEVEL_15_REPLICA_BA"),
    /**
     * Every stage block, this one included, ends with entries for level 24, and every block has at
     * least one level-1 entry.
     */
    STAGE_NAPLES_LEVEL_24_REPLICA_AA(ResModule.MAIN,"main_strings","STAGE_NAPLES_LEVEL_24_REPLICA_AA"),
    STAGE_NAPLES_LEVEL_24_REPLICA_BA(ResModule.MAIN,"main_strings","STAGE_NAPLES_LEVEL_24_REPLICA_BA"),

    // Marseille
    STAGE_MARSEILLE_LEVEL_1_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_MARSEILLE_LEVEL_1_REPLICA_AA"),
    /**
     * Marseille has seven entries. Levels 5, 10 and 15 have only a BA suffix, while levels 1 and
     * 24 have both AA and BA.
     */
    STAGE_MARSEILLE_LEVEL_1_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_MARSEILLE_LEVEL_1_REPLICA_BA"),
    STAGE_MARSEILLE_LEVEL_5_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_MARSEILLE_LEVEL_5_REPLICA_BA"),
    STAGE_MARSEILLE_LEVEL_10_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_MARSEILLE_LEVEL_10_REPLICA_BA"),
    STAGE_MARSEILLE_LEVEL_15_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_MARSEILLE_LEVEL_15_REPLICA_BA"),
    STAGE_MARSEILLE_LEVEL_24_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_MARSEILLE_LEVEL_24_REPLICA_AA"),
    STAGE_MARSEILLE_LEVEL_24_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_MARSEILLE_LEVEL_24_REPLICA_BA"),

    // Barcelona
    STAGE_BARCELONA_LEVEL_1_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_BARCELONA_LEVEL_1_REPLICA_BA"),
    /**
     * Barcelona's block opens with BA before AA. Here, unlike Naples, BB is declared before AB at
     * level 1.
     */
    STAGE_BARCELONA_LEVEL_1_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_BARCELONA_LEVEL_1_REPLICA_AA"),
    STAGE_BARCELONA_LEVEL_1_REPLICA_BB(ResModule.MAIN, "main_strings", "STAGE_BARCELONA_LEVEL_1_REPLICA_BB"),
    STAGE_BARCELONA_LEVEL_1_REPLICA_AB(ResModule.MAIN, "main_strings", "STAGE_BARCELONA_LEVEL_1_REPLICA_AB"),
    STAGE_BARCELONA_LEVEL_5_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_BARCELONA_LEVEL_5_REPLICA_BA"),
    STAGE_BARCELONA_LEVEL_5_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_BARCELONA_LEVEL_5_REPLICA_AA"),
    /**
     * Barcelona level 5 has three suffixes (BA, AA, BB), while levels 10 and 15 have BA only.
     */
    STAGE_BARCELONA_LEVEL_5_REPLICA_BB(ResModule.MAIN, "main_strings", "STAGE_BARCELONA_LEVEL_5_REPLICA_BB"),
    STAGE_BARCELONA_LEVEL_10_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_BARCELONA_LEVEL_10_REPLICA_BA"),
    STAGE_BARCELONA_LEVEL_15_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_BARCELONA_LEVEL_15_REPLICA_BA"),
    STAGE_BARCELONA_LEVEL_24_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_BARCELONA_LEVEL_24_REPLICA_AA"),
    STAGE_BARCELONA_LEVEL_24_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_BARCELONA_LEVEL_24_REPLICA_BA"),

    // Cartagena
    STAGE_CARTAGENA_LEVEL_1_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_CARTAGENA_LEVEL_1_REPLICA_AA"),
    /**
     * Cartagena has seven entries and no level-15 entry. It is the only stage block without one,
     * so a lookup for a Cartagena level-15 line has no constant to resolve to.
     */
    STAGE_CARTAGENA_LEVEL_1_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_CARTAGENA_LEVEL_1_REPLICA_BA"),
    STAGE_CARTAGENA_LEVEL_1_REPLICA_AB(ResModule.MAIN, "main_strings", "STAGE_CARTAGENA_LEVEL_1_REPLICA_AB"),
    STAGE_CARTAGENA_LEVEL_5_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_CARTAGENA_LEVEL_5_REPLICA_BA"),
    STAGE_CARTAGENA_LEVEL_10_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_CARTAGENA_LEVEL_10_REPLICA_BA"),
    STAGE_CARTAGENA_LEVEL_24_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_CARTAGENA_LEVEL_24_REPLICA_AA"),
    STAGE_CARTAGENA_LEVEL_24_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_CARTAGENA_LEVEL_24_REPLICA_BA"),

    // Tikal
    STAGE_TIKAL_LEVEL_1_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_TIKAL_LEVEL_1_REPLICA_AA"),
    /**
     * Tikal has eleven entries. It covers level 1 with four suffixes, then level 2 and levels 5
     * through 20 with BA only, and level 24 with AA and BA.
     */
    STAGE_TIKAL_LEVEL_1_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_TIKAL_LEVEL_1_REPLICA_BA"),
    STAGE_TIKAL_LEVEL_1_REPLICA_AB(ResModule.MAIN, "main_strings", "STAGE_TIKAL_LEVEL_1_REPLICA_AB"),
    STAGE_TIKAL_LEVEL_1_REPLICA_BB(ResModule.MAIN, "main_strings", "STAGE_TIKAL_LEVEL_1_REPLICA_BB"),
    /**
     * Level 2 entries exist only for Tikal, SF, Honolulu and Bora. The other six stages jump from
     * level 1 to level 5.
     */
    STAGE_TIKAL_LEVEL_2_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_TIKAL_LEVEL_2_REPLICA_BA"),
    STAGE_TIKAL_LEVEL_5_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_TIKAL_LEVEL_5_REPLICA_BA"),
    STAGE_TIKAL_LEVEL_10_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_TIKAL_LEVEL_10_REPLICA_BA"),
    STAGE_TIKAL_LEVEL_15_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_TIKAL_LEVEL_15_REPLICA_BA"),
    STAGE_TIKAL_LEVEL_20_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_TIKAL_LEVEL_20_REPLICA_BA"),
    STAGE_TIKAL_LEVEL_24_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_TIKAL_LEVEL_24_REPLICA_AA"),
    STAGE_TIKAL_LEVEL_24_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_TIKAL_LEVEL_24_REPLICA_BA"),

    // SF
    STAGE_SF_LEVEL_1_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_SF_LEVEL_1_REPLICA_AA"),
    /**
     * SF has fifteen entries, the largest level block. It covers levels 1, 2, 5, 10, 15, 20 and
     * 24, with several suffixes at levels 15, 20 and 24.
     */
    STAGE_SF_LEVEL_1_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_SF_LEVEL_1_REPLICA_BA"),
    STAGE_SF_LEVEL_1_REPLICA_AB(ResModule.MAIN, "main_strings", "STAGE_SF_LEVEL_1_REPLICA_AB"),
    STAGE_SF_LEVEL_2_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_SF_LEVEL_2_REPLICA_BA"),
    STAGE_SF_LEVEL_5_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_SF_LEVEL_5_REPLICA_AA"),
    STAGE_SF_LEVEL_5_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_SF_LEVEL_5_REPLICA_BA"),
    STAGE_SF_LEVEL_10_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_SF_LEVEL_10_REPLICA_BA"),
    STAGE_SF_LEVEL_15_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_SF_LEVEL_15_REPLICA_BA"),
    STAGE_SF_LEVEL_15_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_SF_LEVEL_15_REPLICA_AA"),
    STAGE_SF_LEVEL_20_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_SF_LEVEL_20_REPLICA_BA"),
    STAGE_SF_LEVEL_20_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_SF_LEVEL_20_REPLICA_AA"),
    /**
     * SF level 20 is the only level-20 entry set with three suffixes (BA, AA, BB). The other
     * stages with a level-20 line have BA, or BA and AA at Phuket.
     */
    STAGE_SF_LEVEL_20_REPLICA_BB(ResModule.MAIN, "main_strings", "STAGE_SF_LEVEL_20_REPLICA_BB"),
    STAGE_SF_LEVEL_24_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_SF_LEVEL_24_REPLICA_BA"),
    /**
     * SF level 24 has BA, AA and BB. It is one of only two stages with a third suffix at level 24,
     * the other being Phuket with AB.
     */
    STAGE_SF_LEVEL_24_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_SF_LEVEL_24_REPLICA_AA"),
    STAGE_SF_LEVEL_24_REPLICA_BB(ResModule.MAIN, "main_strings", "STAGE_SF_LEVEL_24_REPLICA_BB"),

    // Honolulu
    STAGE_HONOLULU_LEVEL_1_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_HONOLULU_LEVEL_1_REPLICA_AA"),
    /**
     * Honolulu has nine entries. Each level other than 1 and 24 has a single BA suffix.
     */
    STAGE_HONOLULU_LEVEL_1_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_HONOLULU_LEVEL_1_REPLICA_BA"),
    STAGE_HONOLULU_LEVEL_2_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_HONOLULU_LEVEL_2_REPLICA_BA"),
    STAGE_HONOLULU_LEVEL_5_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_HONOLULU_LEVEL_5_REPLICA_BA"),
    STAGE_HONOLULU_LEVEL_10_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_HONOLULU_LEVEL_10_REPLICA_BA"),
    STAGE_HONOLULU_LEVEL_15_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_HONOLULU_LEVEL_15_REPLICA_BA"),
    STAGE_HONOLULU_LEVEL_20_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_HONOLULU_LEVEL_20_REPLICA_BA"),
    STAGE_HONOLULU_LEVEL_24_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_HONOLULU_LEVEL_24_REPLICA_AA"),
    STAGE_HONOLULU_LEVEL_24_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_HONOLULU_LEVEL_24_REPLICA_BA"),

    // Bora
    STAGE_BORA_LEVEL_1_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_BORA_LEVEL_1_REPLICA_AA"),
    /**
     * Bora has fourteen entries and, like Tikal, SF and Honolulu, includes a level-2 line.
     */
    STAGE_BORA_LEVEL_1_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_BORA_LEVEL_1_REPLICA_BA"),
    STAGE_BORA_LEVEL_1_REPLICA_AB(ResModule.MAIN, "main_strings", "STAGE_BORA_LEVEL_1_REPLICA_AB"),
    STAGE_BORA_LEVEL_2_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_BORA_LEVEL_2_REPLICA_BA"),
    STAGE_BORA_LEVEL_5_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_BORA_LEVEL_5_REPLICA_BA"),
    STAGE_BORA_LEVEL_5_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_BORA_LEVEL_5_REPLICA_AA"),
    /**
     * Bora level 5 has five suffixes (BA, AA, BB, AB, BC), the most at any level except Naples
     * level 1.
     */
    STAGE_BORA_LEVEL_5_REPLICA_BB(ResModule.MAIN, "main_strings", "STAGE_BORA_LEVEL_5_REPLICA_BB"),
    STAGE_BORA_LEVEL_5_REPLICA_AB(ResModule.MAIN, "main_strings", "STAGE_BORA_LEVEL_5_REPLICA_AB"),
    STAGE_BORA_LEVEL_5_REPLICA_BC(ResModule.MAIN, "main_strings", "STAGE_BORA_LEVEL_5_REPLICA_BC"),
    /**
     * From level 10 onward Bora has only BA, until level 24, which declares BA before AA.
     */
    STAGE_BORA_LEVEL_10_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_BORA_LEVEL_10_REPLICA_BA"),
    STAGE_BORA_LEVEL_15_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_BORA_LEVEL_15_REPLICA_BA"),
    STAGE_BORA_LEVEL_20_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_BORA_LEVEL_20_REPLICA_BA"),
    STAGE_BORA_LEVEL_24_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_BORA_LEVEL_24_REPLICA_BA"),
    STAGE_BORA_LEVEL_24_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_BORA_LEVEL_24_REPLICA_AA"),

    // Melbourne
    STAGE_MELBOURNE_LEVEL_1_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_MELBOURNE_LEVEL_1_REPLICA_AA"),
    /**
     * Melbourne has nine entries: three at level 1, a single BA at levels 5, 10, 15 and 20, and AA
     * plus BA at level 24.
     */
    STAGE_MELBOURNE_LEVEL_1_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_MELBOURNE_LEVEL_1_REPLICA_BA"),
    STAGE_MELBOURNE_LEVEL_1_REPLICA_AB(ResModule.MAIN, "main_strings", "STAGE_MELBOURNE_LEVEL_1_REPLICA_AB"),
    STAGE_MELBOURNE_LEVEL_5_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_MELBOURNE_LEVEL_5_REPLICA_BA"),
    STAGE_MELBOURNE_LEVEL_10_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_MELBOURNE_LEVEL_10_REPLICA_BA"),
    STAGE_MELBOURNE_LEVEL_15_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_MELBOURNE_LEVEL_15_REPLICA_BA"),
    STAGE_MELBOURNE_LEVEL_20_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_MELBOURNE_LEVEL_20_REPLICA_BA"),
    STAGE_MELBOURNE_LEVEL_24_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_MELBOURNE_LEVEL_24_REPLICA_AA"),
    STAGE_MELBOURNE_LEVEL_24_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_MELBOURNE_LEVEL_24_REPLICA_BA"),

    // Phuket
    STAGE_PHUKET_LEVEL_1_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_PHUKET_LEVEL_1_REPLICA_AA"),
    /**
     * Phuket has twelve entries. It has two at level 1, three at level 5, a single BA at levels 10
     * and 15, and two at level 20.
     */
    STAGE_PHUKET_LEVEL_1_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_PHUKET_LEVEL_1_REPLICA_BA"),
    STAGE_PHUKET_LEVEL_5_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_PHUKET_LEVEL_5_REPLICA_BA"),
    STAGE_PHUKET_LEVEL_5_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_PHUKET_LEVEL_5_REPLICA_AA"),
    STAGE_PHUKET_LEVEL_5_REPLICA_BB(ResModule.MAIN, "main_strings", "STAGE_PHUKET_LEVEL_5_REPLICA_BB"),
    STAGE_PHUKET_LEVEL_10_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_PHUKET_LEVEL_10_REPLICA_BA"),
    STAGE_PHUKET_LEVEL_15_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_PHUKET_LEVEL_15_REPLICA_BA"),
    STAGE_PHUKET_LEVEL_20_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_PHUKET_LEVEL_20_REPLICA_BA"),
    STAGE_PHUKET_LEVEL_20_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_PHUKET_LEVEL_20_REPLICA_AA"),
    STAGE_PHUKET_LEVEL_24_REPLICA_AA(ResModule.MAIN, "main_strings", "STAGE_PHUKET_LEVEL_24_REPLICA_AA"),
    STAGE_PHUKET_LEVEL_24_REPLICA_BA(ResModule.MAIN, "main_strings", "STAGE_PHUKET_LEVEL_24_REPLICA_BA"),
    /**
     * This is the only AB suffix at level 24 in any stage. It is also the last level-line
     * constant, with the game-hint entries following directly in ordinal order.
     */
    STAGE_PHUKET_LEVEL_24_REPLICA_AB(ResModule.MAIN, "main_strings", "STAGE_PHUKET_LEVEL_24_REPLICA_AB"),
    //end
    // Game hints
    GAME_HINT_GAMBLING_COUNTER(ResModule.MAIN,"main_strings","GAME_HINT_GAMBLING_COUNTER"),
    /**
     * The hint entries sit in the same bundle as the level lines. Moving a group to another bundle
     * means changing the bundle string on each of its constants one by one.
     */
    GAME_HINT_CLICKER_TAP(ResModule.MAIN,"main_strings","GAME_HINT_CLICKER_TAP"),
    GAME_HINT_CLICKER_TAP_TO_CONTINUE(ResModule.MAIN,"main_strings","GAME_HINT_CLICKER_TAP_TO_CONTINUE"),

    // Game victory dialog msgs
    GAME_VICTORY_TITLE(ResModule.MAIN,"main_strings","GAME_VICTORY_TITLE"),
    /**
     * The four victory-dialog entries share a prefix. The double-up message and its button are
     * separate keys, so each can be relocalized on its own.
     */
    GAME_VICTORY_DOUBLE_UP_MSG(ResModule.MAIN,"main_strings","GAME_VICTORY_DOUBLE_UP_MSG"),
    GAME_VICTORY_DOUBLE_UP_BTN(ResModule.MAIN,"main_strings","GAME_VICTORY_DOUBLE_UP_BTN"),
    GAME_VICTORY_BONUS_TIME_MSG(ResModule.MAIN,"main_strings","GAME_VICTORY_BONUS_TIME_MSG"),

    // Pause menu
    PAUSE_MENU_TITLE(ResModule.MAIN,"main_strings","PAUSE_MENU_TITLE"),
    /**
     * The exit-dialog text sits in the pause-menu group even though its name lacks the PAUSE_MENU
     * prefix, so it cannot be found by searching for that prefix.
     */
    EXIT_DIALOG_TEXT(ResModule.MAIN,"main_strings","EXIT_DIALOG_TEXT"),

    // Ads
    AD_ERROR_ALERT(ResModule.MAIN, "main_strings","AD_ERROR_ALERT"),
    /**
     * These three ad entries cover an error alert, a reward question and a reward result message.
     */
    AD_REWARD_QUESTION(ResModule.MAIN, "main_strings","AD_REWARD_QUESTION"),
    AD_REWARD_RESULT_MSG(ResModule.MAIN, "main_strings", "AD_REWARD_RESULT_MSG"),

    // General
    GENERAL_YES(ResModule.MAIN, "main_strings", "GENERAL_YES"),
    /**
     * The general button and status texts are grouped here for reuse across dialogs rather than
     * being repeated per feature.
     */
    GENERAL_NO(ResModule.MAIN, "main_strings", "GENERAL_NO"),
    GENERAL_OK(ResModule.MAIN, "main_strings", "GENERAL_OK"),
    GENERAL_CANCEL(ResModule.MAIN, "main_strings", "GENERAL_CANCEL"),
    GENERAL_LOADING(ResModule.MAIN, "main_strings", "GENERAL_LOADING"),
    GENERAL_SKIP(ResModule.MAIN, "main_strings", "GENERAL_SKIP"),

    // Boost/upgrades
    UPGRADE_TITLE(ResModule.MAIN,"main_strings","UPGRADE_TITLE"),
    /**
     * The boost group holds a title and description pair for each of four boosts. Alongside them
     * sit a seconds label, an error text and a level prefix.
     */
    BOOST_SEC(ResModule.MAIN,"main_strings","BOOST_SEC"),
    BOOST_ERR(ResModule.MAIN,"main_strings","BOOST_ERR"),
    BOOST_FINDER_TITLE(ResModule.MAIN,"main_strings","BOOST_FINDER_TITLE"),
    BOOST_FINDER_DESCRIPTION(ResModule.MAIN,"main_strings","BOOST_FINDER_DESCRIPTION"),
    BOOST_DISCOVERER_TITLE(ResModule.MAIN,"main_strings","BOOST_DISCOVERER_TITLE"),
    BOOST_DISCOVERER_DESCRIPTION(ResModule.MAIN,"main_strings","BOOST_DISCOVERER_DESCRIPTION"),
    BOOST_CORRECTOR_TITLE(ResModule.MAIN,"main_strings","BOOST_CORRECTOR_TITLE"),
    BOOST_CORRECTOR_DESCRIPTION(ResModule.MAIN,"main_strings","BOOST_CORRECTOR_DESCRIPTION"),
    BOOST_TIME_MACHINE_TITLE(ResModule.MAIN,"main_strings","BOOST_TIME_MACHINE_TITLE"),
    BOOST_TIME_MACHINE_DESCRIPTION(ResModule.MAIN,"main_strings","BOOST_TIME_MACHINE_DESCRIPTION"),
    /**
     * The level prefix is a separate key from the boost titles and descriptions, so a caller
     * combines it with a level value itself.
     */
    BOOST_LEVEL_PREFIX(ResModule.MAIN,"main_strings","BOOST_LEVEL_PREFIX"),

    // Shop
    SHOP_NOT_ENOUGH_ALERT(ResModule.MAIN,"main_strings","SHOP_NOT_ENOUGH_ALERT"),
    /**
     * The shop group has two entries: an alert for not having enough, and a message after jewels
     * are bought.
     */
    JEWELS_BOUGHT_MESSAGE(ResModule.MAIN,"main_strings","JEWELS_BOUGHT_MESSAGE"),

    // PP
    PP_DIALOG_MSG(ResModule.MAIN,"main_strings","PP_DIALOG_MSG"),
    /**
     * The dialog under this group comment is split across four keys: message, link text, accept
     * and reject. Each part can be translated and placed independently.
     */
    PP_DIALOG_LINK_TEXT(ResModule.MAIN,"main_strings","PP_DIALOG_LINK_TEXT"),
    PP_DIALOG_ACCEPT(ResModule.MAIN,"main_strings","PP_DIALOG_ACCEPT"),
    PP_DIALOG_REJECT(ResModule.MAIN,"main_strings","PP_DIALOG_REJECT"),

    // Next btn
    ONBOARDING_NEXT(ResModule.MAIN,"main_strings","ONBOARDING_NEXT"),

    // Onboarding
    ONBOARDING_A(ResModule.MAIN,"main_strings","ONBOARDING_A"),
    /**
     * The onboarding steps use the letters A through J, ten entries in all. The next-button text
     * is the separate ONBOARDING_NEXT constant above, not part of this lettered run.
     */
    ONBOARDING_B(ResModule.MAIN,"main_strings","ONBOARDING_B"),
    ONBOARDING_C(ResModule.MAIN,"main_strings","ONBOARDING_C"),
    ONBOARDING_D(ResModule.MAIN,"main_strings","ONBOARDING_D"),
    ONBOARDING_E(ResModule.MAIN,"main_strings","ONBOARDING_E"),
    ONBOARDING_F(ResModule.MAIN,"main_strings","ONBOARDING_F"),
    ONBOARDING_G(ResModule.MAIN,"main_strings","ONBOARDING_G"),
    ONBOARDING_H(ResModule.MAIN,"main_strings","ONBOARDING_H"),
    ONBOARDING_I(ResModule.MAIN,"main_strings","ONBOARDING_I"),
    ONBOARDING_J(ResModule.MAIN,"main_strings","ONBOARDING_J"),

    // Dialogs
    FIRST_DIALOG(ResModule.MAIN,"main_strings","FIRST_DIALOG"),
    /**
     * The dialog group holds one first-dialog entry plus six tutorial entries, each named after a
     * topic.
     */
    TUTORIAL_GOLD(ResModule.MAIN,"main_strings","TUTORIAL_GOLD"),
    TUTORIAL_SILVER(ResModule.MAIN,"main_strings","TUTORIAL_SILVER"),
    TUTORIAL_DANGEROUS(ResModule.MAIN,"main_strings","TUTORIAL_DANGEROUS"),
    TUTORIAL_GAMBLING(ResModule.MAIN,"main_strings","TUTORIAL_GAMBLING"),
    TUTORIAL_CONFUSING(ResModule.MAIN,"main_strings","TUTORIAL_CONFUSING"),
    /**
     * This last entry has no trailing comma. Adding another constant after it needs a comma here,
     * and adding members to the enum body needs a semicolon after the final entry.
     */
    TUTORIAL_CRAZY(ResModule.MAIN,"main_strings","TUTORIAL_CRAZY")

}
