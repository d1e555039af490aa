/*
 * Lists image regions as enum constants, each pairing a ResModule with an atlas name and a region
 * name inside that atlas. A large MAIN block of shared interface and gameplay images comes first,
 * followed by one block per location module, each with its own atlas. In every entry here, a given
 * module is always paired with the same atlasName, so moving an image to another atlas means
 * changing both fields together. Callers read the three values from a constant; the enum holds no
 * logic, so any lookup or loading happens outside it.
 */
package net.dravalix.cruise.resources

/**
 * The three constructor values are read-only vals, so an entry's module, atlas and region are
 * fixed once the enum is initialised. The constant name and regionName are independent strings:
 * renaming a constant leaves its regionName unchanged, and valueOf("WHITE") finds WHITE while
 * valueOf("white") throws IllegalArgumentException. Nothing in the enum checks that an (atlasName,
 * regionName) pair is unique or that the region exists in any atlas.
 */
enum class Img(val module: ResModule, val atlasName: String, val regionName: String) {
    /**
     * WHITE is first in declaration order, so WHITE.ordinal is 0 and MAP_LEFT_PART.ordinal is 1.
     * Ordinals and the order of values() and entries follow source order, so inserting an entry
     * anywhere shifts the ordinal of every later entry by one. Every entry from here through
     * SCROLL_BAR_KNOB uses ResModule.MAIN with main_atlas.
     */
    WHITE(ResModule.MAIN, "main_atlas", "white"),

    /**
     * The two map parts and the two named maps are four separate regions. MAP_BORA here lives in
     * main_atlas and is unrelated to the bora_atlas entries near the end of the list.
     */
    MAP_LEFT_PART(ResModule.MAIN, "main_atlas", "map_left_part"),
    MAP_RIGHT_PART(ResModule.MAIN, "main_atlas", "map_right_part"),
    MAP_HAWAII(ResModule.MAIN, "main_atlas", "map_hawaii"),
    MAP_BORA(ResModule.MAIN, "main_atlas", "map_bora"),
    /**
     * Buttons come in pairs: a normal entry and one whose constant and region both end in
     * _pressed. The two are linked only by naming; the enum holds no reference from one to the
     * other, so a new button following this pattern needs two entries and two regions in
     * main_atlas.
     */
    BTN_BACK_TOP_LEFT(ResModule.MAIN, "main_atlas", "btn_back_top_left"),
    BTN_BACK_TOP_LEFT_PRESSED(ResModule.MAIN, "main_atlas", "btn_back_top_left_pressed"),
    /**
     * Top-left, top-right and top-middle holders are separate regions. BTN_HOLDER_TOP_RIGHT_TRIPLE
     * further down is yet another region, not derived from BTN_HOLDER_TOP_RIGHT.
     */
    BTN_HOLDER_TOP_LEFT(ResModule.MAIN, "main_atlas", "btn_holder_top_left"),
    BTN_HOLDER_TOP_RIGHT(ResModule.MAIN, "main_atlas", "btn_holder_top_right"),
    BTN_HOLDER_TOP_MIDDLE(ResModule.MAIN, "main_atlas", "btn_holder_top_middle"),
    /**
     * These large sound images are separate regions from SOUND_OFF and SOUND_ON further down in
     * the same atlas; the two sizes share no data in this enum.
     */
    SOUND_OFF_BIG(ResModule.MAIN, "main_atlas", "sound_off_big"),
    SOUND_ON_BIG(ResModule.MAIN, "main_atlas", "sound_on_big"),
    BTN_INFO_TOP_RIGHT(ResModule.MAIN, "main_atlas", "btn_info_top_right"),
    BTN_INFO_TOP_RIGHT_PRESSED(ResModule.MAIN, "main_atlas", "btn_info_top_right_pressed"),
    BTN_NEXT_STAGE(ResModule.MAIN, "main_atlas", "btn_next_stage"),
    BTN_NEXT_STAGE_PRESSED(ResModule.MAIN, "main_atlas", "btn_next_stage_pressed"),
    BTN_PLAY(ResModule.MAIN, "main_atlas", "btn_play"),
    BTN_PLAY_PRESSED(ResModule.MAIN, "main_atlas", "btn_play_pressed"),
    BTN_PREV_STAGE(ResModule.MAIN, "main_atlas", "btn_prev_stage"),
    BTN_PREV_STAGE_PRESSED(ResModule.MAIN, "main_atlas", "btn_prev_stage_pressed"),
    /**
     * The progress line has one base region and two filler regions, EXTRA and NORMAL. Choosing
     * between the fillers means choosing a constant, because each is its own region.
     */
    DAY_UNDERLINE(ResModule.MAIN, "main_atlas", "day_underline"),
    DAY_WHEEL_FRAME(ResModule.MAIN, "main_atlas", "day_wheel_frame"),
    LINER_BG(ResModule.MAIN, "main_atlas", "liner_bg"),
    LINER_BG_BLUR(ResModule.MAIN, "main_atlas", "liner_bg_blur"),
    /**
     * The three outfits A, B and C are independent constants with consecutive ordinals. Nothing
     * here groups them into a list, so code that picks an outfit by index has to map 0 to 2 onto
     * these constants itself.
     */
    MAIN_CHAR_OUTFIT_A(ResModule.MAIN, "main_atlas", "main_char_outfit_a"),
    MAIN_CHAR_OUTFIT_B(ResModule.MAIN, "main_atlas", "main_char_outfit_b"),
    MAIN_CHAR_OUTFIT_C(ResModule.MAIN, "main_atlas", "main_char_outfit_c"),
    MAP_MARKER(ResModule.MAIN, "main_atlas", "map_marker"),
    MAP_SCREEN_BG(ResModule.MAIN, "main_atlas", "map_screen_bg"),
    STAGE_BOARD(ResModule.MAIN, "main_atlas", "stage_board"),
    STAGE_PROGRESS_LINE(ResModule.MAIN, "main_atlas", "stage_progress_line"),
    STAGE_PROGRESS_LINE_FILLER_EXTRA(ResModule.MAIN, "main_atlas", "stage_progress_line_filler_extra"),
    STAGE_PROGRESS_LINE_FILLER_NORMAL(ResModule.MAIN, "main_atlas", "stage_progress_line_filler_normal"),
    STAGE_TITLE_STRIPE(ResModule.MAIN, "main_atlas", "stage_title_stripe"),

