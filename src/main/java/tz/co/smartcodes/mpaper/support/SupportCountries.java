package tz.co.smartcodes.mpaper.support;

/**
 * The two countries whose content the app serves, in the order of the country switch: Tanzania,
 * the default (Constant.DEFAULT_COUNTRY), then Zimbabwe.
 */
public class SupportCountries {

    public static final String[] country = {"Tanzania", "Zimbabwe"};

    /**
     * Same order as country: code_iso[i] is the ISO code of country[i].
     */
    public static final String[] code_iso = {"TZ", "ZW"};
}
