/*
 * Reads a photo's EXIF orientation. When it is a 90, 180 or 270 degree turn, the method decodes
 * the file, rotates the bitmap by that angle and saves it as a JPEG in the app's cache directory.
 * A failure to read EXIF, decode the image or open the output returns the original path, so the
 * caller always gets a path back.
 */
package com.galvanor.launcher.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a camera photo upright: its EXIF orientation is applied to the pixels.
 */
public class PhotoBitmapUtils {

    /**
     * The path of the upright photo: the same file when it needs no turn, else a new JPEG beside
     * it in the app's cache.
     */
    public static String amendRotatePhoto(String path, Context context) {
        int degrees;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped; mirrored orientations and unknown values
            // count as 0 and leave the file as it is.
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            return path;
        }
        // A null result means the file could not be decoded, and the original path is returned.
        Bitmap photo = BitmapFactory.decodeFile(path);
        if (degrees == 0 || photo == null) {
            return path;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 or 270 degree turn swaps the sides, so a 4000×3000 bitmap becomes 3000×4000; the
        // true flag filters the resampled pixels.
        Bitmap upright = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
        // Named after the source file, so photo.jpg becomes upright_photo.jpg.jpg, and a later
        // call for the same photo overwrites the earlier copy.
        File target = new File(context.getCacheDir(), "upright_" + new File(path).getName() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            // JPEG quality 90 on the 0 to 100 scale.
            upright.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return target.getPath();
        } catch (IOException e) {
            return path;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
