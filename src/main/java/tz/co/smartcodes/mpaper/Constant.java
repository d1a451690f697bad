package tz.co.smartcodes.mpaper;

import tz.co.smartcodes.mpaper.server.AppConstant;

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
     * Where paper files live: storageUrl() + paper folder + "/" + file name, for PDFs, pages and
     * covers fetched by the old helpers. The requests the old helpers make themselves (the
     * callers' own requests go to the URLs they pass) go to the API setting, AppConstant.BASE_URL.
     */
    public static String storageUrl() {
        // BASE_URL must end with a slash: it is joined directly to a path here and in Basic's
        // requests.
        return AppConstant.BASE_URL + "mpaper/";
    }
}
