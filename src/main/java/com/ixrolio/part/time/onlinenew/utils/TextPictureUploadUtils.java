/*
 * Sends a blocking multipart/form-data POST made of one text part holding a JSON string followed
 * by zero or more file parts, and returns the response body decoded as UTF-8. The single-file
 * method only wraps its file in a list and delegates. All request building is in
 * uploadTextPictureListData, which opens the connection, writes the body, reads the reply and
 * disconnects at the end.
 */
package com.ixrolio.part.time.onlinenew.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 文字和图片一起上传（multipart/form-data），阻塞调用，需在子线程执行
 */
public class TextPictureUploadUtils {

    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final String LINE_END = "\r\n";

    /**
     * @param url        接口地址
     * @param file       图片文件，可为 null（只传文字）
     * @param paramKey   文字参数名
     * @param jsonParams 文字参数（JSON 字符串）
     * @param actionName 文件参数名
     * @return 返回的内容
     */
    public static String uploadTextPictureData(String url, File file, String paramKey, String jsonParams,
                                               String actionName) throws IOException {
        // A null file becomes an empty list, so the request carries only the text part.
        List<File> files = file == null ? Collections.<File>emptyList() : Collections.singletonList(file);
        return uploadTextPictureListData(url, files, paramKey, jsonParams, actionName);
    }

    /**
     * 多张图片：每张一个文件参数，参数名都是 actionName
     *
     * @param files 图片文件，可为空列表（只传文字）
     */
    public static String uploadTextPictureListData(String url, List<File> files, String paramKey, String jsonParams,
                                                   String actionName) throws IOException {
        // A random UUID is very unlikely to appear inside the JSON or file bytes, where it would
        // end a part early.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Each part starts with "--" plus the boundary and its headers, then a blank line (two
            // CRLFs) before the content; the text part declares UTF-8 to match the bytes written
            // next.
            out.write(("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + paramKey + "\"" + LINE_END
                    + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
            out.write(jsonParams.getBytes("UTF-8"));
            out.write(LINE_END.getBytes("UTF-8"));
            // Every file uses the same field name actionName with its own file name, copied in
            // 4096-byte chunks so a large image is never held whole in memory.
            for (File file : files) {
                out.write(("--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + actionName + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                        + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.write(LINE_END.getBytes("UTF-8"));
            }
            // The closing delimiter also has "--" after the boundary; without it the server would
            // not see where the form ends.
            out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            // For an HTTP error status getInputStream throws IOException, so callers get an
            // exception rather than the error body.
            InputStream body = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = body.read(buf)) != -1) {
                result.write(buf, 0, n);
            }
            body.close();
            return result.toString("UTF-8");
        } finally {
            // Runs on success and on exception, releasing the connection either way.
            conn.disconnect();
        }
    }
}
