/*
 * Downloads an APK through the system DownloadManager and follows it in two ways: a content
 * observer on the downloads table reads progress for the current id, and a completion broadcast
 * opens the installer. resume must be called to register both before any progress or completion is
 * seen. downloadApk stores the id that both filter on, and a new call replaces it, so only the
 * latest download is tracked.
 */
package com.mivobex.qianhai.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.mivobex.qianhai.common.Constant;

/**
 * 用系统 DownloadManager 下载新版本 APK：下载进度报给 OnUpdateListener，下载完成后打开安装界面
 */
public class AppDownloadManager {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private Activity activity;
    private DownloadManager downloadManager;
    private OnUpdateListener updateListener;
    /**
     * 当前下载任务的 id，未开始时为 -1
     */
    private long downloadId = -1;
    /**
     * Guards resume so that repeated calls do not register the observer and the receiver twice.
     */
    private boolean registered = false;

    /**
     * 下载表有变化时读取当前任务的进度
     */
    private final ContentObserver downloadObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            updateProgress();
        }
    };

    /**
     * 当前任务下载完成时报告最终进度并打开安装界面
     */
    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Completions of any other download id are ignored, for example one left from an
            // earlier downloadApk call.
            if (id != downloadId) {
                return;
            }
            updateProgress();
            // Returns null when the finished file is not available, and in that case no installer
            // is opened.
            Uri apkUri = downloadManager.getUriForDownloadedFile(id);
            if (apkUri != null) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(apkUri, APK_MIME_TYPE);
                // The read-permission flag lets the installer open the content URI that
                // DownloadManager returned.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(install);
            }
        }
    };

    public AppDownloadManager(Activity activity) {
        this.activity = activity;
        this.downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void setUpdateListener(OnUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * 注册进度监听与下载完成广播（只注册一次）
     */
    public void resume() {
        if (registered) {
            return;
        }
        registered = true;
        // notifyForDescendants is true, so a change to any row under my_downloads, including the
        // row for downloadId, triggers onChange.
        activity.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // 完成广播由系统的下载应用发出
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(completeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(completeReceiver, filter);
        }
    }

    /**
     * 开始下载，文件存到应用的下载目录，名为 Constant.NEW_VERSION_NAME
     */
    public void downloadApk(String apkUrl, String title, String desc) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle(title);
        request.setDescription(desc);
        request.setMimeType(APK_MIME_TYPE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saves into the Downloads folder under the app's external files directory.
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, Constant.NEW_VERSION_NAME);
        // enqueue returns at once, and the download then runs in the system service.
        downloadId = downloadManager.enqueue(request);
    }

    private void updateProgress() {
        // Nothing is reported before a download has started or while no listener is set.
        if (downloadId == -1 || updateListener == null) {
            return;
        }
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                // Both values are byte counts; for example, 5242880 done of 10485760 total means
                // half done.
                int done = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int total = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // 总大小未知（-1）时不报告
                if (total > 0) {
                    updateListener.update(done, total);
                }
            }
        } finally {
            // The finally block closes the cursor even if a column lookup throws.
            cursor.close();
        }
    }

    /**
     * Called on the main thread with the bytes downloaded and the total bytes; total is always
     * greater than 0.
     */
    public interface OnUpdateListener {
        void update(int done, int total);
    }
}
