/*
 * Turns a file or content Uri into a filesystem path, and returns null whenever no path can be
 * found.
 */
package com.nortator.games.sdk.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileProviderUtils {

    /**
     * file:// 与 content:// 的 Uri 转成文件路径, 取不到时返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // For a file Uri, the path part already is the filesystem path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Only the MediaStore DATA column is queried; a provider without that column makes
                // the lookup throw, which is logged and ends in null.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (Exception e) {
                PlatformLog.e("获取文件路径异常 : " + e);
            } finally {
                // The cursor is closed on every path, including the early return of a found path.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Other schemes, a null cursor and an empty result all end here.
        return null;
    }
}
