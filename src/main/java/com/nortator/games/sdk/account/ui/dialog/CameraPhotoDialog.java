/*
 * Dialog without a title that offers three ways to pick a custom avatar. Every button dismisses
 * the dialog first. Taking a photo then asks for the camera permission through PlatformSdk and,
 * once it is granted, starts the system capture intent on the stored activity. Choosing the album
 * hands the activity to PhotoAlbumUtils. The captured image comes back to the activity as the
 * result for CameraPhotoUtils.TAKE_PHOTO_REQUEST_CODE, not to this class.
 */
package com.nortator.games.sdk.account.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.utils.CameraPhotoUtils;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;
import com.nortator.games.sdk.core.utils.PhotoAlbumUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 自定义头像: 拍照 / 从相册选择 / 取消
 */
public class CameraPhotoDialog extends Dialog {

    /**
     * The launching activity is kept so that startActivityForResult runs on it and the activity
     * receives the captured image.
     */
    private final Activity activity;

    public CameraPhotoDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dl_acc_core_camera_photo);
        findViewById(R.id.dl_acc_core_photo_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PlatformSdk.requestPermissions(activity, "为了拍摄头像，请您允许使用相机权限", new OnPermissionsCallback() {
                    @Override
                    public void onSuccess() {
                        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                                CameraPhotoUtils.TAKE_PHOTO_REQUEST_CODE);
                    }

                    @Override
                    public void onFailed() {
                        // A denied permission only shows a toast; the dialog is already dismissed
                        // and nothing is launched.
                        PlatformUtils.showToast(activity, "没有相机权限，无法拍照");
                    }
                }, Manifest.permission.CAMERA);
            }
        });
        findViewById(R.id.dl_acc_core_photo_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PhotoAlbumUtils.openPhotoAlbum(activity);
            }
        });
        findViewById(R.id.dl_acc_core_photo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
