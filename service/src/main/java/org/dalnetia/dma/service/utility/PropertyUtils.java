/*
 * Loads key-value pairs into a caller-supplied Properties object from a file path or an open
 * stream, leaving it unchanged when the path is empty or the stream is null.
 */
package org.dalnetia.dma.service.utility;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.dalnetia.dma.utility.util.StringUtils;

public class PropertyUtils {

    public static void load(Properties properties, String path) throws IOException {
        // The reader is closed once loading finishes, even on failure.
        if (StringUtils.isNotEmpty(path)) {
            try (FileReader reader = new FileReader(new File(path))) {
                properties.load(reader);
            }
        }
    }


    public static void load(Properties properties, InputStream inputStream) throws IOException {
        if (inputStream != null) {
            // The stream is left open here, so the caller must close it.
            properties.load(inputStream);
        }
    }

}
