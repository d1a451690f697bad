package tz.co.smartcodes.mpaper;

/**
 * Parser holder of the old list screens. The screens create one and then read the answers of
 * JSONHelperHttps with org.json themselves, so it carries no state.
 */
public class JSONHandler {
    /**
     * The object holds nothing; creating one has no effect.
     */
    public JSONHandler() {
    }
}
