/*
 * Asset-relative paths to the TrueType font files; the three M PLUS Rounded files differ only in
 * weight.
 */
package net.dravalix.cruise.resources

const val OPEN_SANS_REGULAR_PATH = "fonts/OpenSans-Regular.ttf"
const val FONT_LOBSTER_PATH = "fonts/Lobster-Regular.ttf"

const val RUBIK_REGULAR_PATH = "fonts/RubikMonoOne-Regular.ttf"

const val M_PLUS_REGULAR_PATH = "fonts/MPLUSRounded1c-Regular.ttf"
const val M_PLUS_MEDIUM_PATH = "fonts/MPLUSRounded1c-Medium.ttf"
const val M_PLUS_BLACK_PATH = "fonts/MPLUSRounded1c-Black.ttf"
