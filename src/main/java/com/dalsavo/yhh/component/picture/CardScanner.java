/*
 * Obtains a card photo file for an Activity. openCamera or openGallery starts the system camera or
 * picker for a result, and the Activity passes its onActivityResult arguments to getPicturePath to
 * get a local path. The camera's target file is kept in cameraFile between those calls, so the
 * same instance must receive the result; gallery picks without a usable path are copied into the
 * camera directory.
 */
package com.dalsavo.yhh.component.picture;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dalsavo.yhh.storage.AppPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 证件图片获取：拍照（请求码 8101）或从相册选择（请求码 8001），
 * 结果在 onActivityResult 中通过 {@link #getPicturePath(int, int, Intent)} 取得本地路径
 */
public class CardScanner {

    private static final int REQUEST_CAMERA = 8101;
    private static final int REQUEST_GALLERY = 8001;

    private Activity activity;
    // 拍照保存的文件
    private File cameraFile;

    public CardScanner(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开相机，照片保存到 AppPaths.getCameraDir() 下的 fileName
     */
    public void openCamera(String fileName) {
        File dir = new File(AppPaths.getCameraDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cameraFile = new File(dir, fileName);
        // Deletes an old file of the same name so that getPicturePath's exists() check passes only
        // when the camera wrote a new photo.
        if (cameraFile.exists()) {
            cameraFile.delete();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
        } else {
            uri = Uri.fromFile(cameraFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 打开相册选择图片
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * @return 图片的本地路径，取不到时为 ""
     */
    public String getPicturePath(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result gives "" for both request codes, and so does an unknown
        // request code, so callers can forward every result here.
        if (resultCode != Activity.RESULT_OK) {
            return "";
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                // cameraFile is null when this instance never opened the camera, for example after
                // the Activity was recreated with a new CardScanner.
                if (cameraFile != null && cameraFile.exists()) {
                    return cameraFile.getPath();
                }
                return "";
            case REQUEST_GALLERY:
                if (data == null || data.getData() == null) {
                    return "";
                }
                return getGalleryPath(data.getData());
        }
        return "";
    }

    private String getGalleryPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        // A null or empty column value, or a path that does not exist, falls through to copying
        // the stream.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        // 没有本地路径（如其他应用提供的图片）时复制到拍照目录
        return copyToCameraDir(uri);
    }

    private String copyToCameraDir(Uri uri) {
        File dir = new File(AppPaths.getCameraDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is fixed, so each copied gallery pick overwrites the previous one; callers
        // should use the file before the next pick.
        File file = new File(dir, "gallery.jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return "";
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
