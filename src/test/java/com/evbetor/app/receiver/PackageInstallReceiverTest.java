/*
 * Drives the download-complete broadcast through Robolectric's shadows and checks whether the app
 * then starts the package installer. completeDownload writes the apk bytes where the download
 * lands and enqueues a matching request marked successful. It serves the same bytes for the
 * download's content URI and stores a hash under apk_hash in the "preference" file. It then
 * broadcasts completion and drains the main looper, so the receiver has run before the started
 * activity is read.
 */
package com.evbetor.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class PackageInstallReceiverTest {
    private static final byte[] APK = "evbetor apk 4".getBytes();
    /**
     * The passing case stores this value as apk_hash, and the failing case stores a different one.
     */
    private static final String APK_SHA1 = "0d2b0fdb864d69a3e43230de05b2fb3564e3a680";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Completes a download of APK and broadcasts it, with the hash the update check stored. */
    private Intent completeDownload(String storedHash) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/Evbetor-2.0.apk");
        file.getParentFile().mkdirs();
        // The Download folder may not exist yet in the test file system, so it is created before
        // the write.
        Files.write(file.toPath(), APK);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://app.reader.example/app.apk"))
                .setDestinationUri(Uri.fromFile(file));
        long id = downloads.enqueue(request);
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The content resolver hands out these bytes for the download's URI, so reading the
        // download by URI gives the same bytes as the file on disk.
        shadowOf(app.getContentResolver()).registerInputStream(downloads.getUriForDownloadedFile(id), new ByteArrayInputStream(APK));
        // commit writes synchronously, so the hash is stored before the broadcast goes out.
        app.getSharedPreferences("preference", Context.MODE_PRIVATE).edit().putString("apk_hash", storedHash).commit();

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The receiver runs on the main looper, and idling it delivers the broadcast before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // This is null when nothing was started, which is the outcome the mismatching-hash test
        // asserts.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theDownloadedApkIsInstalledThroughTheFileProviderWhenItsHashMatches() throws Exception {
        Intent install = completeDownload(APK_SHA1);

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the app's file provider, not the file: path of the
        // download.
        assertEquals("content://com.evbetor.app.provider/download/Evbetor-2.0.apk", install.getData().toString());
    }

    @Test
    public void anApkWithAnotherHashIsNotInstalled() throws Exception {
        assertNull(completeDownload("0000000000000000000000000000000000000000"));
    }
}
