/*
 * Supplies two identifiers, each kept in a small file and cached in a static field after the first
 * successful read. The identity is a random UUID stored under AppConfig's external directory. The
 * installation id is whatever value the first caller passes, stored in the app's files directory.
 */
package com.evbetor.app.common.config;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceIdentity {

    private static String installationId = null;
    private static String identityId = null;

    public synchronized static String getIdentity() {
        if (identityId == null) {
            File identity = new File(AppConfig.getExternalDir(), "IDENTITY");
            try {
                if (!identity.exists()) {
                    writeFile(identity, UUID.randomUUID().toString());
                }
                identityId = readFile(identity);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return identityId;
    }

    /**
     * The id argument is written only when the file does not yet exist; later calls return the
     * stored text whatever id is passed. Any I/O error is rethrown unchecked and leaves the cache
     * null, so the next call retries.
     */
    public synchronized static String getInstallationId(Context context, String id) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installation.exists()) {
                    writeFile(installation, id);
                }
                installationId = readFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    private static String readFile(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeFile(File installation, String id) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        out.write(id.getBytes());
        out.close();
    }
}
