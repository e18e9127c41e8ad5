package color;

public class ColorUtils {
    /** The colour with its alpha replaced, 0 to 255. */
    public static int withAlpha(int color, int alpha) {
        // RGB is kept and alpha fills the top byte: 0xFF112233 with 128 gives 0x80112233.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
