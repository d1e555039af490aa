/*
 * Holds the mutable setup for a story dialog: a background, characters keyed by string id, and an
 * ordered list of replicas that refer to those ids. Callers fill it in apply blocks.
 */
package net.dravalix.cruise.ui.screens.storydiaog.data

import net.dravalix.cruise.resources.Img

class DialogScreenParams {
    /**
     * Keyed by the id that Replica.character names; a duplicate key replaces the earlier entry.
     */
    val characters = HashMap<String, CharacterParams>()
    val replicas = mutableListOf<Replica>()
    val backgroundParams = BackgroundParams()

    enum class ParallaxDirection {
        FROM_LEFT_TO_CENTER, FROM_RIGHT_TO_CENTER, NONE
    }

    class BackgroundParams {
        var backgroundTexture: Img? = null
        var backgroundBlurTexture: Img? = null
        var parallaxDirection = ParallaxDirection.FROM_LEFT_TO_CENTER
    }

    class CharacterParams {
        var texture: Img? = null
        var height = 0f
        var width = 0f
        var offsetX = 0f
        var offsetY = 0f
        var name = ""

        /**
         * Returns AUTO, -1f, a value outside the non-negative range of real sizes.
         */
        fun auto() = AUTO

        companion object {

            const val AUTO = -1f

        }
    }

    data class Replica(
        var character: String,
        var text: String,
        var photoCard: Img? = null
    )
}
