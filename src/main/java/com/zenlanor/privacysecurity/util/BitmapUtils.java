/*
 * Reads a photo's EXIF orientation code and rotates a bitmap to match it. getExifOrientation reads
 * the code with either the platform ExifInterface or ExifReader, and rotateBitmap takes the code
 * it returns.
 */
package com.zenlanor.privacysecurity.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.zenlanor.privacysecurity.secret.photo.exif.ExifReader;

import java.io.IOException;

public final class BitmapUtils {

    public static int getExifOrientation(String filepath, boolean useApi5) {
        // Despite its name this holds the EXIF orientation code, not degrees. It stays -1 when the
        // platform reader cannot open the file.
        int degree = -1;

        if (useApi5) {
            ExifInterface exif;
            try {
                exif = new ExifInterface(filepath);
                // A file without the orientation tag gives ORIENTATION_UNDEFINED.
                degree = exif
                        .getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ExifReader mExif = new ExifReader(filepath);
            degree = mExif.getOrientation();
        }

        return degree;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {

        Matrix matrix = new Matrix();
        int degree = 0;

        // Only the three pure rotation codes turn into an angle. Flipped, undefined and -1 codes
        // leave degree at 0, and the input bitmap is returned unchanged.
        switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
            degree = 90;
            break;
        case ExifInterface.ORIENTATION_ROTATE_180:
            degree = 180;
            break;
        case ExifInterface.ORIENTATION_ROTATE_270:
            degree = 270;
            break;
        default:
            break;
        }

        if (degree != 0) {
            try {
                matrix.postRotate(degree);
                // Builds a new, filtered, rotated bitmap; for example ROTATE_90 on a 400x300 image
                // yields 300x400. On OutOfMemoryError the error is logged and the unrotated
                // original is returned.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            } catch (OutOfMemoryError ex) {
                Log.e("BitmapUtils", ex.getMessage());
            }
        }

        return bitmap;
    }
}
