/*
 * Supplies two fixed lists, Language objects and matching display names, both ordered English then
 * Swahili.
 */
@file:JvmName("LanguageKt")

package tz.co.smartcodes.mpaper.activities.common.locale

fun getLanguages(): ArrayList<Language> {
    return arrayListOf(
        Language("EN", "English", ""),
        Language("SW", "Swahili", "")
    )
}

fun languageList(): Array<String> {
    return  arrayOf(
        "English",
        "Swahili"
    )
}
