/*
 * Stand-in for NoHttp's binary parts: a small working replacement of the members this app calls,
 * written from its callers.
 */
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * A file part of a multipart request. It reports its own upload progress to an
 * {@link OnUploadListener} on the main thread, and {@link #cancel()} stops the transfer: the
 * request that carries it then fails.
 */
public abstract class BasicBinary {

    private static final int BUFFER = 8 * 1024;

    private final String fileName;
    private final String mimeType;

    private int what;
    private OnUploadListener uploadListener;
    private volatile boolean canceled;
    private Handler handler;

    protected BasicBinary(String fileName, String mimeType) {
        this.fileName = fileName;
        this.mimeType = mimeType != null ? mimeType : guessMimeType(fileName);
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * @return the number of bytes {@link #openStream()} yields.
     */
    public abstract long getLength();

    protected abstract InputStream openStream() throws IOException;

    /**
     * @param what           handed back to every listener call.
     * @param uploadListener receives start, progress, finish, cancel and error of this part.
     */
    public void setUploadListener(int what, OnUploadListener uploadListener) {
        this.what = what;
        this.uploadListener = uploadListener;
    }

    /**
     * Stops sending this part. The request carrying it fails; the listener gets onCancel.
     */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Writes the part's bytes, reporting progress whenever the percentage moves.
     */
    void writeTo(OutputStream out) throws IOException {
        if (canceled) {
            postCancel();
            throw new IOException("Upload canceled: " + fileName);
        }
        final long total = getLength();
        post(new Runnable() {
            @Override
            public void run() {
                uploadListener.onStart(what);
            }
        });
        InputStream in = null;
        try {
            in = openStream();
            byte[] buffer = new byte[BUFFER];
            long written = 0;
            int lastProgress = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (canceled) {
                    postCancel();
                    throw new IOException("Upload canceled: " + fileName);
                }
                out.write(buffer, 0, len);
                written += len;
                final int progress = total > 0 ? (int) (written * 100 / total) : 100;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    final long current = written;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            uploadListener.onProgress(what, progress, current, total);
                        }
                    });
                }
            }
            if (total == 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        uploadListener.onProgress(what, 100, 0, 0);
                    }
                });
            }
            post(new Runnable() {
                @Override
                public void run() {
                    uploadListener.onFinish(what);
                }
            });
        } catch (final IOException e) {
            if (!canceled) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        uploadListener.onError(what, e);
                    }
                });
            }
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void postCancel() {
        post(new Runnable() {
            @Override
            public void run() {
                uploadListener.onCancel(what);
            }
        });
    }

    private void post(Runnable runnable) {
        if (uploadListener == null) return;
        synchronized (this) {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }

    private static String guessMimeType(String fileName) {
        String type = null;
        if (fileName != null) {
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0 && dot < fileName.length() - 1) {
                String ext = fileName.substring(dot + 1).toLowerCase(Locale.ENGLISH);
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            }
        }
        return type != null ? type : "application/octet-stream";
    }
}
