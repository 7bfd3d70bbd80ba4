/*
 * Downscales an image file: it reads the EXIF rotation, picks a power-of-two sample size, decodes
 * as RGB_565, rotates if needed, and writes a quality-80 JPEG into StorageUtils.filesDir,
 * returning the new path. Images already within the bounds come back as the original path, with no
 * rotation or re-encoding.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import app.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

  /**
   * 缩放后解码图片时使用的格式
   */
  public final static Bitmap.Config PREFERRED_CONFIG = Bitmap.Config.RGB_565;

  public static String compressImage(String filePath, int width, int height) throws IOException {
    // A non-positive width or a negative height returns the path unchanged, and this check runs
    // before the empty-path check.
    if (width <= 0 || height < 0) return filePath;
    if (TextUtils.isEmpty(filePath)) return "";

    int degree = 0;
    try {
      ExifInterface exifInterface = new ExifInterface(filePath);
      int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
              ExifInterface.ORIENTATION_NORMAL);

      //获取图片的旋转角度，有的图片旋转了之后，显示不正常
      if (orientation == ExifInterface.ORIENTATION_ROTATE_90) { //顺时针旋转90度
        degree = 90;
      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) { //顺时针旋转180度
        degree = 180;
      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) { //顺时针旋转270度
        degree = 270;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    //得到图片的宽，高
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // A bounds-only decode fills outWidth and outHeight without allocating pixels. A file that
    // cannot be decoded reports -1, which fails the size test below, so filePath is returned.
    BitmapFactory.decodeFile(filePath, options);
    int imgWidth = options.outWidth;
    int imgHeight = options.outHeight;

    if (imgHeight > height || imgWidth > width) {
      int sampleSize = 1;
      // Doubles while halving once more would still exceed a bound. For 4000x3000 into 1000x1000
      // it stops at 2, since 4000/2/2 is 1000, so the decode is 2000x1500 and can exceed the
      // target by less than 2x.
      while (imgWidth / sampleSize / 2 > width || imgHeight / sampleSize / 2 > height) {
        sampleSize *= 2;
      }

      options.inSampleSize = sampleSize;
      options.inJustDecodeBounds = false;
      options.inPreferredConfig = PREFERRED_CONFIG;
      Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
      // A failed full decode is reported as the method's IOException.
      if (bitmap == null) {
        throw new IOException("cannot decode " + filePath);
      }

      if (degree != 0) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The unrotated bitmap is recycled once the rotated copy exists, so only one full image
        // stays in memory.
        bitmap.recycle();
        bitmap = bmp;
      }

      File file = new File(StorageUtils.filesDir, System.currentTimeMillis() + ".jpeg");
      try (FileOutputStream fos = new FileOutputStream(file)) {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        fos.flush();
      }

      bitmap.recycle();

      return file.getAbsolutePath();
    }

    return filePath;
  }
}
