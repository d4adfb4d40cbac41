/*
 * Opens the system image picker and copies a video file into the shared video collection.
 * saveVideoToAlbum checks the path and then works on a new thread. Below API 29 it first asks for
 * storage permission, then inserts a MediaStore row, copies the bytes through a stream and runs a
 * media scan on the result. On API 29 and up it inserts with a relative path under Movies, copies
 * with Files.copy, and deletes the row if the copy fails. Both paths get their metadata from
 * getVideoContentValues and report the outcome through toasts and PlatformLog.
 */
package com.nortator.games.sdk.core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * 调用系统相册工具
 */
public class PhotoAlbumUtils {

    /**
     * Callers match this value in onActivityResult when they use the one-argument openPhotoAlbum.
     */
    public final static int OPEN_PHOTO_ALBUM_REQUEST_CODE = 88801;

    /**
     * 启动相册
     *
     * @param activity
     */
    public static void openPhotoAlbum(Activity activity) {
        openPhotoAlbum(activity, OPEN_PHOTO_ALBUM_REQUEST_CODE);
    }

    /**
     * 启动相册
     *
     * @param activity
     * @param requestCode
     */
    public static void openPhotoAlbum(Activity activity, int requestCode) {
        Intent intentImage = new Intent(Intent.ACTION_GET_CONTENT);
        intentImage.addCategory(Intent.CATEGORY_OPENABLE);
        intentImage.setType("image/*");
        // The test is strictly greater than LOLLIPOP, so API 22 and up launch the intent directly,
        // while API 21 and below wrap it in a chooser.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivityForResult(intentImage, requestCode);
        } else {
            activity.startActivityForResult(Intent.createChooser(intentImage, "File Chooser"), requestCode);
        }
        PlatformUtils.startAnim(activity);
    }

    /**
     * 保存视频到相册（直接使用原生Api）
     *
     * @param activity
     * @param videoPath
     */
    public static void saveVideoToAlbum(final Activity activity, final String videoPath) {
        // A null or empty path reports failure at once and never starts the thread.
        if (TextUtils.isEmpty(videoPath)) {
            PlatformUtils.showToastOne(activity, "无法获取视频资源，保存失败");
            return;
        }
        PlatformLog.d("保存视频到相册- videoFile = [" + videoPath + "]");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Below API 29, writing to shared storage needs WRITE_EXTERNAL_STORAGE, so the
                // copy only runs from onSuccess.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    PlatformSdk.requestPermissions(
                            activity,
                            "为了提供保存视频功能，请您允许使用存储权限",
                            new OnPermissionsCallback() {
                                @Override
                                public void onSuccess() {
                                    saveVideoToAlbumBeforeQ(activity, videoPath);
                                }

                                @Override
                                public void onFailed() {
                                    PlatformUtils.showToast(activity, "保存失败，请先前往【设置】打开住储权限");
                                }
                            },
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    saveVideoToAlbumAfterQ(activity, videoPath);
                }
            }
        }).start();
    }

    /**
     * The file is copied first, and then the scanner is pointed at the path copyVideo returns.
     * That path is an empty string when no row could be inserted.
     */
    public static void saveVideoToAlbumBeforeQ(Activity activity, String videoPath) {
        File videoFile = new File(videoPath);
        ContentValues videoContentValues = getVideoContentValues(videoFile, System.currentTimeMillis());
        final String path = copyVideo(activity, videoPath, videoContentValues);

        // Each save keeps its own connection, so a second save cannot take over the first one's.
        final MediaScannerConnection[] mediaScannerConnection = new MediaScannerConnection[1];
        mediaScannerConnection[0] = new MediaScannerConnection(activity, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                // Scanning can only start once the asynchronous connect below has finished.
                mediaScannerConnection[0].scanFile(path, null);
            }

            @Override
            public void onScanCompleted(String s, Uri uri) {
                // Disconnecting after the single scan releases the scanner binding.
                mediaScannerConnection[0].disconnect();
            }
        });
        mediaScannerConnection[0].connect();

    }


    /**
     * Returns the filesystem path of the new MediaStore row as resolved by FileProviderUtils. It
     * returns an empty string when insert gives no uri.
     */
    private static String copyVideo(Activity activity, String videoPath, ContentValues contentValues) {
        String outPath = "";
        PlatformLog.i("安卓10以下开始保存视频");
        //插入uri记录。
        Uri uri = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        FileInputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(videoPath);
            if (uri != null) {
                //生成视频的输出流
                outputStream = activity.getContentResolver().openOutputStream(uri);
                outPath = FileProviderUtils.getPath(activity, uri);
                PlatformLog.i("安卓10以下保存视频,outPath= " + outPath);
            }
            if (outputStream != null) {
                // Copies in 4096-byte chunks. A 10000-byte file is written as 4096, 4096 and then
                // 1808 bytes.
                byte[] buffer = new byte[4096];
                int len;
                //file拷贝到outputStream
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                PlatformUtils.showToast(activity, "视频保存成功");
            } else {
                PlatformUtils.showToast(activity, "视频保存失败");
            }
        } catch (Exception e) {
            PlatformLog.i("安卓10以下保存视频异常 : " + e.toString());
            PlatformUtils.showToast(activity, "视频保存失败");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                PlatformLog.i("安卓10以下保存视频关闭IO流异常");
                PlatformUtils.showToast(activity, "视频保存失败");
            }
        }
        return outPath;
    }

    /**
     * Unlike the older path, this one runs no media scan; the row is created directly with its
     * relative path.
     */
    private static void saveVideoToAlbumAfterQ(Activity activity, String videoPath) {
        Uri uri = null;
        try {
            File videoFile = new File(videoPath);
            ContentResolver contentResolver = activity.getContentResolver();
            ContentValues videoContentValues = getVideoContentValues(videoFile, System.currentTimeMillis());
            uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoContentValues);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // try-with-resources closes the stream even when Files.copy throws, and the
                // exception then reaches the delete in the catch.
                try (OutputStream fos = contentResolver.openOutputStream(uri)) {
                    Files.copy(videoFile.toPath(), fos);
                    fos.flush();
                }
            }
            videoContentValues.clear();
            PlatformUtils.showToast(activity, "视频保存成功");
        } catch (Exception e) {
            // A half-written entry is not left in the album.
            if (uri != null) {
                activity.getContentResolver().delete(uri, null, null);
            }
            PlatformLog.e("安卓10之后保存视频异常 : " + e.toString());
            PlatformUtils.showToast(activity, "视频保存失败");
        }
    }

    /**
     * RELATIVE_PATH is only put on API 29 and up, placing files under Movies/nortator/sdk/video.
     * DISPLAY_NAME gets the numeric time, while TITLE keeps the source file name.
     */
    public static ContentValues getVideoContentValues(File videoFile, long time) {
        ContentValues values = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/nortator/sdk/video");
        }

        values.put(MediaStore.Video.Media.TITLE, videoFile.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, time);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time);
        values.put(MediaStore.Video.Media.DATE_ADDED, time);
        // File.length() is 0 when the file does not exist.
        values.put(MediaStore.Video.Media.SIZE, videoFile.length());

        return values;
    }
}
