/*
 * Language constants that mix short codes and full names, with no mapping between them.
 */
package tz.co.smartcodes.mpaper.activities.common.utils

enum class LanguageEnumType {
    en,
    sw,
    ug,
    english,
    swahili
}
