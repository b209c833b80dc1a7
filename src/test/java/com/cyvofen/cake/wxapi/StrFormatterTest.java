/*
 * Pins StrFormatter's version handling: parts split at dots become Integers, comparison goes part
 * by part as numbers, and a missing part counts as 0.
 */
package com.cyvofen.cake.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StrFormatterTest {

    @Test
    public void parsesAndComparesVersionsAndFormatsParams() {
        assertArrayEquals(new Integer[]{1, 12, 3}, StrFormatter.parseVersion("1.12.3"));
        assertEquals(1, StrFormatter.versionCodeIsValid("1.2.10", "1.2.9"));
        assertEquals(0, StrFormatter.versionCodeIsValid("1.2.3", "1.2.3"));
        assertEquals(-1, StrFormatter.versionCodeIsValid("1.9.9", "2.0.0"));
        // Gives -1 because 2 is less than 10 as numbers, although "2" sorts after "10" as text.
        assertEquals(-1, StrFormatter.versionCodeIsValid("1.2.3", "1.10.0"));
        assertEquals(0, StrFormatter.versionCodeIsValid("1.2", "1.2.0"));
        assertEquals(-1, StrFormatter.versionCodeIsValid("1.0.0", "2"));
        assertEquals("key(arg)", StrFormatter.paramFormat("key", "arg"));
    }

    @Test(expected = NumberFormatException.class)
    public void versionPartThatIsNoNumberIsRefused() {
        // A part that is not digits makes parsing throw instead of being skipped.
        StrFormatter.parseVersion("1.x.3");
    }
}
