/*
 * Receives the AntiPlugging check result as a single JSON-formatted string.
 */
package com.nortator.games.sdk.core.utils.Anti;

/**
 * 外挂检测结果回调 (JSON 字符串)
 */
public interface AntiPluggingCallback {
    void onResult(String result);
}
