/*
 * Reversibly wraps text in two Base64 layers, with a fixed marker appended to the inner layer
 * before the outer encoding.
 */
package net.dravalix.cruise.persistence

import com.badlogic.gdx.utils.Base64Coder

class Data64 {
    companion object {
        private const val secret = "154373aa1c68b802f3c1260aed5b43f7"

        fun encode(str: String): String {
            val v = Base64Coder.encodeLines(str.toByteArray())
            return Base64Coder.encodeLines((v + secret).toByteArray())
        }

        fun decode(str: String?): String {
            // Strips the outer layer, keeps only the text before the marker, then strips the inner
            // layer.
            return String(Base64Coder.decodeLines(String(Base64Coder.decodeLines(str)).split(secret.toRegex()).toTypedArray()[0]))
        }
    }
}
