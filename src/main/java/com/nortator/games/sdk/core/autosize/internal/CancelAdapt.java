package com.nortator.games.sdk.core.autosize.internal;

/**
 * 标记接口: 实现它的类不做屏幕适配
 */
public interface CancelAdapt {
}
