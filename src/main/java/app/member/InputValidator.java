package app.member;

import android.util.Patterns;

/**
 * Tells whether a text has a property. EMAIL and PHONE accept empty text: required fields are
 * checked for emptiness on their own.
 */
public class InputValidator {

    public enum Type {
        /** Contains white space. */
        SPACE,
        EMAIL,
        PHONE,
        /** Over 32 bytes, a character beyond Latin-1 counting two: more than 16 Chinese words. */
        OVER_32Bytes,
        /** A mobile barcode: "/" and 7 of 0-9, A-Z, ".", "+" and "-". */
        MobileCarrier
    }

    public boolean matches(String text, Type type) {
        switch (type) {
            case SPACE:
                // (?s) lets "." match line breaks, so white space on any line counts.
                return text.matches("(?s).*\\s.*");
            case EMAIL:
                return text.isEmpty() || Patterns.EMAIL_ADDRESS.matcher(text).matches();
            case PHONE:
                return text.isEmpty() || Patterns.PHONE.matcher(text).matches();
            case OVER_32Bytes:
                int bytes = 0;
                for (char c : text.toCharArray()) {
                    // A char above 0xFF counts two: "ab中" is 1 + 1 + 2 = 4. A character beyond the
                    // basic plane is two chars and counts 4.
                    bytes += c > 0xFF ? 2 : 1;
                }
                return bytes > 32;
            case MobileCarrier:
                // matches() needs the whole text to fit: exactly 8 characters, the first "/".
                return text.matches("/[0-9A-Z.+\\-]{7}");
            default:
                return false;
        }
    }
}
