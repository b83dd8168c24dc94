// Stand-in for KJFrame's FileUtils: a folder under external storage, created if missing.
package org.kymjs.kjframe.utils;

import android.os.Environment;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** Absolute path of folderName under external storage, without a trailing slash. */
    public static String getSavePath(String folderName) {
        File dir = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
