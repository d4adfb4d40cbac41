/*
 * Moves files from old paths to new ones pair by pair and reports whether every move succeeded.
 * Each move tries a rename first; if that fails, it copies the bytes and deletes the source.
 */
package com.nortator.games.sdk.commonutils.fit;

import android.app.Activity;

import com.nortator.games.sdk.core.utils.PlatformLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 存储适配: 旧文件迁移到新路径
 */
public class PlatformStorageUtil {

    /**
     * from[i] 移到 to[i]; 全部成功返回 true
     */
    public static boolean moveDataList(Activity activity, List<String> from, List<String> to) {
        // Lists of different lengths, or a null list, are rejected before anything moves.
        if (from == null || to == null || from.size() != to.size()) {
            return false;
        }
        boolean allMoved = true;
        for (int i = 0; i < from.size(); i++) {
            // &= does not short-circuit, so every pair is tried; with pairs a→c and b→d and a
            // missing, b still moves and the result is false.
            allMoved &= move(new File(from.get(i)), new File(to.get(i)));
        }
        return allMoved;
    }

    private static boolean move(File src, File dst) {
        if (!src.isFile()) {
            return false;
        }
        File parent = dst.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        if (src.renameTo(dst)) {
            return true;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            PlatformLog.e("文件迁移异常 : " + e);
            return false;
        }
        // After a copy, the result rests on deleting the source; if that fails, both files remain
        // and false is returned.
        return src.delete();
    }
}
