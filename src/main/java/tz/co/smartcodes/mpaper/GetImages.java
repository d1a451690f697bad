package tz.co.smartcodes.mpaper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Finds the page images of a paper stored on the device, for reading it page by page.
 */
public class GetImages {

    public GetImages() {
    }

    /** The image files of the folder (see ImageFileFilter), sorted by name, as file:// URIs. */
    public ArrayList<String> getImages(File folder) {
        ArrayList<String> pages = new ArrayList<>();
        // A null, missing or unreadable folder gives an empty list.
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return pages;
        }
        // Sorted by path name, not by number, so "10.jpg" comes before "2.jpg".
        Arrays.sort(files);
        ImageFileFilter filter = new ImageFileFilter();
        for (File file : files) {
            if (file.isFile() && filter.accept(file.getName())) {
                pages.add("file://" + file.getAbsolutePath());
            }
        }
        return pages;
    }
}