    /**
     * Top pane, bottom pane and middle background are three regions. BTN_NEXT_DLG follows the same
     * normal and _pressed pairing as the other buttons.
     */
    DIALOG_TOP_PANE(ResModule.MAIN, "main_atlas", "dialog_top_pane"),
    DIALOG_BOTTOM_PANE(ResModule.MAIN, "main_atlas", "dialog_bottom_pane"),
    DIALOG_MIDDLE_BG(ResModule.MAIN, "main_atlas", "dialog_middle_bg"),
    BTN_NEXT_DLG(ResModule.MAIN, "main_atlas", "btn_next_dlg"),
    BTN_NEXT_DLG_PRESSED(ResModule.MAIN, "main_atlas", "btn_next_dlg_pressed"),

    CHARACTER_HINT(ResModule.MAIN, "main_atlas", "character_hint"),

    /**
     * There are 21 common icons, lettered A through U, all in main_atlas. Their ordinals are
     * consecutive, so COMMON_ICON_U.ordinal minus COMMON_ICON_A.ordinal is 20 only as long as no
     * entry is inserted between them.
     */
    COMMON_ICON_A(ResModule.MAIN, "main_atlas", "common_icon_a"),
    COMMON_ICON_B(ResModule.MAIN, "main_atlas", "common_icon_b"),
    COMMON_ICON_C(ResModule.MAIN, "main_atlas", "common_icon_c"),
    COMMON_ICON_D(ResModule.MAIN, "main_atlas", "common_icon_d"),
    COMMON_ICON_E(ResModule.MAIN, "main_atlas", "common_icon_e"),
    COMMON_ICON_F(ResModule.MAIN, "main_atlas", "common_icon_f"),
    COMMON_ICON_G(ResModule.MAIN, "main_atlas", "common_icon_g"),
    COMMON_ICON_H(ResModule.MAIN, "main_atlas", "common_icon_h"),
    COMMON_ICON_I(ResModule.MAIN, "main_atlas", "common_icon_i"),
    COMMON_ICON_J(ResModule.MAIN, "main_atlas", "common_icon_j"),
    COMMON_ICON_K(ResModule.MAIN, "main_atlas", "common_icon_k"),
    COMMON_ICON_L(ResModule.MAIN, "main_atlas", "common_icon_l"),
    COMMON_ICON_M(ResModule.MAIN, "main_atlas", "common_icon_m"),
    COMMON_ICON_N(ResModule.MAIN, "main_atlas", "common_icon_n"),
    COMMON_ICON_O(ResModule.MAIN, "main_atlas", "common_icon_o"),
    COMMON_ICON_P(ResModule.MAIN, "main_atlas", "common_icon_p"),
    COMMON_ICON_Q(ResModule.MAIN, "main_atlas", "common_icon_q"),
    COMMON_ICON_R(ResModule.MAIN, "main_atlas", "common_icon_r"),
    COMMON_ICON_S(ResModule.MAIN, "main_atlas", "common_icon_s"),
    COMMON_ICON_T(ResModule.MAIN, "main_atlas", "common_icon_t"),
    COMMON_ICON_U(ResModule.MAIN, "main_atlas", "common_icon_u"),

    /**
     * Gameplay-screen entries carry the GS_ prefix in both the constant and the region name. The
     * pause button and counter background next to them use the same module and atlas but have no
     * prefix, so the prefix alone does not find every image on that screen.
     */
    BTN_PAUSE(ResModule.MAIN, "main_atlas", "btn_pause"),
    BTN_PAUSE_PRESSED(ResModule.MAIN, "main_atlas", "btn_pause_pressed"),
    COUNTER_BG(ResModule.MAIN, "main_atlas", "counter_bg"),
    GS_BOTTOM_BAR(ResModule.MAIN, "main_atlas", "gs_bottom_bar"),
    GS_COUNTER_BAR(ResModule.MAIN, "main_atlas", "gs_counter_bar"),
    GS_FIELD_BG_A(ResModule.MAIN, "main_atlas", "gs_field_bg_a"),
    GS_FIELD_BG_B(ResModule.MAIN, "main_atlas", "gs_field_bg_b"),
    GS_TILE_CLOSED(ResModule.MAIN, "main_atlas", "gs_tile_closed"),
    GS_TILE_FRAME(ResModule.MAIN, "main_atlas", "gs_tile_frame"),

    /**
     * There are eight opened-tile variants, each a separate region next to the single closed tile
     * and the tile frame. They are listed consecutively, so their relative ordinals stay fixed
     * only while the block is kept contiguous.
     */
    GS_TILE_OPENED_BLACK(ResModule.MAIN, "main_atlas", "gs_tile_opened_black"),
    GS_TILE_OPENED_BLACK_RED(ResModule.MAIN, "main_atlas", "gs_tile_opened_black_red"),
    GS_TILE_OPENED_BLUE(ResModule.MAIN, "main_atlas", "gs_tile_opened_blue"),
    GS_TILE_OPENED_CIRCLES(ResModule.MAIN, "main_atlas", "gs_tile_opened_circles"),
    GS_TILE_OPENED_DARK_RED(ResModule.MAIN, "main_atlas", "gs_tile_opened_dark_red"),
    GS_TILE_OPENED_GOLD(ResModule.MAIN, "main_atlas", "gs_tile_opened_gold"),
    GS_TILE_OPENED_RED(ResModule.MAIN, "main_atlas", "gs_tile_opened_red"),
    GS_TILE_OPENED_SILVER(ResModule.MAIN, "main_atlas", "gs_tile_opened_silver"),
    /**
     * The bonus entries form two pairs, a base image and a _RAYS image for gold and for silver.
     * The rays are separate regions, not parts of the base images.
     */
    JEWEL_ICON(ResModule.MAIN, "main_atlas", "jewel_icon"),
    TIMER_ICON(ResModule.MAIN, "main_atlas", "timer_icon"),
    STAR_A(ResModule.MAIN, "main_atlas", "star_a"),
    STAR_B(ResModule.MAIN, "main_atlas", "star_b"),
    FLARE(ResModule.MAIN, "main_atlas", "flare"),
    BONUS_GOLD(ResModule.MAIN, "main_atlas", "bonus_gold"),
    BONUS_GOLD_RAYS(ResModule.MAIN, "main_atlas", "bonus_gold_rays"),
    BONUS_SILVER(ResModule.MAIN, "main_atlas", "bonus_silver"),
    BONUS_SILVER_RAYS(ResModule.MAIN, "main_atlas", "bonus_silver_rays"),
    GS_COUNTER_HINT(ResModule.MAIN, "main_atlas", "gs_counter_hint"),

