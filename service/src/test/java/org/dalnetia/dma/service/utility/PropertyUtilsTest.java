/*
 * Checks that PropertyUtils.load merges entries from a file path and from an input stream into one
 * Properties object, with later loads replacing earlier values. It also checks that a null or
 * empty path and a null stream leave the object untouched.
 */
package org.dalnetia.dma.service.utility;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

public class PropertyUtilsTest {

    @Test
    public void loadFromPathAndStream() throws IOException {
        File file = File.createTempFile("dma", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), "a=1\nb=from file\n".getBytes(StandardCharsets.UTF_8));
        Properties properties = new Properties();
        PropertyUtils.load(properties, file.getPath());
        try (InputStream in = new ByteArrayInputStream("b=from stream\nc=3\n".getBytes(StandardCharsets.UTF_8))) {
            // The test closes the stream itself, with try-with-resources.
            PropertyUtils.load(properties, in);
        }
        assertEquals("1", properties.getProperty("a"));
        assertEquals("from stream", properties.getProperty("b")); // the later load overrides
        assertEquals("3", properties.getProperty("c"));
    }

    @Test
    public void nothingToLoad() throws IOException {
        Properties properties = new Properties();
        properties.setProperty("a", "1");
        PropertyUtils.load(properties, (String) null);
        PropertyUtils.load(properties, "");
        PropertyUtils.load(properties, (InputStream) null);
        // Still only the one preset entry: none of the three loads cleared anything or added
        // anything.
        assertEquals(1, properties.size());
        assertEquals("1", properties.getProperty("a"));
    }
}
