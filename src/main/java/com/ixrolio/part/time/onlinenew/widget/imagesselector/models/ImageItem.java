/*
 * Holder for one MediaStore image: file path, display name and the date-added value read from the
 * query.
 */
package com.ixrolio.part.time.onlinenew.widget.imagesselector.models;

/**
 * 相册中的一张图片：文件路径、名称、添加时间
 */
public class ImageItem {

    public String path;
    public String name;
    public long time;

    public ImageItem(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
