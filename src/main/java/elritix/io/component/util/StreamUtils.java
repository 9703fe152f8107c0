/*
 * Reads an input stream to its end and returns the bytes as an array, wrapped in a ByteBuffer, or
 * decoded as UTF-8 text; the last two build on readBytes. A read failure surfaces as a null array,
 * which readString turns into an IOException.
 */
package elritix.io.component.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class StreamUtils {

    public static byte[] readBytes(InputStream inStream) {
        byte[] data = null;
        try {
            ByteArrayOutputStream bOutStream = new ByteArrayOutputStream();
            // Copies in 512-byte chunks until read returns -1; the input stream itself is left
            // open for the caller.
            byte buffer[] = new byte[512];
            int len;
            while ((len = inStream.read(buffer)) != -1) {
                bOutStream.write(buffer, 0, len);
            }
            data = bOutStream.toByteArray();
            bOutStream.close();
        } catch (IOException e) {
            // On a read failure data stays null, so callers get null instead of an exception.
            ThrowableExtension.printStackTrace(e);
        }
        return data;
    }

    public static ByteBuffer readByteBuffer(InputStream inStream) {
        return ByteBuffer.wrap(readBytes(inStream));
    }

    public static CharSequence readString(InputStream inStream) throws IOException {
        Charset charset = Charset.forName("UTF-8");
        // A fresh decoder reports malformed or unmappable bytes, so invalid UTF-8 lands in the
        // catch below and null is returned.
        CharsetDecoder chdecoder = charset.newDecoder();
        CharBuffer result;
        // readBytes gives null when a read throws: that failure is the caller's to handle.
        byte[] data = readBytes(inStream);
        if (data == null) throw new IOException("the stream could not be read");
        try {
            result = chdecoder.decode(ByteBuffer.wrap(data));
        } catch (CharacterCodingException e) {
            ThrowableExtension.printStackTrace(e);
            result = null;
        }
        return result;
    }
}
