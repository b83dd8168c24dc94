/*
 * Loads images from disk at a bounded size and re-encodes them as JPEG files under a size limit
 * for upload. getBitmapByPath picks a power-of-two sample size from the image bounds. BitmapToFile
 * lowers JPEG quality in steps until the data fits, then writes it to the temp directory.
 */
package com.ixrolio.part.time.onlinenew.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件工具：按路径读取图片（过大时缩小采样），压缩后写成待上传的文件
 */
public class FileUtils {

    /** 读取时图片长边的上限（像素） */
    private static final int MAX_SIDE = 1280;

    /**
     * 按路径读取图片，长边超过 1280 像素时按 2 的倍数缩小采样
     */
    public static Bitmap getBitmapByPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, not the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the long side still exceeds 1280 after division: 4000 by 3000
        // gives 4000, 2000, then 1000, so sample 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 把图片压成 JPEG（质量逐步降低，直到不超过 maxSizeKB），写到临时目录下与 path 同名的 .jpg 文件，
     * 原图不动
     */
    public static File BitmapToFile(Bitmap bitmap, String path, int maxSizeKB) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 100, 90 and so on down to 10, and stops there even if the data is still too
        // large; sizes are counted in whole kilobytes, so up to 1023 extra bytes pass.
        while (out.size() / 1024 > maxSizeKB && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File source = new File(path);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // a.png becomes a.jpg; a name with no dot or only a leading dot keeps the whole name plus
        // .jpg; an existing file of that name is overwritten.
        File file = new File(System.getProperty("java.io.tmpdir"), (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(out.toByteArray());
        } finally {
            fos.close();
        }
        return file;
    }
}
