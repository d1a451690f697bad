package tz.co.smartcodes.mpaper;

/**
 * Settings shared by the old screens.
 */
public class Constant {

    /**
     * Country used when none has been chosen: the ISO code in lower case, the form the country
     * switch saves under "selected_country" (see SupportCountries).
     */
    public static final String DEFAULT_COUNTRY = "tz";

    /**
     * Base URL of the requests that the old helpers make themselves (the callers' own requests go
     * to the URLs they pass). It defaults to the backend stand-in on this machine; the backend
     * setting of the current version (server.AppConstant) is the one to follow once it exists.
     */
    public static String BASE_URL = "http://127.0.0.1:8080/";

    /**
     * Where paper files live: storageUrl() + paper folder + "/" + file name, for PDFs, pages and
     * covers fetched by the old helpers.
     */
    public static String storageUrl() {
        return BASE_URL + "mpaper/";
    }
}
