/* Stand-in for the Bither libjpeg compressor (net.bither.util.NativeUtil, native, not served):
 * writes the bitmap as JPEG at the given quality with Bitmap.compress. */
package net.bither.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

    private NativeUtil() {
    }

    /** optimize (Huffman optimisation in libjpeg) has no Bitmap.compress counterpart. */
    public static void compressBitmap(Bitmap bitmap, int quality, String fileName, boolean optimize) {
        File file = new File(fileName);
        boolean written = false;
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            written = false;
        }
        if (!written) {
            file.delete();
        }
    }
}
