/*
 * Immutable holder for one category's cover, English and Swahili names and id, set once by the
 * constructor; only the two names can be read back.
 */
package tz.co.smartcodes.mpaper.model;

/**
 * A paper category with its English and Swahili names.
 */
public class CategoriesModel {
    private final String cover;
    private final String name;
    private final String name_sw;
    private final String id;

    public CategoriesModel(String cover, String name, String name_sw, String id) {
        this.cover = cover;
        this.name = name;
        this.name_sw = name_sw;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getName_sw() {
        return name_sw;
    }
}
