package com.umeng.socialize.shareboard;

/**
 * Stand-in for Umeng's share SDK (not served): a share board button, by the keyword it was added with.
 */
public class SnsPlatform {
    public String mKeyword;
}
