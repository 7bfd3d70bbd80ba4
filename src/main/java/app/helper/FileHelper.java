package app.helper;

import java.io.File;

import app.storage.StorageUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;

/**
 * File helper: the disk cache shared by the paged lists, and multipart bodies for file uploads.
 */
public class FileHelper {

    public static DiskLruCache listCache;

    /**
     * The list cache under the app cache directory: one value per key, at most 10 MB.
     */
    public static synchronized DiskLruCache getListCache() {
        if (listCache == null) {
            File dir = new File(StorageUtils.cacheDir, "list_cache");
            listCache = DiskLruCache.create(FileSystem.SYSTEM, dir, 1, 1, 10 * 1024 * 1024);
        }
        return listCache;
    }

    /**
     * A form-data builder holding the file at filePath as the part named name.
     */
    public static MultipartBody.Builder imageFormBuilder(String name, String filePath) {
        File file = new File(filePath);
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(name, file.getName(), body);
    }
}
