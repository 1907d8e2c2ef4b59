// Stand-in for Luban (top.zibin.luban): a small working replacement of the members this app calls,
// written from its callers.
package top.zibin.luban;

import java.io.File;

/**
 * Progress of one {@link Luban} compression, reported on the main thread.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
