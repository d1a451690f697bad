/*
 * Declares the two lowercase ThemeEnumType constants, dark and light.
 */
package tz.co.smartcodes.mpaper.activities.common.utils

enum class ThemeEnumType {
    dark,
    light
}
