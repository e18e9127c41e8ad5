// Stand-in for androidx ConstraintLayout, which the package registries here don't serve: it lays
// out its children one under another.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ConstraintLayout extends LinearLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Constraint attributes are ignored, unlike ConstraintLayout.
        setOrientation(VERTICAL);
    }
}
