/*
 * Picks the cache and files directories once, when the class is loaded, preferring app-specific
 * external storage and falling back to internal storage. clearCache and getCacheSize both work on
 * the chosen cache directory.
 */
package app.storage;

import android.os.Environment;

import app.net.packet.GameUtils;

import com.calnelor.zennorio.application.ZennoRioApplication;

import java.io.File;
import java.math.BigDecimal;

public class StorageUtils {

    public static String cacheDir;
    public static String filesDir;

    static {
        // External storage is tried when it is mounted, or when it is built in and not removable;
        // otherwise both paths are internal.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
            !Environment.isExternalStorageRemovable()) {
            // ZennoRioApplication.instance must be set before this class is first touched, or
            // this line throws.
            File externalCacheDir = ZennoRioApplication.instance.getExternalCacheDir();
            if (externalCacheDir != null) {
                //有外置存储
                cacheDir = externalCacheDir.getAbsolutePath();
            } else {
                //没有外置存储
                cacheDir = ZennoRioApplication.instance.getCacheDir().getAbsolutePath();
            }
            // Uses a "file" subfolder of the external files area; a null result means that storage
            // is not available.
            File externalFilesDir = ZennoRioApplication.instance.getExternalFilesDir("file");
            if (externalFilesDir != null) {
                //有外置存储
                filesDir = externalFilesDir.getAbsolutePath();
            } else {
                //没有外置存储
                filesDir = ZennoRioApplication.instance.getFilesDir().getAbsolutePath();
            }
        } else {
            cacheDir = ZennoRioApplication.instance.getCacheDir().getAbsolutePath();
            filesDir = ZennoRioApplication.instance.getFilesDir().getAbsolutePath();
        }
    }

    public static void clearCache() {
        GameUtils.deleteRecursively(new File(cacheDir));
    }

    public static double getCacheSize() {
        File cache = new File(cacheDir);
        // Converts bytes to megabytes, e.g. 1,572,864 bytes / 1024 / 1024 = 1.5.
        double cacheSize = (double) GameUtils.getFileSize(cache) / 1024 / 1024;
        BigDecimal bigDecimal = new BigDecimal(cacheSize);
        // Rounds half up to two decimals, e.g. 0.9537 MB becomes 0.95.
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
