/*
 * Handles a download-complete broadcast. It finds the download by its id and reads the local URI
 * of its file. It then hashes the downloaded content with SHA-1 and compares that hash with the
 * value stored under "apk_hash" in the "preference" preferences. On a match it passes the file to
 * SystemUtils.installApk. If the id is missing, it returns silently, and if there is no local
 * file, it shows a failure toast.
 */
package com.evbetor.app.receiver

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension
import com.evbetor.app.util.MessageDigestUtils
import com.evbetor.app.util.MonthUtils
import com.evbetor.app.util.SystemUtils
import com.evbetor.app.util.ToastUtil
import com.orhanobut.logger.Logger
import java.io.File
import java.io.FileNotFoundException

class PackageInstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        // -1 is the default given above, so this value means the broadcast carried no download id.
        if (downloadId == -1L) {
            return
        }
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = downloadManager.getUriForDownloadedFile(downloadId)

        val query = DownloadManager.Query().setFilterById(downloadId)
        val cursor = downloadManager.query(query)
        var fileUri = ""
        // The query is filtered to a single id, so only the first row is read.
        if (cursor.moveToFirst()) {
            fileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)) ?: ""
        }
        if (fileUri.isEmpty()) {
            ToastUtil.show(context, "星河阅读更新失败，请重试")
            return
        }
        val preferences = context.getSharedPreferences("preference", Context.MODE_PRIVATE)
        val apkHash = preferences.getString("apk_hash", "")
        try {
            val inputStream = context.contentResolver.openInputStream(uri)
            // The hash is taken from the content behind the DownloadManager URI, not from the path
            // string read from the cursor.
            val downloadHash = MessageDigestUtils.digest(inputStream, MessageDigestUtils.ALGORITHM.SHA_1)
            Logger.d("hash:%s, apk hash:%s", downloadHash, apkHash)
            // Install only when the downloaded file matches the expected SHA-1 hash
            if (MonthUtils.isEqual(downloadHash, apkHash)) {
                val installUri: Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val parsedUri = Uri.parse(fileUri)
                    val file = File(parsedUri.path)
                    installUri = FileProvider.getUriForFile(context, "com.evbetor.app.provider", file)
                } else {
                    installUri = Uri.parse(fileUri)
                }
                SystemUtils.installApk(context, installUri)
            }
        } catch (e: FileNotFoundException) {
            ThrowableExtension.printStackTrace(e)
        }

    }
}
