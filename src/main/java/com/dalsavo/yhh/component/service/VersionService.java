package com.dalsavo.yhh.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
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
 * {"isUpdateVersion":true, "total":long, "transfer":long} 在主线程经{@link EventDispatcher}发出（ProgressDialog接收）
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
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(HttpClient.resolveUrl(url));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void download(String url) {
        File file = new File(AppPaths.getApkPath());
        file.getParentFile().mkdirs();
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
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
                int percent = total > 0 ? (int) (transfer * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    postProgress(total, transfer);
                }
            }
            out.flush();
        } catch (IOException e) {
            Logger.log(TAG, "download failed: " + e.getMessage());
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void postProgress(final long total, final long transfer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isUpdateVersion", true);
                bundle.putLong("total", total);
                bundle.putLong("transfer", transfer);
                EventDispatcher.getInstance().post(bundle);
            }
        });
    }

    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
