/*
 * Capitalises the first letter of each space-separated word and leaves the rest of the word as it
 * is; null becomes an empty string.
 */
package tz.co.smartcodes.mpaper.activities.common.utils

import java.util.Locale

class StringHelper {
    companion object {
        fun toTitleCase(text: String?): String {
            if (text == null) return ""

            // Only single spaces split the text, so double spaces give empty words that pass
            // through unchanged, e.g. "ab  cd" becomes "Ab  Cd".
            val words = text.split(" ")
            val titleCaseWords = words.joinToString(" ") { word ->
                if (word.isNotEmpty()) {
                    val firstLetter = if (word[0].isLowerCase()) {
                        word[0].titlecase(Locale.getDefault())
                    } else {
                        word[0]
                    }
                    val rest = word.substring(1)
                    "$firstLetter$rest"
                } else {
                    word
                }
            }

            return titleCaseWords
        }
    }
}
