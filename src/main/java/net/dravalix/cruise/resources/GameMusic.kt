/*
 * Lists music tracks by module and name; only MAIN's theme exists.
 */
package net.dravalix.cruise.resources

enum class GameMusic(
    val module: ResModule,
    val musicName: String
) {
    MAIN_THEME(ResModule.MAIN, "music_main_theme")
}
