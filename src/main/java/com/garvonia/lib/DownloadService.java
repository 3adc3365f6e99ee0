/*
 * Started service that receives a "download_url" extra and derives a file name from the URL's last
 * path segment, hashed by NameHashUtil. If no file exists at the expected path, it queues the APK
 * download with DownloadManager. If the file exists, it opens the file with a package-archive view
 * intent. Each command stops the service afterwards, and binding is not supported.
 */
package com.garvonia.lib;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;

import app.ads.NameHashUtil;
import app.ads.StorageUtil;

public class DownloadService extends Service {

    private long downloadId;
    private String downloadUrl;
    private DownloadManager downloadManager;
    private String apkFileName;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent, which is simply
        // stopped.
        if (intent == null) {
            stopSelf();
            return START_STICKY;
        }
        downloadUrl = intent.getStringExtra("download_url");
        // The URL must be non-empty and contain "http" somewhere; anything else stops the service
        // without downloading.
        if (TextUtils.isEmpty(downloadUrl) || (downloadUrl.indexOf("http") == -1)) {
            stopSelf();
            return START_STICKY;
        }

        int index = downloadUrl.lastIndexOf("/") == -1 ? 0 : downloadUrl.lastIndexOf("/") + 1 ;
        apkFileName = downloadUrl.substring(index);
        apkFileName = NameHashUtil.hash(apkFileName);
        startDownload();
        // stopSelf(startId) stops only if no newer start request is pending; the queued download
        // keeps running inside DownloadManager.
        stopSelf(startId);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void startDownload() {
        boolean availableSDcard = StorageUtil.isExternalAvailable();
        String targetFilePath = "";
        // This path is only used for the existence check; the request below always saves into the
        // public Downloads directory.
        if (availableSDcard) {
            targetFilePath = Environment.getExternalStorageDirectory() + File.separator
                    + Environment.DIRECTORY_DOWNLOADS + File.separator + apkFileName + ".apk";
        } else {
            targetFilePath = getApplicationContext().getFilesDir().getAbsolutePath()
                    + File.separator + "download" + File.separator + apkFileName + ".apk";
        }
        File targetApkFile = new File(targetFilePath);
        if (!targetApkFile.exists()) {
            downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setTitle("apk download success");
            // setNotificationVisibility exists only from API 11, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            request.setMimeType("application/vnd.android.package-archive");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileName + ".apk");
            downloadId = downloadManager.enqueue(request);
        } else {
            Intent openIntent = new Intent(Intent.ACTION_VIEW);
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openIntent.setDataAndType(Uri.fromFile(targetApkFile), "application/vnd.android.package-archive");
            startActivity(openIntent);
        }
    }
}
