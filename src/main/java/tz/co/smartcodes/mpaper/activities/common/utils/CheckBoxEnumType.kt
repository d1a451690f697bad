package tz.co.smartcodes.mpaper.activities.common.utils

/**
 * State of a "select all" check box over a list: every item checked or none.
 */
enum class CheckBoxEnumType {
    /**
     * There are only two states; a partly checked list has no value of its own.
     */
    isCheckedAll,
    isNoneChecked
}
