/*
 * Copies Config.themeColor once, when this class is first initialised.
 */
package theme;

import global.Config;

public class ThemeColors {
    public static String primaryColor = Config.themeColor;
}
