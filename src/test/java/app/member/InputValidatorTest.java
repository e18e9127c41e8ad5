/*
 * Unit tests of InputValidator.matches for each type. Email and phone accept empty or well-formed
 * text, SPACE reports whether the text contains whitespace, OVER_32Bytes reports text longer than
 * 32 bytes, and MobileCarrier checks the carrier code format.
 */
package app.member;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {
    private final InputValidator validator = new InputValidator();

    @Test
    public void emailAndPhoneAcceptEmptyOrWellFormedText() {
        assertTrue(validator.matches("", InputValidator.Type.EMAIL));
        assertTrue(validator.matches("ming.wang+1@example.com.tw", InputValidator.Type.EMAIL));
        assertFalse(validator.matches("ming@", InputValidator.Type.EMAIL));
        assertTrue(validator.matches("", InputValidator.Type.PHONE));
        assertTrue(validator.matches("02-2345-6789", InputValidator.Type.PHONE));
        assertFalse(validator.matches("phone", InputValidator.Type.PHONE));
        // SPACE is true when whitespace is present, so a tab matches and plain letters do not.
        assertTrue(validator.matches("a\tb", InputValidator.Type.SPACE));
        assertFalse(validator.matches("ab", InputValidator.Type.SPACE));
    }

    @Test
    public void over32BytesCountsAChineseWordAsTwo() {
        // Each Chinese character counts as two bytes, so sixteen make 32 and are not over, while
        // seventeen make 34 and are over.
        assertFalse(validator.matches("一二三四五六七八九十一二三四五六", InputValidator.Type.OVER_32Bytes));
        assertTrue(validator.matches("一二三四五六七八九十一二三四五六七", InputValidator.Type.OVER_32Bytes));
        // Thirty-two ASCII characters are exactly at the limit, and thirty-three are over.
        assertFalse(validator.matches("abcdefghijklmnopqrstuvwxyz012345", InputValidator.Type.OVER_32Bytes));
        assertTrue(validator.matches("abcdefghijklmnopqrstuvwxyz0123456", InputValidator.Type.OVER_32Bytes));
    }

    @Test
    public void mobileCarrierIsASlashAndSevenBarcodeCharacters() {
        // A valid code is a slash then seven uppercase letters, digits, plus, dot or minus.
        // Lowercase letters, only six characters, or a missing slash fail.
        assertTrue(validator.matches("/A1.+-Z9", InputValidator.Type.MobileCarrier));
        assertFalse(validator.matches("/a1B2C3D", InputValidator.Type.MobileCarrier));
        assertFalse(validator.matches("/ABC123", InputValidator.Type.MobileCarrier));
        assertFalse(validator.matches("AABC1234", InputValidator.Type.MobileCarrier));
    }
}
