package net.dravalix.cruise.data

import com.badlogic.gdx.Gdx
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.ui.screens.storydiaog.data.DialogScreenParams

object Levels {

    /**
     * getList() throws UninitializedPropertyAccessException if it is called before this property
     * is assigned.
     */
    private lateinit var list: List<GameLevel>

    /**
     * This writes into the given params object and returns nothing. Stages without a branch hit
     * the empty else and keep whatever background and parallax were already set.
     */
    private fun applyStage(params: DialogScreenParams.BackgroundParams, gameStage: GameStage) {
        when(gameStage) {
            GameStage.NAPLES -> {
                params.backgroundTexture = Img.NAPLES_BG
                params.backgroundBlurTexture = Img.NAPLES_BG_BLUR
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_LEFT_TO_CENTER
            }

            GameStage.MARSEILLE -> {
                params.backgroundTexture = Img.MARSEILLE_BG
                params.backgroundBlurTexture = Img.MARSEILLE_BG_BLUR
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_RIGHT_TO_CENTER
            }

            GameStage.BARCELONA -> {
                params.backgroundTexture = Img.BARCELONA_BG
                params.backgroundBlurTexture = Img.BARCELONA_BG_BLUR
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_LEFT_TO_CENTER
            }

            GameStage.CARTAGENA -> {
                params.backgroundTexture = Img.CARTAGENA_BG
                params.backgroundBlurTexture = Img.CARTAGENA_BG_BLUR
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_LEFT_TO_CENTER
            }

            GameStage.TIKAL -> {
                params.backgroundTexture = Img.QUETZAL_BG
                params.backgroundBlurTexture = Img.QUETZAL_BG_BLUR
                // This branch and PHUKET and MARSEILLE use FROM_RIGHT_TO_CENTER. Every other
                // listed stage uses FROM_LEFT_TO_CENTER.
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_RIGHT_TO_CENTER
            }

            GameStage.SF -> {
                params.backgroundTexture = Img.SF_BG
                params.backgroundBlurTexture = Img.SF_BG_BLUR
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_LEFT_TO_CENTER
            }

            GameStage.HONOLULU -> {
                params.backgroundTexture = Img.HONOLULU_BG
                params.backgroundBlurTexture = Img.HONOLULU_BG_BLUR
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_LEFT_TO_CENTER
            }

            GameStage.BORA -> {
                params.backgroundTexture = Img.BORA_BG
                params.backgroundBlurTexture = Img.BORA_BG_BLUR
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_LEFT_TO_CENTER
            }

            GameStage.MELBOURNE -> {
                params.backgroundTexture = Img.MELBOURNE_BG
                params.backgroundBlurTexture = Img.MELBOURNE_BG_BLUR
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_LEFT_TO_CENTER
            }

            GameStage.PHUKET -> {
                params.backgroundTexture = Img.PHUKET_BG
                params.backgroundBlurTexture = Img.PHUKET_BG_BLUR
                params.parallaxDirection = DialogScreenParams.ParallaxDirection.FROM_RIGHT_TO_CENTER
            }

            else -> {}
        }
    }

    fun getList(): List<GameLevel> = list

    private class Chars {

        /**
         * These values are built once, the first time Chars is used. Gdx.graphics must be
         * available by then. Screen height and translated names are read at that moment, so a
         * later resize or language change does not reach them.
         */
        companion object {

            /**
             * The three outfits share one name and one set of dimensions. Outfit B uses .475 for
             * offsetX where A and C use .5, so swapping outfits shifts the character slightly.
             */
            val mainCharOutfitA = DialogScreenParams.CharacterParams().apply {
                texture = Img.MAIN_CHAR_OUTFIT_A
                // offsetX is assigned after this call. If the helper ever sets offsetX too, each
                // character's own value still wins.
                applyDefaultCharDimensions(this)
                offsetX = .5f
                name = Txt.CHARACTER_MAYA_NAME.get()
            }

            val mainCharOutfitB = DialogScreenParams.CharacterParams().apply {
                texture = Img.MAIN_CHAR_OUTFIT_B
                applyDefaultCharDimensions(this)
                offsetX = .475f
                name = Txt.CHARACTER_MAYA_NAME.get()
            }

            val mainCharOutfitC = DialogScreenParams.CharacterParams().apply {
                texture = Img.MAIN_CHAR_OUTFIT_C
                applyDefaultCharDimensions(this)
                offsetX = .5f
                name = Txt.CHARACTER_MAYA_NAME.get()
            }

            /**
             * Each supporting character has a smaller offsetX (.075 to .275) than the main
             * character's .475 to .5.
             */
            val antonioChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.ANTONIO_CHAR
                applyDefaultCharDimensions(this)
                offsetX = .2f
                name = Txt.CHARACTER_ANTONIO_NAME.get()
            }

            val amelieChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.AMELIE_CHAR
                applyDefaultCharDimensions(this)
                offsetX = .2f
                name = Txt.CHARACTER_AMELIE_NAME.get()
            }

            val louisChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.LOUIS_CHAR
                applyDefaultCharDimensions(this)
                offsetX = .2f
                name = Txt.CHARACTER_LOUIS_NAME.get()
            }

            val teneyChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.TENEY_CHAR
                applyDefaultCharDimensions(this)
                offsetX = .1f
                name = Txt.CHARACTER_TENEY_NAME.get()
            }

            val munaChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.MUNA_CHAR
                applyDefaultCharDimensions(this)
                offsetX = .175f
                name = Txt.CHARACTER_MUNA_NAME.get()
            }

            val basilChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.BASIL_CHAR
                applyDefaultCharDimensions(this)
                offsetX = .215f
                name = Txt.CHARACTER_BASIL_NAME.get()
            }

            val lanaChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.LANA_CHAR
                applyDefaultCharDimensions(this)
                offsetX = .075f
                name = Txt.CHARACTER_LANA_NAME.get()
            }

            val moanaChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.MOANA_CHAR
                applyDefaultCharDimensions(this)
                offsetX = .275f
                name = Txt.CHARACTER_MOANA_NAME.get()
            }

            val tomasChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.TOMAS_CHAR
                applyDefaultCharDimensions(this)
                offsetX = .275f
                name = Txt.CHARACTER_TOMAS_NAME.get()
            }

            val lamaiChar = DialogScreenParams.CharacterParams().apply {
                texture = Img.LAMAI_CHAR
                applyDefaultCharDimensions(this)
                offsetX = .1f
                name = Txt.CHARACTER_LAMAI_NAME.get()
            }

            // Scales the character to the screen height and keeps its aspect ratio
            private fun applyDefaultCharDimensions(params: DialogScreenParams.CharacterParams) {
                // For example, a 1080 px tall screen gives 1080 * 0.8975 = 969.3 px for every
                // character.
                params.height = Gdx.graphics.height * 0.8975f
                params.width = params.auto()
                // Every character shares this vertical offset. Each one sets only offsetX
                // afterwards, so this value is never overridden in this file.
                params.offsetY = -.25f
            }
        }
    }
}
