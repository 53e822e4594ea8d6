/*
 * The picture is decoded at a power-of-two sample size, so the full-size pixels are not loaded
 * when it only needs shrinking. A single Matrix then handles the scaling and rotation before a new
 * JPEG is written. Every call writes a fresh file named by the current time.
 */
package com.dorronex.cloudtree.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.dorronex.cloudtree.AppConst;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picture preparation for upload.
 */
public class BitmapUtils {

    /**
     * Writes srcPath as a JPEG (quality 85) into saveDir and returns the new path, or "" on
     * failure. fixRotation turns the picture upright by its EXIF data; unless keepSize, the
     * longer side is scaled down to AppConst.DEFAULT_PIXEL.
     */
    public static String compressImageUpload(String saveDir, String srcPath, boolean fixRotation, boolean keepSize) {
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // This bounds-only pass reads the size without decoding pixels; a file that is not a
            // readable image gives no positive size and returns "".
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, opt);
            int longSide = Math.max(opt.outWidth, opt.outHeight);
            if (longSide <= 0) {
                return "";
            }
            int sample = 1;
            if (!keepSize) {
                // Doubles the sample while the halved long side still reaches the limit: with a
                // limit of 1280, a 4000 px side stops at sample 2 (2000 px), because 4000 / 4 =
                // 1000 is below it.
                while (longSide / (sample * 2) >= AppConst.DEFAULT_PIXEL) {
                    sample *= 2;
                }
            }
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = sample;
            Bitmap bmp = BitmapFactory.decodeFile(srcPath, opt);
            if (bmp == null) {
                return "";
            }
            Matrix matrix = new Matrix();
            float scale = keepSize ? 1f : Math.min(1f, AppConst.DEFAULT_PIXEL / Math.max(bmp.getWidth(), bmp.getHeight()));
            matrix.postScale(scale, scale);
            if (fixRotation) {
                matrix.postRotate(Utils.readPictureDegree(srcPath));
            }
            // An identity matrix, meaning no scaling and no rotation, skips the copy and writes
            // the decoded bitmap as it is.
            if (!matrix.isIdentity()) {
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            }
            new File(saveDir).mkdirs();
            File out = new File(saveDir, "upload_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(out);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            } finally {
                fos.close();
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e(LogUtil.BASE, "compressImageUpload:" + e);
            return "";
        }
    }
}
