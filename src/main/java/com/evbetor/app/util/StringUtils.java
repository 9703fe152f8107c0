/*
 * Small text helpers: size formatting, decoding of gzip-compressed Base64, paragraph indent
 * normalising, counting leading digits, and masking phone numbers.
 */
package com.evbetor.app.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import elritix.io.component.util.StreamUtils;

@SuppressWarnings("WeakerAccess") public class StringUtils {

  /**
   * get file size
   */
  public static String formatFileSize(long byteSize) {
    // Only the largest nonzero unit is returned, truncated. For example, 1,610,612,736 bytes gives
    // 1GB, 1,500,000 gives 1MB, and anything under 1024 gives 0KB.
    int gb = (int) (byteSize / (1024 * 1024 * 1024));
    byteSize %= 1024 * 1024 * 1024;
    int mb = (int) (byteSize / (1024 * 1024));
    byteSize %= 1024 * 1024;
    int kb = (int) (byteSize / 1024);
    return gb != 0 ? gb + "GB" : mb != 0 ? mb + "MB" : kb != 0 ? kb + "KB" : "0KB";
  }

  public static String decompressBase64(String content) throws IOException {
    // Null or empty input gives "". Otherwise the text is Base64-decoded, gunzipped and read as a
    // string; bad gzip data throws IOException.
    return content == null || content.length() == 0 ? ""
        : StreamUtils.readString(new GZIPInputStream(new ByteArrayInputStream(
            Base64.decode(content, Base64.DEFAULT)))).toString();
  }

  public static String formatIndent(CharSequence content) {
    return content.toString().replaceAll("([\\r|\\n]+|^)[\\u3000|\\u0020]*", "\n");
  }

  /**
   * Returns the number of digits at the start of the text.
   */
  public static int leadingDigitsLength(CharSequence content) {
    // Character.isDigit also accepts non-ASCII digits. For example, "12ab" gives 2, "" gives 0,
    // and an all-digit text gives its length.
    for (int i = 0; i < content.length(); i++) {
      if (!Character.isDigit(content.charAt(i))) {
        return i;
      }
    }
    return content.length();
  }

  /**
   * Replaces the four digits after the first three of an eleven-digit number with asterisks.
   */
  public static String maskPhoneNumber(String phone) {
    // Every 11-digit run is masked, including one inside a longer text; for example, 13812345678
    // becomes 138****5678.
    return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
  }
}
