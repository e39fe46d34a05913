/*
 * Checks AccountManager.CLIP_CODE. Group 1 is a run of 8 to 16 letters or digits between ¥ or ￥
 * marks, which may be mixed, found inside other text.
 */
package com.welrerel.enstory.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.regex.Matcher;

import org.junit.Test;

public class ClipCodePatternTest {
    private static String code(String clip) {
        Matcher m = AccountManager.CLIP_CODE.matcher(clip);
        return m.find() ? m.group(1) : null;
    }

    @Test
    public void codeIsEightToSixteenLettersOrDigitsBetweenYenMarks() {
        // Seven characters and seventeen characters find nothing, and a hyphen breaks the run.
        assertEquals(null, code("¥ABC1234¥"));
        assertEquals("ABCD1234", code("复制¥ABCD1234￥打开"));
        assertEquals("abcdEFGH12345678", code("￥abcdEFGH12345678¥"));
        assertEquals(null, code("¥ABCDEFGH123456789¥"));
        assertFalse(AccountManager.CLIP_CODE.matcher("¥ABCD-1234¥").find());
    }
}
