package com.belvoro.DaYiLib.wxapi;

import com.gartetor.weixin.WXEntryActivity2;

/**
 * The screen WeChat calls back, which it looks for as &lt;package&gt;.wxapi.WXEntryActivity.
 */
public class WXEntryActivity extends WXEntryActivity2 {
}
