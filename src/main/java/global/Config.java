package global;

/**
 * The brand's settings.
 */
public class Config {
    /**
     * Goes into every API path as brandId.
     */
    public static String brandId = "landseedsportsmedicine";
    /**
     * Colours are #AARRGGBB text.
     */
    public static String themeColor = "#FF2E7D8C";
    public static String accentColor = "#FFF5A623";
    public static String dialogButtonColor = "#FF2E7D8C";
    public static boolean mobileCarrierEnabled = true;
    /** Base URL of the member API; the system property api.url points it elsewhere. */
    public static String apiBaseUrl = System.getProperty("api.url", "http://localhost:8080/");
}
