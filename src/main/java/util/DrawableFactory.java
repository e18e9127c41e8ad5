/*
 * Builds a rounded background with a one-pixel stroke by calling StyleUtil, which takes the stroke
 * colour before the fill colour.
 */
package util;

import android.graphics.drawable.Drawable;

public class DrawableFactory {
    public static Drawable createRoundedDrawable(int radius, int fillColor, int strokeColor) {
        return StyleUtil.createRoundedDrawable(radius, 1, strokeColor, fillColor);
    }
}
