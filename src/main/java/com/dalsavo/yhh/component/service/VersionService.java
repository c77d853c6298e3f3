/*
 * Started service that downloads an APK from the intent's "url" extra on a background thread and
 * posts progress to the main thread. Back on the main thread, it opens the system installer if the
 * download completed and then stops itself for that start id. An empty or missing url stops the
 * service at once.
 */
package com.dalsavo.yhh.component.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dalsavo.yhh.aramis.EventDispatcher;
import com.dalsavo.yhh.bunny.http.HttpClient;
import com.dalsavo.yhh.storage.AppPaths;
import com.dalsavo.yhh.utils.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到{@link AppPaths#getApkPath()}，下载进度以Bundle
 * {"isUpdateVersion":true, "total":long, "transfer":long} 在主线程经{@link EventDispatcher}发出（ProgressDialog接收），
 * 下载完成后交给系统安装器
 */
public class VersionService extends Service {
    private static final String TAG = "VersionService";
    private Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent is handled the same way as a missing url.
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // A main-thread handler carries both the progress events and the final install and stop
        // step, so EventDispatcher listeners and startActivity run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean complete = download(HttpClient.resolveUrl(url));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (complete) {
                            install(new File(AppPaths.getApkPath()));
                        }
                        // stopSelf(startId) stops the service only if no later start has arrived,
                        // so a newer download request keeps it running.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    private boolean download(String url) {
        File file = new File(AppPaths.getApkPath());
        file.getParentFile().mkdirs();
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // getContentLength returns -1 when the server sends no length; total <= 0 then turns
            // off percentages.
            long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long transfer = 0;
            int lastPercent = -1;
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
                transfer += length;
                // Progress is posted only when the whole percent changes. For example, a total of
                // 1,000,000 bytes gives at most 101 posts however small the reads are. With an
                // unknown total the percent stays 0, so only the first chunk posts.
                int percent = total > 0 ? (int) (transfer * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    postProgress(total, transfer);
                }
            }
            out.flush();
            // The download counts as complete when the byte count matches the declared length.
            // With no declared length, any stream that ends without an exception counts as
            // complete.
            return total <= 0 || transfer == total;
        } catch (IOException e) {
            Logger.log(TAG, "download failed: " + e.getMessage());
            return false;
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void install(File file) {
        // Uses the same FileProvider authority as CardScanner. The installer gets read access
        // through the grant flag, and NEW_TASK is required because a Service has no task to start
        // an activity into.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    private void postProgress(final long total, final long transfer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isUpdateVersion", true);
                bundle.putLong("total", total);
                bundle.putLong("transfer", transfer);
                // total is -1 when the length was unknown, so receivers must check it before
                // dividing.
                EventDispatcher.getInstance().post(bundle);
            }
        });
    }

    private void close(Closeable closeable) {
        // Close errors are ignored because download's return value has already been decided.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
