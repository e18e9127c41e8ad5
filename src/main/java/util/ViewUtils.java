/*
 * Tints a view's background with one colour for every state, and passes background changes on to
 * ViewUtil.
 */
package util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtils {
    public static void setBackgroundTint(View view, int color) {
        view.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public static void setBackground(View view, Drawable drawable) {
        ViewUtil.setBackground(view, drawable);
    }
}
