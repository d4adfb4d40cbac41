/*
 * Turns photo album and camera results into a local file and uploads it as the custom avatar
 * through AccountNetwork. On success a toast is shown and the returned UserInfo is passed to the
 * static Account.avatarCallback; failures are ignored here. The host activity has to forward its
 * onActivityResult calls to this class.
 */
package com.nortator.games.sdk.account.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.core.utils.FileProviderUtils;
import com.nortator.games.sdk.core.utils.PhotoAlbumUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 自定义头像: 相册选择或拍照的图片上传,新的用户信息交给 Account.avatarCallback
 */
public class CameraPhotoUtils {

    public static final int TAKE_PHOTO_REQUEST_CODE = 88802;

    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data end here without any upload.
        if (activity == null || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String path = null;
        // An album result is resolved from its content Uri. A camera result carries a Bitmap in
        // the data extra, which savePhoto writes to a file. Any other request code leaves path
        // null.
        if (requestCode == PhotoAlbumUtils.OPEN_PHOTO_ALBUM_REQUEST_CODE && data.getData() != null) {
            path = FileProviderUtils.getPath(activity, data.getData());
        } else if (requestCode == TAKE_PHOTO_REQUEST_CODE && data.getExtras() != null) {
            path = savePhoto(activity, (Bitmap) data.getExtras().get("data"));
        }
        if (path == null) {
            return;
        }
        AccountNetwork.getInstance().uploadCustomAvatar(activity, path, new OnRequestCallback<UserInfo>() {
            @Override
            public void onRequestSuccess(UserInfo result, Bundle bundle) {
                PlatformUtils.showToast(activity, "修改成功");
                if (Account.avatarCallback != null) {
                    Account.avatarCallback.onResult(result);
                } else {
                    PlatformLog.e("自定义头像上传成功,但回调接口为空");
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String message) {
            }
        });
    }

    // 拍照返回的缩略图存成文件再上传
    private static String savePhoto(Activity activity, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // A fixed name in the cache directory, so each camera photo overwrites the previous one.
        File file = new File(activity.getCacheDir(), "dl_acc_avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as JPEG at quality 90; a write error returns null, which stops the upload in
            // onActivityResult.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            PlatformLog.e("头像图片保存失败:" + e);
            return null;
        }
    }
}
