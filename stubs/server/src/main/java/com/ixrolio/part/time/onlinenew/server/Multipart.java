// Part of the backend stand-in: splits a multipart/form-data body into text parts and file parts.
package com.ixrolio.part.time.onlinenew.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    private static final Pattern ATTR = Pattern.compile("([A-Za-z*]+)\\s*=\\s*(\"([^\"]*)\"|[^;\\s]*)");

    static final class FilePart {
        final String name, fileName;
        final byte[] data;

        FilePart(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }
    }

    final Map<String, String> texts = new LinkedHashMap<>();
    final List<FilePart> files = new ArrayList<>();

    static Multipart parse(byte[] body, String contentType) {
        Multipart m = new Multipart();
        String boundary = attr(contentType, "boundary");
        if (boundary == null || boundary.isEmpty()) throw new ApiError("上传数据格式错误");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break; // closing delimiter
            int hEnd = indexOf(body, headEnd, pos);
            if (hEnd < 0) break;
            String headers = new String(body, pos, hEnd - pos, StandardCharsets.UTF_8);
            int start = hEnd + headEnd.length;
            int end = indexOf(body, nextDelim, start);
            if (end < 0) break;
            String disposition = "";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) disposition = line;
            }
            String name = attr(disposition, "name");
            String fileName = attr(disposition, "filename");
            byte[] data = java.util.Arrays.copyOfRange(body, start, end);
            if (fileName != null && !fileName.isEmpty()) {
                m.files.add(new FilePart(name == null ? "" : name, fileName, data));
            } else if (name != null) {
                m.texts.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
        return m;
    }

    /** The value of attribute key in a header like 'form-data; name="a"; filename="b"'. */
    static String attr(String header, String key) {
        if (header == null) return null;
        Matcher mt = ATTR.matcher(header);
        while (mt.find()) {
            if (mt.group(1).equalsIgnoreCase(key)) return mt.group(3) != null ? mt.group(3) : mt.group(2);
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
