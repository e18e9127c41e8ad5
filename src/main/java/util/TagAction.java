package util;

import android.content.Context;

import tag.TagArgs;

/**
 * An action on a tagged view; no screen of this code starts one.
 */
public class TagAction {
    /**
     * The arguments are not kept; constructing one has no effect.
     */
    public TagAction(Context context, TagArgs args, Object first, Object second) {
    }
}
