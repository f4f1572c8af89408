/*
 * Holds the parsed upload reply; data is the uploaded image's address.
 */
package com.talridor.tongchengwang.mainweb.bean;

/**
 * 作用：上传图片接口的返回，data为图片地址
 */
public class ImageResult {
    private String data;

    public String getData() {
        return data;
    }
}
