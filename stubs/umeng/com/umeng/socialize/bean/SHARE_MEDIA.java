package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's share SDK (not served): the platforms the app shares to.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