    /**
     * Extra counter backgrounds exist in three states, each its own region. Their source order is
     * alphabetical (ALERT, NORMAL, WARNING), so comparing their ordinals gives that order and no
     * other ranking.
     */
    GS_EXTRA_COUNTER_BAR(ResModule.MAIN, "main_atlas", "gs_extra_counter_bar"),
    EXTRA_COUNTER_ALERT_BG(ResModule.MAIN, "main_atlas", "extra_counter_alert_bg"),
    EXTRA_COUNTER_NORMAL_BG(ResModule.MAIN, "main_atlas", "extra_counter_normal_bg"),
    EXTRA_COUNTER_WARNING_BG(ResModule.MAIN, "main_atlas", "extra_counter_warning_bg"),
    HAND_POINTER(ResModule.MAIN, "main_atlas", "hand_pointer"),
    TAP_CIRCLE(ResModule.MAIN, "main_atlas", "tap_circle"),
    TAP_SCREEN_BG(ResModule.MAIN, "main_atlas", "tap_screen_bg"),

    /**
     * The gift and shop buttons follow the normal and _pressed pairing. The triple holder is a
     * region separate from the single top-right holder.
     */
    BTN_GIFT(ResModule.MAIN, "main_atlas", "btn_gift"),
    BTN_GIFT_PRESSED(ResModule.MAIN, "main_atlas", "btn_gift_pressed"),
    BTN_HOLDER_TOP_RIGHT_TRIPLE(ResModule.MAIN, "main_atlas", "btn_holder_top_right_triple"),
    BTN_SHOP(ResModule.MAIN, "main_atlas", "btn_shop"),
    BTN_SHOP_PRESSED(ResModule.MAIN, "main_atlas", "btn_shop_pressed"),

    /**
     * Level-select images come in TYPE_A and TYPE_B variants. Base, each screen state (available,
     * locked, passed) and both star states exist for both types, so switching type only changes
     * the suffix. LVL_LOCK has no type variant.
     */
    LEVELS_BOARD(ResModule.MAIN, "main_atlas", "levels_board"),
    LVL_BASE_TYPE_A(ResModule.MAIN, "main_atlas", "lvl_base_type_a"),
    LVL_BASE_TYPE_B(ResModule.MAIN, "main_atlas", "lvl_base_type_b"),

    LVL_LOCK(ResModule.MAIN, "main_atlas", "lvl_lock"),
    LVL_SCREEN_AVAILABLE_TYPE_A(ResModule.MAIN, "main_atlas", "lvl_screen_available_type_a"),
    LVL_SCREEN_AVAILABLE_TYPE_B(ResModule.MAIN, "main_atlas", "lvl_screen_available_type_b"),
    LVL_SCREEN_LOCKED_TYPE_A(ResModule.MAIN, "main_atlas", "lvl_screen_locked_type_a"),
    LVL_SCREEN_LOCKED_TYPE_B(ResModule.MAIN, "main_atlas", "lvl_screen_locked_type_b"),
    LVL_SCREEN_PASSED_TYPE_A(ResModule.MAIN, "main_atlas", "lvl_screen_passed_type_a"),
    LVL_SCREEN_PASSED_TYPE_B(ResModule.MAIN, "main_atlas", "lvl_screen_passed_type_b"),
    LVL_STAR_EMPTY_TYPE_A(ResModule.MAIN, "main_atlas", "lvl_star_empty_type_a"),
    LVL_STAR_EMPTY_TYPE_B(ResModule.MAIN, "main_atlas", "lvl_star_empty_type_b"),
    LVL_STAR_FULL_TYPE_A(ResModule.MAIN, "main_atlas", "lvl_star_full_type_a"),
    LVL_STAR_FULL_TYPE_B(ResModule.MAIN, "main_atlas", "lvl_star_full_type_b"),

    /**
     * These buttons put BTN last (LEVELS_BTN), while entries further down put it first
     * (BTN_LEVELS). LEVELS_BTN and BTN_LEVELS are different constants with different regions, so
     * the two names are not interchangeable.
     */
    LEVELS_BTN(ResModule.MAIN, "main_atlas", "levels_btn"),
    LEVELS_BTN_PRESSED(ResModule.MAIN, "main_atlas", "levels_btn_pressed"),
    NEXT_LVL_BTN(ResModule.MAIN, "main_atlas", "next_lvl_btn"),
    NEXT_LVL_BTN_PRESSED(ResModule.MAIN, "main_atlas", "next_lvl_btn_pressed"),
    RETRY_BTN(ResModule.MAIN, "main_atlas", "retry_btn"),
    RETRY_BTN_PRESSED(ResModule.MAIN, "main_atlas", "retry_btn_pressed"),

    /**
     * The victory board has one base region plus three stats regions, A to C. The victory star
     * comes as three separate regions for the left, center and right positions.
     */
    VICTORY_BOARD(ResModule.MAIN, "main_atlas", "victory_board"),
    VICTORY_BOARD_STATS_A(ResModule.MAIN, "main_atlas", "victory_board_stats_a"),
    VICTORY_BOARD_STATS_B(ResModule.MAIN, "main_atlas", "victory_board_stats_b"),
    VICTORY_BOARD_STATS_C(ResModule.MAIN, "main_atlas", "victory_board_stats_c"),

    VICTORY_SCREEN_GRADIENT(ResModule.MAIN, "main_atlas", "victory_screen_gradient"),
    VICTORY_SCREEN_RAYS(ResModule.MAIN, "main_atlas", "victory_screen_rays"),

