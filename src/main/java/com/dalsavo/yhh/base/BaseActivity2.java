/*
 * Base screen that fills two photo slots, either from a picture dialog or from an ID card scanner,
 * then shows each image in its slot and uploads it. Tapping a slot stores its index in picPosition
 * and goes through PermissionHelper for camera and storage access. Once access is granted, the tap
 * opens either the scan screen or the picture dialog. onActivityResult then shows the image and
 * passes it to PictureGetPresenter, whose callbacks fill picUrls and picPaths. picPosition is the
 * shared state that ties a tap to its result. Subclasses supply the slot views and must call
 * setSaveConfig before any image arrives.
 */
package com.dalsavo.yhh.base;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalsavo.yhh.bean.UploadPicBean;
import com.dalsavo.yhh.base.picture.PictureGetPresenter;
import com.dalsavo.yhh.base.picture.UploadPicListener;
import com.dalsavo.yhh.component.picture.CardScanner;
import com.dalsavo.yhh.component.dialog.ConfirmDialog;
import com.dalsavo.yhh.component.dialog.PictureDialog;
import com.dalsavo.yhh.storage.AppPaths;
import com.dalsavo.yhh.ui.scan.CardScanActivity;
import com.dalsavo.yhh.utils.Logger;
import com.dalsavo.yhh.utils.ToastUtils;
import com.dalsavo.yhh.widget.bunny.BunnyCertificateView;
import com.dalsavo.yhh.widget.cardscan.CardInfoHolder;
import com.sensetime.senseid.sdk.card.id.IdCardInfo;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public abstract class BaseActivity2 extends BaseActivity implements UploadPicListener {


    private PictureDialog photoPickDialog;

    private PictureGetPresenter picUploader;

    /**
     * Upload result per slot: a URL, the string "error" after a failed upload, or null while
     * nothing has finished.
     */
    private String[] picUrls;

    /**
     * Per-slot value passed to every upload. It is indexed by picPosition, so it needs an entry
     * for each slot.
     */
    private int[] uploadFlags;

    private String applyId;

    /**
     * Slot being filled: set on tap and read again when the result comes back.
     */
    private int picPosition;
    private boolean initialized;

    private boolean hasCertificateView;
    private BunnyCertificateView certificateView;

    private ImageView[] picViews;
    private View.OnClickListener picClickListener;

    private ConfirmDialog permissionDialog;

    private boolean cardScanEnabled;
    private CardScanner cardScanner;
    private CardScanCallback scanCallback;
    /**
     * Local file path per slot, sized to the number of slot views.
     */
    private String[] picPaths;

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picUploader = new PictureGetPresenter(this);
        // Fixed at two slots, however many views the subclass supplies.
        picUrls = new String[2];
        // Removes leftover captures from an earlier run. The camera writes to these same names:
        // dl0.jpg for slot 0 and dl1.jpg for slot 1.
        File temp1 = new File(AppPaths.getCameraDir() + File.separator + "dl0.jpg");
        File temp2 = new File(AppPaths.getCameraDir() + File.separator + "dl1.jpg");
        if (temp1.exists()) {
            temp1.delete();
        }
        if (temp2.exists()) {
            temp2.delete();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the flag stops dialogs and listeners
        // from being rebuilt. Waiting until onStart also lets the subclass finish its layout in
        // onCreate before its views are requested.
        if (!initialized) {
            initialized = true;
            initDialogs();
            initPicViews();
        }
    }

    private void initDialogs() {
        photoPickDialog = new PictureDialog(this);
        cardScanner = photoPickDialog.getPicker();

        permissionDialog = new ConfirmDialog(this, "拒绝给与权限，将无法上传图片。是否重新请求权限？");
        permissionDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                // Retrying goes back through the permission check with the slot tapped last.
                PermissionHelper.requestCardScan(BaseActivity2.this, picPosition);
            }
        });
        permissionDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
            }
        });

        picClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the slot index of the tapped view; a view not in picViews leaves -1 and
                // the tap is ignored.
                int position = -1;
                for (int i = 0; i < picViews.length; i++) {
                    if (picViews[i].equals(v)) {
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    picPosition = position;
                    PermissionHelper.requestCardScan(BaseActivity2.this, position);
                }
            }
        };

        photoPickDialog.setCallback(new PictureDialog.CameraCallback() {
            @Override
            public void onCameraClick() {
                // The capture file is named per slot, e.g. slot 1 writes dl1.jpg, matching the
                // names cleared in onCreate.
                photoPickDialog.setPath("dl" + picPosition + ".jpg");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the helper can start or refuse a scan that is waiting on permission.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void startCardScan(int position) {
        this.picPosition = position;
        if (cardScanEnabled) {
            Intent i = new Intent(context, CardScanActivity.class);
            // 1 = front side, 2 = back side
            i.putExtra("extra_card_side", position == 0 ? 1 : 2);
            startActivityForResult(i, 8201);
        } else {
            photoPickDialog.show();
        }
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showPermissionDenied() {
        permissionDialog.show();
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showPermissionNeverAskAgain() {
        permissionDialog.setMessage("拒绝已拒绝，请到设置中打开权限");
        permissionDialog.show();
    }

    private void initPicViews() {
        // A certificate view, when the subclass returns one, takes precedence and gives exactly
        // two slots: left is 0, right is 1.
        certificateView = createCertificateView();
        if (certificateView != null) {
            hasCertificateView = true;
            picViews = new ImageView[]{certificateView.getLeftImageView(), certificateView.getRightImageView()};
        } else {
            picViews = createPicViews();
        }
        // With no views, picPaths stays null and there is no slot to tap.
        if (picViews != null && picViews.length > 0) {
            picPaths = new String[picViews.length];
            for (ImageView picView : picViews) {
                picView.setOnClickListener(picClickListener);
            }
        }
    }

    protected abstract BunnyCertificateView createCertificateView();

    protected abstract ImageView[] createPicViews();

    /**
     * Must be called before the first image arrives, because onActivityResult and showCardPhoto
     * read uploadFlags by slot index.
     */
    protected void setSaveConfig(String applyId, int[] uploadFlags) {
        this.applyId = applyId;
        this.uploadFlags = uploadFlags;
    }

    protected String[] getPicPaths() {
        return picPaths;
    }

    protected String[] getPicUrls() {
        return picUrls;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8101 and 8001 are both turned into a file path by the picker; 8201 is the scan screen
        // started in startCardScan.
        switch (requestCode) {
            case 8101:
                // For 8101 only a successful result goes on. 8001 reaches the picker whatever its
                // result code, and an empty path ends with an error toast.
                if (resultCode != RESULT_OK) {
                    return;
                }
                // falls through
            case 8001:
                String path = cardScanner.getPicturePath(requestCode, resultCode, data);
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.show(this, "获取图片出错");
                    return;
                }

                if (hasCertificateView) {
                    // Hides the hint views for the side just filled; the argument is true for slot
                    // 0.
                    certificateView.hideHintViews(picPosition == 0);
                }

                Logger.log(TAG, "picPosition:" + picPosition);
                picPaths[picPosition] = path;
                Logger.log(TAG, "filePath:" + path);

                // Caching is off because a slot's capture file keeps the same name, so a cached
                // copy could show the previous photo.
                Glide.with(this)
                        .load(path)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(picViews[picPosition]);

                // The outcome comes back through onPicUploaded or onPicError with this slot index.
                picUploader.uploadImage(picPosition, path, applyId, uploadFlags[picPosition]);

                break;
            case 8201:
                Logger.log(TAG, "picPosition:" + picPosition);
                // A non-OK result only notifies the callback; nothing is shown or uploaded.
                if (resultCode != RESULT_OK) {
                    if (scanCallback != null) {
                        scanCallback.onCardScanCancelled();
                    }
                    return;
                }
                // The scan screen leaves its result in CardInfoHolder, not in the Intent.
                IdCardInfo cardInfo = CardInfoHolder.getCardInfo();
                Log.e(TAG, String.valueOf(cardInfo));
                showCardPhoto(cardInfo);
                if (scanCallback != null) {
                    scanCallback.onCardScanned(cardInfo);
                }
                break;
        }
    }

    /**
     * Turns the scanned side's pixel array into a bitmap, shows it on the matching side of the
     * certificate view and uploads it for the current slot. A null info, a side other than 1 or 2,
     * or empty pixel data leaves everything unchanged.
     */
    private void showCardPhoto(IdCardInfo info) {
        if (info == null) {
            return;
        }
        Bitmap bm;
        int w = 1280, h = 800;
        int[] data = null;
        String name = null;
        // side 1 = front, side 2 = back
        switch (info.getSide()) {
            case 1:
                name = "frontId.jpg";
                data = info.getFrontImage();
                break;
            case 2:
                name = "backId.jpg";
                data = info.getBackImage();
                break;
        }
        if (data == null || data.length <= 0) {
            return;
        }

        // The array must hold at least width times height pixels, 1280 x 800 = 1,024,000 ARGB
        // ints, or createBitmap throws.
        bm = Bitmap.createBitmap(data, w, h, Bitmap.Config.ARGB_8888);

        // certificateView must be non-null here; true selects the front side.
        certificateView.setImageBitmap(info.getSide() == 1, bm);

        picUploader.uploadBitmap(picPosition, bm, name, applyId, uploadFlags[picPosition]);
    }

    @Override
    public void onPicUploaded(int index, @NotNull UploadPicBean bean) {
        picUrls[index] = bean.getUrl();
    }

    @Override
    public void onPicError(int index, @Nullable String path) {
        // Marks a failed slot with "error", so readers of getPicUrls can tell a failure apart from
        // an unfinished upload (null).
        picUrls[index] = "error";
    }

    @Override
    public void onPicSaved(@NotNull String path) {
        picPaths[picPosition] = path;
    }

    @Override
    public void onPicFailed(@NotNull String path) {
        picPaths[picPosition] = path;
    }

    /**
     * Chooses what a slot tap opens: the scan screen when true, the picture dialog otherwise.
     */
    protected void setCardScanEnabled(boolean cardScanEnabled) {
        this.cardScanEnabled = cardScanEnabled;
    }

    protected void setCardScanCallback(CardScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    /**
     * Called from onActivityResult for the scan request. onCardScanned passes on whatever
     * CardInfoHolder holds, which may be null.
     */
    public interface CardScanCallback {
        void onCardScanned(IdCardInfo cardInfo);

        void onCardScanCancelled();
    }
}
