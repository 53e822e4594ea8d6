/* Stand-in for the Qiniu PLDroid short video SDK (com.qiniu.pili.droid.shortvideo, not served):
 * file helpers of the stand-in. With no camera, a recorded section is a placeholder file of one
 * line "empty-frames <ms>"; a concatenation of sections is those lines in order. Lengths are read
 * with MediaMetadataRetriever, or summed from placeholder lines. Saving (concat, trim, transcode)
 * writes the source files one after another into the destination on the main thread. */
package com.qiniu.pili.droid.shortvideo;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

final class VideoFiles {

    static final String PLACEHOLDER = "empty-frames ";
    static final int ERROR_IO = 1;
    static final int ERROR_NO_SECTION = 2;

    private VideoFiles() {
    }

    static void writePlaceholder(File file, long durationMs) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write((PLACEHOLDER + durationMs + "\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    static long durationMs(String path) {
        long duration = metadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
        return duration > 0 ? duration : placeholderDurationMs(path);
    }

    /** A metadata number of a media file, 0 where the platform cannot read it. */
    static long metadata(String path, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
    }

    private static long placeholderDurationMs(String path) {
        File file = new File(path);
        if (!file.isFile() || file.length() > 64 * 1024) {
            return 0;
        }
        long total = 0;
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    if (!line.startsWith(PLACEHOLDER)) {
                        return 0;
                    }
                    total += Long.parseLong(line.substring(PLACEHOLDER.length()).trim());
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return 0;
        } catch (NumberFormatException e) {
            return 0;
        }
        return total;
    }

    /** Writes its sources one after another into the destination, on the main thread. */
    static final class SaveJob implements Runnable {
        private static final Handler HANDLER = new Handler(Looper.getMainLooper());

        private final File[] mSources;
        private final String mDestPath;
        private final PLVideoSaveListener mListener;
        private boolean mDone;

        SaveJob(List<File> sources, String destPath, PLVideoSaveListener listener) {
            mSources = sources.toArray(new File[sources.size()]);
            mDestPath = destPath;
            mListener = listener;
            HANDLER.post(this);
        }

        void cancel(boolean report) {
            if (mDone) {
                return;
            }
            mDone = true;
            HANDLER.removeCallbacks(this);
            if (report) {
                mListener.onSaveVideoCanceled();
            }
        }

        @Override
        public void run() {
            if (mDone) {
                return;
            }
            mDone = true;
            File dest = new File(mDestPath);
            try {
                File parent = dest.getAbsoluteFile().getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(dest);
                try {
                    byte[] buffer = new byte[64 * 1024];
                    for (int i = 0; i < mSources.length; i++) {
                        InputStream in = new FileInputStream(mSources[i]);
                        try {
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            in.close();
                        }
                        mListener.onProgressUpdate((i + 1f) / mSources.length);
                    }
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                dest.delete();
                mListener.onSaveVideoFailed(ERROR_IO);
                return;
            }
            mListener.onSaveVideoSuccess(dest.getAbsolutePath());
        }
    }
}
