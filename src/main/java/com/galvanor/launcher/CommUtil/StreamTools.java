/*
 * Reads an input stream to its end in 1024-byte chunks, closes it once read returns -1, and
 * decodes the collected bytes with the platform default charset.
 */
package com.galvanor.launcher.CommUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTools {
    public static String readStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int temp = 0;
        while (true) {
            temp = is.read(buffer);
            if (temp != -1) {
                baos.write(buffer, 0, temp);
            } else {
                is.close();
                return baos.toString();
            }
        }
    }
}
