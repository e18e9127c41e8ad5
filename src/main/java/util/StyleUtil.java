/*
 * Builds view styling objects: a colour list that changes with the view's state, and a rounded
 * background with a stroke, which DrawableFactory also uses.
 */
package util;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

public class StyleUtil {
    /**
     * Colours for the normal, pressed, focused, selected and disabled states.
     */
    public static ColorStateList createColorStateList(int normal, int pressed, int focused, int selected, int disabled) {
        // ColorStateList uses the first row that matches, so pressed wins over focused and
        // selected. The minus sign matches a view that is not enabled, and the empty last row
        // matches any state, so normal is the fallback.
        int[][] states = {
                {android.R.attr.state_pressed},
                {android.R.attr.state_focused},
                {android.R.attr.state_selected},
                {-android.R.attr.state_enabled},
                {}
        };
        // Colours follow the order of the state rows, not the order of the parameters.
        return new ColorStateList(states, new int[]{pressed, focused, selected, disabled, normal});
    }

    public static GradientDrawable createRoundedDrawable(int radius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);
        return drawable;
    }
}