    VICTORY_STAR_CENTER(ResModule.MAIN, "main_atlas", "victory_star_center"),
    VICTORY_STAR_LEFT(ResModule.MAIN, "main_atlas", "victory_star_left"),
    VICTORY_STAR_RIGHT(ResModule.MAIN, "main_atlas", "victory_star_right"),

    /**
     * The wide dark button follows the normal and _pressed pairing. The three PB_ regions are
     * listed as AFTER, BEFORE, CENTER, so their ordinal order is alphabetical, not positional.
     */
    WIDE_DARK_BTN(ResModule.MAIN, "main_atlas", "wide_dark_btn"),
    WIDE_DARK_BTN_PRESSED(ResModule.MAIN, "main_atlas", "wide_dark_btn_pressed"),
    PB_AFTER(ResModule.MAIN, "main_atlas", "pb_after"),
    PB_BEFORE(ResModule.MAIN, "main_atlas", "pb_before"),
    PB_CENTER(ResModule.MAIN, "main_atlas", "pb_center"),

    /**
     * STAGE_LOCK is a region separate from LVL_LOCK above, even though both sit in main_atlas.
     */
    STAGE_LOCK(ResModule.MAIN, "main_atlas", "stage_lock"),

    /**
     * The boost entries and the SHOP_*_TILE entries share the names ERRORS, FINDER and TIME. The
     * fourth boost is PAIR while the shop has DISCOVERER and JEWEL tiles, so no single naming rule
     * maps every boost to a shop tile.
     */
    BOOST_ERRORS(ResModule.MAIN, "main_atlas", "boost_errors"),
    BOOST_FINDER(ResModule.MAIN, "main_atlas", "boost_finder"),
    BOOST_PAIR(ResModule.MAIN, "main_atlas", "boost_pair"),
    BOOST_TIME(ResModule.MAIN, "main_atlas", "boost_time"),

    MAGNIFIER(ResModule.MAIN, "main_atlas", "magnifier"),

    /**
     * The clock face and clock arrow are separate regions. The time-boost rays are a third,
     * independent region.
     */
    CIRCLE_OUTLINE(ResModule.MAIN, "main_atlas", "circle_outline"),
    CLOCK(ResModule.MAIN, "main_atlas", "clock"),
    CLOCK_ARROW(ResModule.MAIN, "main_atlas", "clock_arrow"),
    TIME_BOOST_RAYS(ResModule.MAIN, "main_atlas", "time_boost_rays"),

    ERRORS_ICON(ResModule.MAIN, "main_atlas", "errors_icon"),

    /**
     * The corrector background and cross are two regions; they are stored separately and share no
     * data in this enum.
     */
    CORRECTOR_BG(ResModule.MAIN, "main_atlas", "corrector_bg"),
    CORRECTOR_CROSS(ResModule.MAIN, "main_atlas", "corrector_cross"),

    PAUSE_BG(ResModule.MAIN, "main_atlas", "pause_bg"),
    PAUSE_TABLE(ResModule.MAIN, "main_atlas", "pause_table"),

    /**
     * Replay, resume and levels buttons follow the normal and _pressed pairing. SOUND_OFF and
     * SOUND_ON below them have no pressed variant, so the pairing does not hold for every
     * button-like image.
     */
    BTN_REPLAY(ResModule.MAIN, "main_atlas", "btn_replay"),
    BTN_REPLAY_PRESSED(ResModule.MAIN, "main_atlas", "btn_replay_pressed"),
    BTN_RESUME(ResModule.MAIN, "main_atlas", "btn_resume"),
    BTN_RESUME_PRESSED(ResModule.MAIN, "main_atlas", "btn_resume_pressed"),
    BTN_LEVELS(ResModule.MAIN, "main_atlas", "btn_levels"),
    BTN_LEVELS_PRESSED(ResModule.MAIN, "main_atlas", "btn_levels_pressed"),
    SOUND_OFF(ResModule.MAIN, "main_atlas", "sound_off"),
    SOUND_ON(ResModule.MAIN, "main_atlas", "sound_on"),

    /**
     * The shop boost progress bar is built from three separate regions (background, cell and
     * filler). Each shop tile is its own region, separated by the divider entry.
     */
    BTN_A_SHOP(ResModule.MAIN, "main_atlas", "btn_a_shop"),
    BTN_A_SHOP_PRESSED(ResModule.MAIN, "main_atlas", "btn_a_shop_pressed"),
    BTN_B_SHOP(ResModule.MAIN, "main_atlas", "btn_b_shop"),
    BTN_B_SHOP_PRESSED(ResModule.MAIN, "main_atlas", "btn_b_shop_pressed"),
    COUNTER_AND_BUTTON_HOLDER(ResModule.MAIN, "main_atlas", "counter_and_button_holder"),
    SHOP_BOARD_BG(ResModule.MAIN, "main_atlas", "shop_board_bg"),
    SHOP_BOARD_FOOTER(ResModule.MAIN, "main_atlas", "shop_board_footer"),
    SHOP_BOARD_HEADER(ResModule.MAIN, "main_atlas", "shop_board_header"),
    SHOP_BOOST_BAR(ResModule.MAIN, "main_atlas", "shop_boost_bar"),
    SHOP_BOOST_PROGRESS_BAR_BG(ResModule.MAIN, "main_atlas", "shop_boost_progress_bar_bg"),
    SHOP_BOOST_PROGRESS_BAR_CELL(ResModule.MAIN, "main_atlas", "shop_boost_progress_bar_cell"),
    SHOP_BOOST_PROGRESS_BAR_FILLER(ResModule.MAIN, "main_atlas", "shop_boost_progress_bar_filler"),
    SHOP_DISCOVERER_TILE(ResModule.MAIN, "main_atlas", "shop_discoverer_tile"),
    SHOP_ERRORS_TILE(ResModule.MAIN, "main_atlas", "shop_errors_tile"),
    SHOP_FINDER_TILE(ResModule.MAIN, "main_atlas", "shop_finder_tile"),
    SHOP_TIME_TILE(ResModule.MAIN, "main_atlas", "shop_time_tile"),

    SHOP_ITEM_DIVIDER(ResModule.MAIN, "main_atlas", "shop_item_divider"),
    SHOP_JEWEL_TILE(ResModule.MAIN, "main_atlas", "shop_jewel_tile"),

