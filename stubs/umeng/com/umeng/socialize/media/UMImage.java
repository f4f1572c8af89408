package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng's share SDK (not served): a thumbnail, which the share sheet does not take.
 */
public class UMImage {
    public UMImage(Context context, String url) {
    }
}
