/*
 * Lists sound effects by module and name; all four belong to MAIN.
 */
package net.dravalix.cruise.resources

enum class GameSound(
    val module: ResModule,
    val soundName: String
) {
    CLICK_SOUND(ResModule.MAIN, "sound_click"),
    CORRECT_SOUND(ResModule.MAIN, "sound_correct"),
    WRONG_SOUND(ResModule.MAIN, "sound_wrong"),
    WIN_SOUND(ResModule.MAIN, "sound_win")
}
