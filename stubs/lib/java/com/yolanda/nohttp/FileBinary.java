package com.yolanda.nohttp;

import java.io.File;

/**
 * STAND-IN for the NoHttp library: a file sent as a multipart part.
 */
public class FileBinary {
    private final File file;

    public FileBinary(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
