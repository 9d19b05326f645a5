/*
 * Checks BB's two text conversions. db2app splits a server string into fields while keeping empty
 * ones, turns "!lp" into a newline, and returns null for null. app2db collapses runs of spaces or
 * newlines to one, percent-escapes characters such as + # & / \ ?, and returns an empty string for
 * null.
 */
package bnb.korapp.zigcou.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Robolectric because db2app(null) logs through android.util.Log.
@RunWith(RobolectricTestRunner.class)
public class BBTest {

    @Test
    public void db2appSplitsFieldsAndKeepsEmptyOnes() {
        assertArrayEquals(new String[]{"a", "", "b", ""}, BB.db2app("a||b||"));
        assertArrayEquals(new String[]{"a\nb", "", ""}, BB.db2app("a!lpb|||"));
        assertNull(BB.db2app((String) null));
    }

    @Test
    public void app2dbCollapsesDoublesAndEscapes() {
        assertEquals("a b c", BB.app2db("a   b    c"));
        assertEquals("a\nb", BB.app2db("a\n\n\nb"));
        // Each of the six characters comes back as its %XX escape, in the same order.
        assertEquals("%2B%23%26%2F%5C%3F", BB.app2db("+#&/\\?"));
        assertEquals("", BB.app2db(null));
    }
}