    /**
     * The scroll bar background and knob are the last MAIN entries. Every entry after them belongs
     * to a location module with its own atlas.
     */
    SCROLL_BAR_BG(ResModule.MAIN, "main_atlas", "scroll_bar_bg"),
    SCROLL_BAR_KNOB(ResModule.MAIN, "main_atlas", "scroll_bar_knob"),

    /**
     * Each location block follows one layout: a single *_CHAR entry, a _BG region and a _BG_BLUR
     * region, then lettered icons and polaroids. Naples has 9 icons (A to I) and 6 polaroids (A to
     * F), 18 entries in all.
     */
    ANTONIO_CHAR(ResModule.NAPLES, "naples_atlas", "antonio_char"),
    NAPLES_BG(ResModule.NAPLES, "naples_atlas", "naples_bg"),
    NAPLES_BG_BLUR(ResModule.NAPLES, "naples_atlas", "naples_bg_blur"),
    NAPLES_ICON_A(ResModule.NAPLES, "naples_atlas", "naples_icon_a"),
    NAPLES_ICON_B(ResModule.NAPLES, "naples_atlas", "naples_icon_b"),
    NAPLES_ICON_C(ResModule.NAPLES, "naples_atlas", "naples_icon_c"),
    NAPLES_ICON_D(ResModule.NAPLES, "naples_atlas", "naples_icon_d"),
    NAPLES_ICON_E(ResModule.NAPLES, "naples_atlas", "naples_icon_e"),
    NAPLES_ICON_F(ResModule.NAPLES, "naples_atlas", "naples_icon_f"),
    NAPLES_ICON_G(ResModule.NAPLES, "naples_atlas", "naples_icon_g"),
    NAPLES_ICON_H(ResModule.NAPLES, "naples_atlas", "naples_icon_h"),
    NAPLES_ICON_I(ResModule.NAPLES, "naples_atlas", "naples_icon_i"),
    NAPLES_POLAROID_A(ResModule.NAPLES, "naples_atlas", "naples_polaroid_a"),
    NAPLES_POLAROID_B(ResModule.NAPLES, "naples_atlas", "naples_polaroid_b"),
    NAPLES_POLAROID_C(ResModule.NAPLES, "naples_atlas", "naples_polaroid_c"),
    NAPLES_POLAROID_D(ResModule.NAPLES, "naples_atlas", "naples_polaroid_d"),
    NAPLES_POLAROID_E(ResModule.NAPLES, "naples_atlas", "naples_polaroid_e"),
    NAPLES_POLAROID_F(ResModule.NAPLES, "naples_atlas", "naples_polaroid_f"),

    /**
     * Marseille lists its 3 polaroids (A to C) before its 9 icons (A to I), the reverse of the
     * Naples order. Order inside a block affects only ordinals, not which atlas or region an entry
     * names.
     */
    AMELIE_CHAR(ResModule.MARSEILLE, "marseille_atlas", "amelie_char"),
    MARSEILLE_BG(ResModule.MARSEILLE, "marseille_atlas", "marseille_bg"),
    MARSEILLE_BG_BLUR(ResModule.MARSEILLE, "marseille_atlas", "marseille_bg_blur"),
    MARSEILLE_POLAROID_A(ResModule.MARSEILLE, "marseille_atlas", "marseille_polaroid_a"),
    MARSEILLE_POLAROID_B(ResModule.MARSEILLE, "marseille_atlas", "marseille_polaroid_b"),
    MARSEILLE_POLAROID_C(ResModule.MARSEILLE, "marseille_atlas", "marseille_polaroid_c"),
    MARSEILLE_ICON_A(ResModule.MARSEILLE, "marseille_atlas", "merseille_icon_a"),
    MARSEILLE_ICON_B(ResModule.MARSEILLE, "marseille_atlas", "merseille_icon_b"),
    MARSEILLE_ICON_C(ResModule.MARSEILLE, "marseille_atlas", "merseille_icon_c"),
    MARSEILLE_ICON_D(ResModule.MARSEILLE, "marseille_atlas", "merseille_icon_d"),
    MARSEILLE_ICON_E(ResModule.MARSEILLE, "marseille_atlas", "merseille_icon_e"),
    MARSEILLE_ICON_F(ResModule.MARSEILLE, "marseille_atlas", "merseille_icon_f"),
    MARSEILLE_ICON_G(ResModule.MARSEILLE, "marseille_atlas", "merseille_icon_g"),
    MARSEILLE_ICON_H(ResModule.MARSEILLE, "marseille_atlas", "merseille_icon_h"),
    MARSEILLE_ICON_I(ResModule.MARSEILLE, "marseille_atlas", "merseille_icon_i"),

    /**
     * Barcelona has 2 polaroids (A and B) and 9 icons (A to I), 14 entries including the character
     * and both backgrounds.
     */
    LOUIS_CHAR(ResModule.BARCELONA, "barcelona_atlas", "louis_char"),
    BARCELONA_BG(ResModule.BARCELONA, "barcelona_atlas", "barcelona_bg"),
    BARCELONA_BG_BLUR(ResModule.BARCELONA, "barcelona_atlas", "barcelona_bg_blur"),
    BARCELONA_POLAROID_A(ResModule.BARCELONA, "barcelona_atlas", "barcelona_polaroid_a"),
    BARCELONA_POLAROID_B(ResModule.BARCELONA, "barcelona_atlas", "barcelona_polaroid_b"),
    BARCELONA_ICON_A(ResModule.BARCELONA, "barcelona_atlas", "barcelona_icon_a"),
    BARCELONA_ICON_B(ResModule.BARCELONA, "barcelona_atlas", "barcelona_icon_b"),
    BARCELONA_ICON_C(ResModule.BARCELONA, "barcelona_atlas", "barcelona_icon_c"),
    BARCELONA_ICON_D(ResModule.BARCELONA, "barcelona_atlas", "barcelona_icon_d"),
    BARCELONA_ICON_E(ResModule.BARCELONA, "barcelona_atlas", "barcelona_icon_e"),
    BARCELONA_ICON_F(ResModule.BARCELONA, "barcelona_atlas", "barcelona_icon_f"),
    BARCELONA_ICON_G(ResModule.BARCELONA, "barcelona_atlas", "barcelona_icon_g"),
    BARCELONA_ICON_H(ResModule.BARCELONA, "barcelona_atlas", "barcelona_icon_h"),
    BARCELONA_ICON_I(ResModule.BARCELONA, "barcelona_atlas", "barcelona_icon_i"),

