package com.eldetec.android.geek;

/**
 * 文件名：GeekFragmentActivity
 * 描述：Geek Activity BaseClass for screens made of fragments (getSupportFragmentManager); it is a
 * GeekActivity, so its mActivity can be handed to GeekDialog and GeekPopupWindow.
 */
public class GeekFragmentActivity extends GeekActivity {

}
