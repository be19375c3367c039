package com.telmeLix.helpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A place where the app writes its pictures.
 */
public interface FileStorage {
    OutputStream createOutputStream(String fileName) throws IOException;

    File getFile(String fileName);
}
