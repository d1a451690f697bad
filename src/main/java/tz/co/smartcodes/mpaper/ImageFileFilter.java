/*
 * Tells whether a file name ends, ignoring case, in one of four image extensions.
 */
package tz.co.smartcodes.mpaper;

public class ImageFileFilter {

    // Accepted file extensions.
    private final String[] okFileExtensions = new String[]{
            "jpg", "png", "gif", "jpeg"};

    /**
     * Only the suffix is checked, after lowercasing: "IMG.PNG" passes. A null name throws.
     */
    public boolean accept(String fName) {
        for (String extension : okFileExtensions) {
            if (fName.toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

}
