// Stand-in for the PDF pager library's (es.voghdev.pdfviewpager) FileUtil.
package es.voghdev.pdfviewpager.library.util;

public final class FileUtil {
    private FileUtil() {
    }

    /** The last path segment of the URL: the downloaded file's name. */
    public static String extractFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
