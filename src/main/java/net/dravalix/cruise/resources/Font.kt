/*
 * Lists the fonts the game uses, each tied to the resource module that holds it and to a fontName
 * string. Every entry belongs to ResModule.MAIN, and every fontName starts with main_font_, so
 * each font is found through the main module.
 */
package net.dravalix.cruise.resources

enum class Font(
    val module: ResModule,
    val fontName: String
) {
    // Lobster
    MAIN_FONT_LOBSTER_TITLE(ResModule.MAIN, "main_font_lobster_title"),

    // Open Sans
    MAIN_FONT_OPEN_SANS_DIALOG_TEXT(ResModule.MAIN, "main_font_open_sans_dialog_text"),
    MAIN_FONT_OPEN_SANS_TINY_TEXT(ResModule.MAIN, "main_font_open_sans_tiny_text"),

    // Rubik
    MAIN_FONT_RUBIK_TITLE_BIG(ResModule.MAIN, "main_font_rubik_title_big"),
    MAIN_FONT_RUBIK_TITLE_NORMAL(ResModule.MAIN, "main_font_rubik_title_normal"),

    // MPLUS
    MAIN_FONT_M_PLUS_BLACK_TINY(ResModule.MAIN, "main_font_m_plus_black_tiny"),
    MAIN_FONT_M_PLUS_BLACK_TITLE(ResModule.MAIN, "main_font_m_plus_black_title"),
    MAIN_FONT_M_PLUS_BLACK_MEDIUM(ResModule.MAIN, "main_font_m_plus_black_medium"),
    MAIN_FONT_M_PLUS_BLACK_TEXT_OUTLINED(ResModule.MAIN, "main_font_m_plus_black_text_outlined"),
    MAIN_FONT_M_PLUS_BLACK_TEXT_OUTLINED_BIG(ResModule.MAIN, "main_font_m_plus_black_text_outlined_big"),

    /**
     * This is the only regular-weight M PLUS entry; the M PLUS entries above all use the black
     * weight.
     */
    MAIN_FONT_M_PLUS_REGULAR_MEDIUM(ResModule.MAIN, "main_font_m_plus_regular_medium"),

    /**
     * In the counter entries the constant names start with a size word, while each fontName keeps
     * the main_font_ prefix and puts the size before rubik.
     */
    BIG_COUNTER_RUBIK_TEXT(ResModule.MAIN, "main_font_big_rubik_counter_text"),
    NORMAL_COUNTER_RUBIK_TEXT(ResModule.MAIN, "main_font_normal_rubik_counter_text"),
    HUGE_COUNTER_RUBIK_TEXT(ResModule.MAIN, "main_font_huge_rubik_counter_text"),
    EXTREMELY_HUGE_COUNTER_RUBIK_TEXT(ResModule.MAIN, "main_font_extremely_huge_rubik_counter_text"),
}
