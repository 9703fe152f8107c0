/*
 * Tests two StringUtils helpers: decoding Base64 text of gzip-compressed UTF-8 back into a string,
 * and counting the digits at the start of a string.
 */
package com.evbetor.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void decompressesChapterText() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed by try-with-resources before its bytes are read, and closing it
        // writes the gzip trailer.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write("第一章 起点".getBytes(StandardCharsets.UTF_8));
        }
        String content = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        assertEquals("第一章 起点", StringUtils.decompressBase64(content));
        // Null gives an empty string instead of an exception.
        assertEquals("", StringUtils.decompressBase64(null));
        // Dropping the last four bytes cuts off the end of the gzip trailer, so decoding must fail
        // with IOException rather than return partial text.
        String cut = Base64.encodeToString(Arrays.copyOf(bytes.toByteArray(), bytes.size() - 4), Base64.DEFAULT);
        assertThrows(IOException.class, () -> StringUtils.decompressBase64(cut));
    }

    @Test
    public void countsLeadingDigits() {
        // Counting stops at the first non-digit, giving 2 for 10元, all 3 when every character is a
        // digit, and 0 when the first is not.
        assertEquals(2, StringUtils.leadingDigitsLength("10元"));
        assertEquals(3, StringUtils.leadingDigitsLength("100"));
        assertEquals(0, StringUtils.leadingDigitsLength("元"));
    }
}
