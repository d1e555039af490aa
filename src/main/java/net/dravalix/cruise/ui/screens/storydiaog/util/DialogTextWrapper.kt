package net.dravalix.cruise.ui.screens.storydiaog.util

import java.util.StringTokenizer

object DialogTextWrapper {

    fun getWrappedText(source : String, maxLineLength: Int) : List<String> =
            wrapText(source, maxLineLength)

    private fun wrapText(text : String, maxLineLength: Int) : List<String> {
        val result = mutableListOf<String>()
        if (text.length > maxLineLength) {
            val splitText = addLineBreaks(text, maxLineLength).split("\n")
            splitText.forEach {
                result.add(
                        if (it.startsWith(" ")) {
                            it.substring(1)
                        } else {
                            it
                        }
                )
            }
        } else {
            result.add(text)
        }
        return result
    }

    private fun addLineBreaks(input: String, maxLineLength: Int): String {
        val tok = StringTokenizer(input, " ")
        val output = StringBuilder(input.length)
        var lineLen = 0
        while (tok.hasMoreTokens()) {
            val word = tok.nextToken()
            // lineLen includes each word's trailing space: with max 10, "hello " makes 6, and
            // "world" (6 + 5 = 11) starts a new line. A longer word is never split, and the first
            // word never starts a new line.
            if (lineLen > 0 && lineLen + word.length > maxLineLength) {
                output.append("\n")
                lineLen = 0
            }
            output.append(word).append(" ")
            lineLen += word.length + 1
        }
        return output.toString()
    }
}
