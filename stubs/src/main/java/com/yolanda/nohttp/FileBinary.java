/*
 * Stand-in for NoHttp's FileBinary: a small working replacement of the members this app calls,
 * written from its callers.
 */
package com.yolanda.nohttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file sent as a multipart part under its own name.
 */
public class FileBinary extends BasicBinary {

    private final File file;

    public FileBinary(File file) {
        super(file.getName(), null);
        this.file = file;
    }

    @Override
    public long getLength() {
        return file.length();
    }

    @Override
    protected InputStream openStream() throws IOException {
        return new FileInputStream(file);
    }
}
