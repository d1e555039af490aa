/*
 * Asset-relative paths to the one music track and the four sound effects, all MP3 files.
 */
package net.dravalix.cruise.resources

const val MUSIC_MAIN_THEME_PATH = "sound/main_theme.mp3"

const val SOUND_CLICK_PATH = "sound/click_sound.mp3"
const val SOUND_CORRECT_PATH = "sound/correct_sound.mp3"
const val SOUND_WRONG_PATH = "sound/wrong_sound.mp3"
const val SOUND_WIN_PATH = "sound/win_sound.mp3"
