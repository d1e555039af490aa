package net.dravalix.cruise.resources

/**
 * No file extension, unlike the other asset paths.
 */
const val STRINGS_PATH = "i18n/locale"