    /**
     * Cartagena has 5 polaroids (A to E) and 7 icons (A to G), 15 entries in all.
     */
    TENEY_CHAR(ResModule.CARTAGENA, "cartagena_atlas", "teney_char"),
    CARTAGENA_BG(ResModule.CARTAGENA, "cartagena_atlas", "cartagena_bg"),
    CARTAGENA_BG_BLUR(ResModule.CARTAGENA, "cartagena_atlas", "cartagena_bg_blur"),
    CARTAGENA_POLAROID_A(ResModule.CARTAGENA, "cartagena_atlas", "cartagena_polaroid_a"),
    CARTAGENA_POLAROID_B(ResModule.CARTAGENA, "cartagena_atlas", "cartagena_polaroid_b"),
    CARTAGENA_POLAROID_C(ResModule.CARTAGENA, "cartagena_atlas", "cartagena_polaroid_c"),
    CARTAGENA_POLAROID_D(ResModule.CARTAGENA, "cartagena_atlas", "cartagena_polaroid_d"),
    CARTAGENA_POLAROID_E(ResModule.CARTAGENA, "cartagena_atlas", "cartagena_polaroid_e"),
    CARTAGENA_ICON_A(ResModule.CARTAGENA, "cartagena_atlas", "cartagena_icon_a"),
    CARTAGENA_ICON_B(ResModule.CARTAGENA, "cartagena_atlas", "cartagena_icon_b"),
    CARTAGENA_ICON_C(ResModule.CARTAGENA, "cartagena_atlas", "cartagena_icon_c"),
    CARTAGENA_ICON_D(ResModule.CARTAGENA, "cartagena_atlas", "cartagena_icon_d"),
    CARTAGENA_ICON_E(ResModule.CARTAGENA, "cartagena_atlas", "cartagena_icon_e"),
    CARTAGENA_ICON_F(ResModule.CARTAGENA, "cartagena_atlas", "cartagena_icon_f"),
    CARTAGENA_ICON_G(ResModule.CARTAGENA, "cartagena_atlas", "cartagena_icon_g"),

    /**
     * In this block the constant prefix does not match the module name. The character, QUETZAL_
     * backgrounds, QUETZAL_ icons and TIKAL_ polaroids all carry ResModule.TIKAL and tikal_atlas,
     * so the module field, not the constant prefix, says which atlas holds them.
     */
    MUNA_CHAR(ResModule.TIKAL, "tikal_atlas", "muna_char"),

    /**
     * The two QUETZAL_ backgrounds take the _BG and _BG_BLUR places that other blocks fill with
     * their own module prefix. The 7 icons (A to G) follow.
     */
    QUETZAL_BG(ResModule.TIKAL, "tikal_atlas", "quetzal_bg"),
    QUETZAL_BG_BLUR(ResModule.TIKAL, "tikal_atlas", "quetzal_bg_blur"),
    QUETZAL_ICON_A(ResModule.TIKAL, "tikal_atlas", "quetzal_icon_a"),
    QUETZAL_ICON_B(ResModule.TIKAL, "tikal_atlas", "quetzal_icon_b"),
    QUETZAL_ICON_C(ResModule.TIKAL, "tikal_atlas", "quetzal_icon_c"),
    QUETZAL_ICON_D(ResModule.TIKAL, "tikal_atlas", "quetzal_icon_d"),
    QUETZAL_ICON_E(ResModule.TIKAL, "tikal_atlas", "quetzal_icon_e"),
    QUETZAL_ICON_F(ResModule.TIKAL, "tikal_atlas", "quetzal_icon_f"),
    QUETZAL_ICON_G(ResModule.TIKAL, "tikal_atlas", "quetzal_icon_g"),

    /**
     * There are 7 Tikal polaroids (A to G), as many as the QUETZAL_ icons, for 17 entries in this
     * block.
     */
    TIKAL_POLAROID_A(ResModule.TIKAL, "tikal_atlas", "tikal_polaroid_a"),
    TIKAL_POLAROID_B(ResModule.TIKAL, "tikal_atlas", "tikal_polaroid_b"),
    TIKAL_POLAROID_C(ResModule.TIKAL, "tikal_atlas", "tikal_polaroid_c"),
    TIKAL_POLAROID_D(ResModule.TIKAL, "tikal_atlas", "tikal_polaroid_d"),
    TIKAL_POLAROID_E(ResModule.TIKAL, "tikal_atlas", "tikal_polaroid_e"),
    TIKAL_POLAROID_F(ResModule.TIKAL, "tikal_atlas", "tikal_polaroid_f"),
    TIKAL_POLAROID_G(ResModule.TIKAL, "tikal_atlas", "tikal_polaroid_g"),

