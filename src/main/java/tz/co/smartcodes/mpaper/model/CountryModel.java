package tz.co.smartcodes.mpaper.model;

/**
 * A country of the phone-number picker: name, dialling code and ISO codes (see Countries).
 */
public class CountryModel {
    private final String name;
    private final String code;
    private final String code_iso;

    /**
     * The order is name, dialling code, ISO code; all are strings, so swapped arguments still
     * compile.
     */
    public CountryModel(String name, String code, String code_iso) {
        this.name = name;
        this.code = code;
        this.code_iso = code_iso;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getCode_iso() {
        return code_iso;
    }
}
