package tz.co.smartcodes.mpaper.activities.common.utils

/**
 * Lower-case constant names are kept as written, since name may be used as a key.
 */
enum class PublicationKey {
    pdfFile,
    library,
    story,
    search,
    none;

    /** The key of one publication: this key's name followed by the id. */
    operator fun plus(id: Any?): String = name + id
}
