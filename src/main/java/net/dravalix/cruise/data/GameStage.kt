/*
 * Lists the ten stages in play order, each carrying a map point, a resource module and the stage
 * name that saved progress is keyed by. Computed getters map each stage to its localized title,
 * its plot index and its sharp and blurred background images. None of these are stored, so each is
 * looked up again on every access.
 */
package net.dravalix.cruise.data

import com.badlogic.gdx.graphics.g2d.TextureAtlas
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.ResModule
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.screens.map.data.MapPoint

enum class GameStage(
    val mapPoint: MapPoint,
    val resModule: ResModule,
    val stageName: String
) {
    /**
     * stageName is the key that saved GameLevelProgress records are matched on. Renaming it
     * orphans stored progress, so use localizedName for display.
     */
    NAPLES(
        MapPoint(0.50635594f, 0.5910742f),
        ResModule.NAPLES,
        "Naples"
    ),
    MARSEILLE(
        MapPoint(0.48119703f, 0.60865235f),
        ResModule.MARSEILLE,
        "Marseille"
    ),
    BARCELONA(
        MapPoint(0.47431144f, 0.5949531f),
        ResModule.BARCELONA,
        "Barcelona"
    ),
    CARTAGENA(
        MapPoint(0.2613877f, 0.4123633f),
        ResModule.CARTAGENA,
        "Cartagena"
    ),
    TIKAL(
        MapPoint(0.21324788f, 0.43320352f),
        ResModule.TIKAL,
        "Tikal"
    ),
    SF(
        MapPoint(0.12311865f,0.5804961f),
        ResModule.SF,
        "San Francisco"
    ),
    HONOLULU(
        MapPoint(0.03177966f, 0.484375f),
        ResModule.HONOLULU,
        "Honolulu"
    ),
    BORA(
        MapPoint(0.03177966f, 0.24023438f),
        ResModule.BORA,
        "Bora-Bora"
    ),
    MELBOURNE(
        MapPoint(0.86837924f, 0.12583594f),
        ResModule.MELBOURNE,
        "Melbourne"
    ),
    PHUKET(
        MapPoint(0.73940676f,0.395f),
        ResModule.PHUKET,
        "Phuket"
    );

    /**
     * Every when here and below lists all ten constants with no else branch, so adding a stage
     * fails to compile until each getter covers it.
     */
    val localizedName: String get() =
        when (this) {
            NAPLES -> Txt.STAGE_NAPLES.get()
            MARSEILLE -> Txt.STAGE_MARSEILLE.get()
            BARCELONA -> Txt.STAGE_BARCELONA.get()
            CARTAGENA -> Txt.STAGE_CARTAGENA.get()
            TIKAL -> Txt.STAGE_TIKAL.get()
            SF -> Txt.STAGE_SF.get()
            HONOLULU -> Txt.STAGE_HONOLULU.get()
            BORA -> Txt.STAGE_BORA.get()
            MELBOURNE -> Txt.STAGE_MELBOURNE.get()
            PHUKET -> Txt.STAGE_PHUKET.get()
        }

    /**
     * Equals ordinal + 1 for every constant; GameLevel compares it against 1 to 6 to decide which
     * special pairs its default rules require, so changing these numbers changes each stage's
     * default tile rules.
     */
    val plotIndex: Int get() =
        when (this) {
            NAPLES -> 1
            MARSEILLE -> 2
            BARCELONA -> 3
            CARTAGENA -> 4
            TIKAL -> 5
            SF -> 6
            HONOLULU -> 7
            BORA -> 8
            MELBOURNE -> 9
            PHUKET -> 10
        }

    val background: TextureAtlas.AtlasRegion get() {
        return when (this) {
            NAPLES -> Img.NAPLES_BG.get()
            MARSEILLE -> Img.MARSEILLE_BG.get()
            BARCELONA -> Img.BARCELONA_BG.get()
            CARTAGENA -> Img.CARTAGENA_BG.get()
            // TIKAL is the only stage whose image key does not follow its own name.
            TIKAL -> Img.QUETZAL_BG.get()
            SF -> Img.SF_BG.get()
            HONOLULU -> Img.HONOLULU_BG.get()
            BORA -> Img.BORA_BG.get()
            MELBOURNE -> Img.MELBOURNE_BG.get()
            PHUKET -> Img.PHUKET_BG.get()
        }
    }

    /**
     * Same stage-to-image mapping as background, using the _BLUR variant of each key, TIKAL
     * included.
     */
    val blurBackground: TextureAtlas.AtlasRegion get() {
        return when (this) {
            NAPLES -> Img.NAPLES_BG_BLUR.get()
            MARSEILLE -> Img.MARSEILLE_BG_BLUR.get()
            BARCELONA -> Img.BARCELONA_BG_BLUR.get()
            CARTAGENA -> Img.CARTAGENA_BG_BLUR.get()
            TIKAL -> Img.QUETZAL_BG_BLUR.get()
            SF -> Img.SF_BG_BLUR.get()
            HONOLULU -> Img.HONOLULU_BG_BLUR.get()
            BORA -> Img.BORA_BG_BLUR.get()
            MELBOURNE -> Img.MELBOURNE_BG_BLUR.get()
            PHUKET -> Img.PHUKET_BG_BLUR.get()
        }
    }
}
