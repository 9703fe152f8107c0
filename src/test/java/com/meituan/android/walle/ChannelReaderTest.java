package com.meituan.android.walle;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A zip with an APK Signing Block holding the given channel JSON put before its central directory. */
    private File apk(String channelJson) throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[] {1, 2, 3});
            zip.closeEntry();
        }
        byte[] zipped = zipBytes.toByteArray();
        ByteBuffer eocd = ByteBuffer.wrap(zipped, zipped.length - 22, 22).slice().order(ByteOrder.LITTLE_ENDIAN);
        int centralDirectory = eocd.getInt(16);

        byte[] value = channelJson.getBytes(StandardCharsets.UTF_8);
        int blockSize = 8 + 4 + value.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate(8 + blockSize).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value)
                .putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(zipped, 0, centralDirectory);
        out.write(block.array());
        out.write(zipped, centralDirectory, zipped.length - centralDirectory);
        byte[] result = out.toByteArray();
        ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(result.length - 22 + 16, centralDirectory + block.capacity());
        File file = folder.newFile();
        Files.write(file.toPath(), result);
        return file;
    }

    @Test
    public void theChannelComesFromTheApkAndFallsBackToTheGivenName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        context.getApplicationInfo().sourceDir = apk("{\"channel\":\"Store&3\",\"batch\":\"7\"}").getPath();
        assertEquals("Store&3", f.a(context, "Official&1"));

        context.getApplicationInfo().sourceDir = folder.newFile().getPath();
        assertEquals("Official&1", f.a(context, "Official&1"));
    }
}
