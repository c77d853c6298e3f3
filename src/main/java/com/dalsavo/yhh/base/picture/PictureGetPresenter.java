/*
 * Saves a Bitmap into the app image directory and uploads it, or uploads a file already on disk,
 * and reports each outcome to an UploadPicListener. uploadBitmap runs saveBitmap and then
 * uploadImage. A failed save gives an empty path, which uploadImage turns into an error callback
 * without sending a request. The caller's position is passed into every callback so each result
 * can be matched to its picture slot.
 */
package com.dalsavo.yhh.base.picture;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dalsavo.yhh.storage.AppPaths;
import com.dalsavo.yhh.aramis.BitmapSaver;
import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.bean.UploadPicBeanOuter;
import com.dalsavo.yhh.bunny.http.HttpClient;
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback;
import com.dalsavo.yhh.utils.Logger;

import java.io.File;

/**
 * 图片上传助理
 */

public class PictureGetPresenter extends BasePresenter<UploadPicListener> {

    public PictureGetPresenter(UploadPicListener view) {
        super(view);
    }

    //将Bitmap对象转化成File对象本地图片路径
    private String saveBitmap(Bitmap bitmap, String fileName) {
        // The path is built before saving from the same directory and name given to BitmapSaver,
        // so it names the file that was written; e.g. dir /data/img and a.jpg give
        // /data/img/a.jpg.
        String path = AppPaths.getImageDir() + File.separator + fileName;
        boolean isSuccessBitmap = new BitmapSaver().saveBitmap(bitmap, AppPaths.getImageDir(), fileName);
        if (isSuccessBitmap) {
            mView.onPicSaved(path);
        } else {
            // Failure is signalled by an empty string rather than null, and onPicSaved fires only
            // on success; uploadImage reports the empty path as an error.
            path = "";
        }
        return path;
    }

    //上传前处理图片资源
    public void uploadBitmap(int position, Bitmap bitmap, String fileName, String applyId, int flag) {
        // The save finishes before uploadImage is called, so onPicSaved reaches the listener
        // before any upload begins.
        uploadImage(position, saveBitmap(bitmap, fileName), applyId, flag);
    }

    //直接上传图片资源
    public void uploadImage(final int position, String path, String applyId, int flag) {
        // TextUtils.isEmpty is true for both null and "", so either one skips the request.
        if (!TextUtils.isEmpty(path)) {
            HttpClient.getInstance().uploadImage(path, applyId, flag, new BeanResponseCallback<UploadPicBeanOuter>() {

                //成功
                @Override
                public void onSuccess(UploadPicBeanOuter data) {
                    mView.onPicUploaded(position, data.getUploadImgInfo());
                }

                @Override
                protected void onFailWithCode(int rc, int code, String message) {
                    // The base handling runs first, and then the listener gets the position and
                    // the callback's message.
                    super.onFailWithCode(rc, code, message);
                    mView.onPicError(position, message);
                }
            });
        } else {
            Logger.log("===PictureGetPresenter===", "图片上传路径为空");
            mView.onPicError(position, "图片上传路径为空");
        }
    }

}