    /**
     * SF has 12 icons (A to L) and 11 polaroids (A to K), 26 entries, the largest location block.
     */
    BASIL_CHAR(ResModule.SF, "sf_atlas", "basil_char"),
    SF_BG(ResModule.SF, "sf_atlas", "sf_bg"),
    SF_BG_BLUR(ResModule.SF, "sf_atlas", "sf_bg_blur"),
    SF_ICON_A(ResModule.SF, "sf_atlas", "sf_icon_a"),
    SF_ICON_B(ResModule.SF, "sf_atlas", "sf_icon_b"),
    SF_ICON_C(ResModule.SF, "sf_atlas", "sf_icon_c"),
    SF_ICON_D(ResModule.SF, "sf_atlas", "sf_icon_d"),
    SF_ICON_E(ResModule.SF, "sf_atlas", "sf_icon_e"),
    SF_ICON_F(ResModule.SF, "sf_atlas", "sf_icon_f"),
    SF_ICON_G(ResModule.SF, "sf_atlas", "sf_icon_g"),
    SF_ICON_H(ResModule.SF, "sf_atlas", "sf_icon_h"),
    SF_ICON_I(ResModule.SF, "sf_atlas", "sf_icon_i"),
    SF_ICON_J(ResModule.SF, "sf_atlas", "sf_icon_j"),
    SF_ICON_K(ResModule.SF, "sf_atlas", "sf_icon_k"),
    SF_ICON_L(ResModule.SF, "sf_atlas", "sf_icon_l"),
    SF_POLAROID_A(ResModule.SF, "sf_atlas", "sf_polaroid_a"),
    SF_POLAROID_B(ResModule.SF, "sf_atlas", "sf_polaroid_b"),
    SF_POLAROID_C(ResModule.SF, "sf_atlas", "sf_polaroid_c"),
    SF_POLAROID_D(ResModule.SF, "sf_atlas", "sf_polaroid_d"),
    SF_POLAROID_E(ResModule.SF, "sf_atlas", "sf_polaroid_e"),
    SF_POLAROID_F(ResModule.SF, "sf_atlas", "sf_polaroid_f"),
    SF_POLAROID_G(ResModule.SF, "sf_atlas", "sf_polaroid_g"),
    SF_POLAROID_H(ResModule.SF, "sf_atlas", "sf_polaroid_h"),
    SF_POLAROID_I(ResModule.SF, "sf_atlas", "sf_polaroid_i"),
    SF_POLAROID_J(ResModule.SF, "sf_atlas", "sf_polaroid_j"),
    SF_POLAROID_K(ResModule.SF, "sf_atlas", "sf_polaroid_k"),

    /**
     * Honolulu has 14 icons (A to N), the most of any location, and 7 polaroids (A to G), 24
     * entries in all.
     */
    LANA_CHAR(ResModule.HONOLULU, "honolulu_atlas", "lana_char"),
    HONOLULU_BG(ResModule.HONOLULU, "honolulu_atlas", "honolulu_bg"),
    HONOLULU_BG_BLUR(ResModule.HONOLULU, "honolulu_atlas", "honolulu_bg_blur"),
    HONOLULU_ICON_A(ResModule.HONOLULU, "honolulu_atlas", "honolulu_icon_a"),
    HONOLULU_ICON_B(ResModule.HONOLULU, "honolulu_atlas", "honolulu_icon_b"),
    HONOLULU_ICON_C(ResModule.HONOLULU, "honolulu_atlas", "honolulu_icon_c"),
    HONOLULU_ICON_D(ResModule.HONOLULU, "honolulu_atlas", "honolulu_icon_d"),
    HONOLULU_ICON_E(ResModule.HONOLULU, "honolulu_atlas", "honolulu_icon_e"),
    HONOLULU_ICON_F(ResModule.HONOLULU, "honolulu_atlas", "honolulu_icon_f"),
    HONOLULU_ICON_G(ResModule.HONOLULU, "honolulu_atlas", "honolulu_icon_g"),
    HONOLULU_ICON_H(ResModule.HONOLULU, "honolulu_atlas", "honolulu_icon_h"),
    HONOLULU_ICON_I(ResModule.HONOLULU, "honolulu_atlas", "honolulu_icon_i"),
    HONOLULU_ICON_J(ResModule.HONOLULU, "honolulu_atlas", "honolulu_icon_j"),
    HONOLULU_ICON_K(ResModule.HONOLULU, "honolulu_atlas", "honolulu_icon_k"),
    HONOLULU_ICON_L(ResModule.HONOLULU, "honolulu_atlas", "honolulu_icon_l"),
    HONOLULU_ICON_M(ResModule.HONOLULU, "honolulu_atlas", "honolulu_icon_m"),
    HONOLULU_ICON_N(ResModule.HONOLULU, "honolulu_atlas", "honolulu_icon_n"),
    HONOLULU_POLAROID_A(ResModule.HONOLULU, "honolulu_atlas", "honolulu_polaroid_a"),
    HONOLULU_POLAROID_B(ResModule.HONOLULU, "honolulu_atlas", "honolulu_polaroid_b"),
    HONOLULU_POLAROID_C(ResModule.HONOLULU, "honolulu_atlas", "honolulu_polaroid_c"),
    HONOLULU_POLAROID_D(ResModule.HONOLULU, "honolulu_atlas", "honolulu_polaroid_d"),
    HONOLULU_POLAROID_E(ResModule.HONOLULU, "honolulu_atlas", "honolulu_polaroid_e"),
    HONOLULU_POLAROID_F(ResModule.HONOLULU, "honolulu_atlas", "honolulu_polaroid_f"),
    HONOLULU_POLAROID_G(ResModule.HONOLULU, "honolulu_atlas", "honolulu_polaroid_g"),

    /**
     * Bora has 12 icons (A to L) and 8 polaroids (A to H). These live in bora_atlas, apart from
     * MAP_BORA in main_atlas.
     */
    MOANA_CHAR(ResModule.BORA, "bora_atlas", "moana_char"),
    BORA_BG(ResModule.BORA, "bora_atlas", "bora_bg"),
    BORA_BG_BLUR(ResModule.BORA, "bora_atlas", "bora_bg_blur"),
    BORA_ICON_A(ResModule.BORA, "bora_atlas", "bora_icon_a"),
    BORA_ICON_B(ResModule.BORA, "bora_atlas", "bora_icon_b"),
    BORA_ICON_C(ResModule.BORA, "bora_atlas", "bora_icon_c"),
    BORA_ICON_D(ResModule.BORA, "bora_atlas", "bora_icon_d"),
    BORA_ICON_E(ResModule.BORA, "bora_atlas", "bora_icon_e"),
    BORA_ICON_F(ResModule.BORA, "bora_atlas", "bora_icon_f"),
    BORA_ICON_G(ResModule.BORA, "bora_atlas", "bora_icon_g"),
    BORA_ICON_H(ResModule.BORA, "bora_atlas", "bora_icon_h"),
    BORA_ICON_I(ResModule.BORA, "bora_atlas", "bora_icon_i"),
    BORA_ICON_J(ResModule.BORA, "bora_atlas", "bora_icon_j"),
    BORA_ICON_K(ResModule.BORA, "bora_atlas", "bora_icon_k"),
    BORA_ICON_L(ResModule.BORA, "bora_atlas", "bora_icon_l"),
    BORA_POLAROID_A(ResModule.BORA, "bora_atlas", "bora_polaroid_a"),
    BORA_POLAROID_B(ResModule.BORA, "bora_atlas", "bora_polaroid_b"),
    BORA_POLAROID_C(ResModule.BORA, "bora_atlas", "bora_polaroid_c"),
    BORA_POLAROID_D(ResModule.BORA, "bora_atlas", "bora_polaroid_d"),
    BORA_POLAROID_E(ResModule.BORA, "bora_atlas", "bora_polaroid_e"),
    BORA_POLAROID_F(ResModule.BORA, "bora_atlas", "bora_polaroid_f"),
    BORA_POLAROID_G(ResModule.BORA, "bora_atlas", "bora_polaroid_g"),
    BORA_POLAROID_H(ResModule.BORA, "bora_atlas", "bora_polaroid_h"),

