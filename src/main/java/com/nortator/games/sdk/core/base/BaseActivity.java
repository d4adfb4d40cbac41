package com.nortator.games.sdk.core.base;

import android.support.v4.app.FragmentActivity;

/**
 * SDK 页面的基类
 */
public class BaseActivity extends FragmentActivity {
}
