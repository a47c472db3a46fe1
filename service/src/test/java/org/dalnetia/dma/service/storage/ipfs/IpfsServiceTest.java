/*
 * Round-trips strings, bytes and a file through IpfsService against an IpfsStub, then reads
 * content back through the HTTP gateway URL.
 */
package org.dalnetia.dma.service.storage.ipfs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.dalnetia.dma.stubs.IpfsStub;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class IpfsServiceTest {

    private static IpfsStub node;
    private static IpfsService ipfs;

    @BeforeClass
    public static void start() throws IOException {
        node = new IpfsStub(0);
        // a singleton: the only getInstance in this JVM, so it takes the stand-in's addresses
        ipfs = IpfsService.getInstance(node.getMultiaddr(), node.getUrl());
    }

    @AfterClass
    public static void stop() {
        node.stop();
    }

    @Test
    public void putAndGet() throws IOException {
        String hash = ipfs.putString("数据 data");
        assertEquals("数据 data", ipfs.getString(hash));
        // Storing identical content again gives the same hash, and different content gives a
        // different one.
        assertEquals(hash, ipfs.putString("数据 data"));
        assertNotEquals(hash, ipfs.putString("other data"));

        // Zero, 0xff, CR LF and dash bytes check that binary content survives unchanged.
        byte[] bytes = {0, 1, 2, (byte) 0xff, '\r', '\n', '-', '-'};
        String bytesHash = ipfs.putBytes(bytes);
        assertArrayEquals(bytes, ipfs.getBytes(bytesHash));

        File file = File.createTempFile("ipfs", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), bytes);
        // A file holding the same bytes hashes the same as putBytes.
        assertEquals(bytesHash, ipfs.putFile(file));

        // the gateway URL serves the same content
        String url = ipfs.getHttpUrlByHash(hash);
        assertEquals(node.getUrl() + "/ipfs/" + hash, url);
        // Decoding as UTF-8 matters here because the text has non-ASCII characters.
        assertEquals("数据 data", new String(new java.net.URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test(expected = IOException.class)
    public void unknownHash() throws IOException {
        // A hash the node never stored makes getString throw IOException.
        ipfs.getString("0123456789abcdef");
    }
}