    /**
     * Melbourne has 12 icons (A to L) and 5 polaroids (A to E), 20 entries in all.
     */
    TOMAS_CHAR(ResModule.MELBOURNE, "melbourne_atlas", "tomas_char"),
    MELBOURNE_BG(ResModule.MELBOURNE, "melbourne_atlas", "melbourne_bg"),
    MELBOURNE_BG_BLUR(ResModule.MELBOURNE, "melbourne_atlas", "melbourne_bg_blur"),
    MELBOURNE_ICON_A(ResModule.MELBOURNE, "melbourne_atlas", "melbourne_icon_a"),
    MELBOURNE_ICON_B(ResModule.MELBOURNE, "melbourne_atlas", "melbourne_icon_b"),
    MELBOURNE_ICON_C(ResModule.MELBOURNE, "melbourne_atlas", "melbourne_icon_c"),
    MELBOURNE_ICON_D(ResModule.MELBOURNE, "melbourne_atlas", "melbourne_icon_d"),
    MELBOURNE_ICON_E(ResModule.MELBOURNE, "melbourne_atlas", "melbourne_icon_e"),
    MELBOURNE_ICON_F(ResModule.MELBOURNE, "melbourne_atlas", "melbourne_icon_f"),
    MELBOURNE_ICON_G(ResModule.MELBOURNE, "melbourne_atlas", "melbourne_icon_g"),
    MELBOURNE_ICON_H(ResModule.MELBOURNE, "melbourne_atlas", "melbourne_icon_h"),
    MELBOURNE_ICON_I(ResModule.MELBOURNE, "melbourne_atlas", "melbourne_icon_i"),
    MELBOURNE_ICON_J(ResModule.MELBOURNE, "melbourne_atlas", "melbourne_icon_j"),
    MELBOURNE_ICON_K(ResModule.MELBOURNE, "melbourne_atlas", "melbourne_icon_k"),
    MELBOURNE_ICON_L(ResModule.MELBOURNE, "melbourne_atlas", "melbourne_icon_l"),
    MELBOURNE_POLAROID_A(ResModule.MELBOURNE, "melbourne_atlas", "melbourne_polaroid_a"),
    MELBOURNE_POLAROID_B(ResModule.MELBOURNE, "melbourne_atlas", "melbourne_polaroid_b"),
    MELBOURNE_POLAROID_C(ResModule.MELBOURNE, "melbourne_atlas", "melbourne_polaroid_c"),
    MELBOURNE_POLAROID_D(ResModule.MELBOURNE, "melbourne_atlas", "melbourne_polaroid_d"),
    MELBOURNE_POLAROID_E(ResModule.MELBOURNE, "melbourne_atlas", "melbourne_polaroid_e"),

    /**
     * Phuket has 10 icons (A to J) and 8 polaroids (A to H). PHUKET_POLAROID_H is the last entry,
     * so it has the highest ordinal.
     */
    LAMAI_CHAR(ResModule.PHUKET, "phuket_atlas", "lamai_char"),
    PHUKET_BG(ResModule.PHUKET, "phuket_atlas", "phuket_bg"),
    PHUKET_BG_BLUR(ResModule.PHUKET, "phuket_atlas", "phuket_bg_blur"),
    PHUKET_ICON_A(ResModule.PHUKET, "phuket_atlas", "phuket_icon_a"),
    PHUKET_ICON_B(ResModule.PHUKET, "phuket_atlas", "phuket_icon_b"),
    PHUKET_ICON_C(ResModule.PHUKET, "phuket_atlas", "phuket_icon_c"),
    PHUKET_ICON_D(ResModule.PHUKET, "phuket_atlas", "phuket_icon_d"),
    PHUKET_ICON_E(ResModule.PHUKET, "phuket_atlas", "phuket_icon_e"),
    PHUKET_ICON_F(ResModule.PHUKET, "phuket_atlas", "phuket_icon_f"),
    PHUKET_ICON_G(ResModule.PHUKET, "phuket_atlas", "phuket_icon_g"),
    PHUKET_ICON_H(ResModule.PHUKET, "phuket_atlas", "phuket_icon_h"),
    PHUKET_ICON_I(ResModule.PHUKET, "phuket_atlas", "phuket_icon_i"),
    PHUKET_ICON_J(ResModule.PHUKET, "phuket_atlas", "phuket_icon_j"),
    PHUKET_POLAROID_A(ResModule.PHUKET, "phuket_atlas", "phuket_polaroid_a"),
    PHUKET_POLAROID_B(ResModule.PHUKET, "phuket_atlas", "phuket_polaroid_b"),
    PHUKET_POLAROID_C(ResModule.PHUKET, "phuket_atlas", "phuket_polaroid_c"),
    PHUKET_POLAROID_D(ResModule.PHUKET, "phuket_atlas", "phuket_polaroid_d"),
    PHUKET_POLAROID_E(ResModule.PHUKET, "phuket_atlas", "phuket_polaroid_e"),
    PHUKET_POLAROID_F(ResModule.PHUKET, "phuket_atlas", "phuket_polaroid_f"),
    PHUKET_POLAROID_G(ResModule.PHUKET, "phuket_atlas", "phuket_polaroid_g"),
    PHUKET_POLAROID_H(ResModule.PHUKET, "phuket_atlas", "phuket_polaroid_h"),

    /**
     * The semicolon ends the entry list. Kotlin requires it before any member declared in an enum
     * body; this body declares none, so each entry carries only its three constructor values.
     */
    ;
}
