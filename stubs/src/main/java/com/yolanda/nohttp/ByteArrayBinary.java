/*
 * Stand-in for NoHttp's ByteArrayBinary: a small working replacement of the members this app
 * calls, written from its callers.
 */
package com.yolanda.nohttp;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Bytes in memory sent as a multipart part under the given file name.
 */
public class ByteArrayBinary extends BasicBinary {

    private final byte[] data;

    public ByteArrayBinary(byte[] data, String fileName) {
        super(fileName, null);
        this.data = data;
    }

    @Override
    public long getLength() {
        return data.length;
    }

    @Override
    protected InputStream openStream() {
        return new ByteArrayInputStream(data);
    }
}
