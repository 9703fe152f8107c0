/*
 * Builds throwaway APK files that carry channel JSON in an APK Signing Block and starts the app's
 * configuration from each in turn, as successive installs would. Between starts only the cached
 * installation id is cleared; the INSTALLATION file is kept. So the channel from the first start
 * stays, while the flag follows the APK being read.
 */
package com.evbetor.app.common.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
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
        // With no archive comment, the end-of-central-directory record is the last 22 bytes, and
        // its field at offset 16 holds where the central directory starts.
        ByteBuffer eocd = ByteBuffer.wrap(zipped, zipped.length - 22, 22).slice().order(ByteOrder.LITTLE_ENDIAN);
        int centralDirectory = eocd.getInt(16);

        byte[] value = channelJson.getBytes(StandardCharsets.UTF_8);
        // The size counts everything after the leading size field: the pair's 8-byte length, its
        // 4-byte id, the value, the trailing 8-byte size and the 16-byte magic. For the 33-byte
        // JSON of the first start that is 69, and the buffer is 77 with the leading field.
        int blockSize = 8 + 4 + value.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate(8 + blockSize).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value)
                .putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The block goes between the entries and the central directory, so the directory moves
        // forward by the block's length.
        out.write(zipped, 0, centralDirectory);
        out.write(block.array());
        out.write(zipped, centralDirectory, zipped.length - centralDirectory);
        byte[] result = out.toByteArray();
        // Rewrites the record's directory offset to its shifted place; left alone, it would point
        // into the block.
        ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(result.length - 22 + 16, centralDirectory + block.capacity());
        File file = folder.newFile();
        Files.write(file.toPath(), result);
        return file;
    }

    /** Starts the app's configuration as a new process of the installed APK does. */
    private static void startFrom(File apk) throws Exception {
        // Clearing the cached id makes the next initialize read it again, as a fresh process
        // would.
        Field installation = DeviceIdentity.class.getDeclaredField("installationId");
        installation.setAccessible(true);
        installation.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        context.getApplicationInfo().sourceDir = apk.getPath();
        AppConfig.initialize(context);
    }

    @Test
    public void theChannelOfTheFirstInstallStaysWhileTheFlagFollowsTheApk() throws Exception {
        // With no INSTALLATION file, this start counts as the first install.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "INSTALLATION").delete();
        startFrom(apk("{\"channel\":\"Store&3\",\"batch\":\"7\"}"));
        assertEquals("3", AppConfig.channel);
        assertEquals("3", AppConfig.channelFlag);

        startFrom(apk("{\"channel\":\"Mall&5\"}"));
        assertEquals("3", AppConfig.channel);
        assertEquals("5", AppConfig.channelFlag);

        // an APK without a channel block falls back to the official channel's flag
        startFrom(folder.newFile());
        assertEquals("1", AppConfig.channelFlag);
    }
}
