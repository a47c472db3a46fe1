// Stand-in for an IPFS node: its HTTP API (POST /api/v0/add, POST /api/v0/cat) and its gateway
// (GET /ipfs/{hash}). Content is addressed by the hex SHA-256 of its bytes, kept in memory.
package org.dalnetia.dma.stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IpfsStub {

    private final Map<String, byte[]> blocks = new ConcurrentHashMap<>();
    private final StubServer server;

    public IpfsStub(int port) throws IOException {
        server = new StubServer(port, this::handle);
    }

    /** The multiaddr of the API, e.g. /ip4/127.0.0.1/tcp/5001. */
    public String getMultiaddr() {
        return "/ip4/127.0.0.1/tcp/" + server.getPort();
    }

    /** The gateway's base URL. */
    public String getUrl() {
        return server.getUrl();
    }

    public void stop() {
        server.stop();
    }

    private Object handle(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if ("POST".equals(method) && path.equals("/api/v0/add")) {
            byte[] data = filePart(exchange.getRequestHeaders().getFirst("Content-Type"), StubServer.body(exchange));
            if (data == null) {
                return error(400, "no file part in the request");
            }
            String hash = hash(data);
            blocks.put(hash, data);
            JSONObject reply = new JSONObject();
            // Name repeats the hash here, whereas a real node reports the uploaded part's file
            // name.
            reply.put("Name", hash);
            reply.put("Hash", hash);
            reply.put("Size", String.valueOf(data.length));
            return reply;
        }
        // Only a bare hash is looked up here, whereas a real node also accepts an /ipfs/ path as
        // the cat argument.
        String hash = "POST".equals(method) && path.equals("/api/v0/cat") ? StubServer.query(exchange).getString("arg")
                : "GET".equals(method) && path.startsWith("/ipfs/") ? path.substring(6) : null;
        if (hash == null) {
            return error(404, "404 page not found");
        }
        byte[] data = blocks.get(hash);
        return data == null ? error(500, "block not found: " + hash)
                : new StubServer.Reply(200, data).contentType("application/octet-stream");
    }

    /** The content of the multipart part named "file", null if there is none. */
    private static byte[] filePart(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        for (int start = indexOf(body, delimiter, 0); start >= 0; ) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start + delimiter.length);
            if (headEnd < 0 || next < 0) {
                return null;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
            if (head.contains("name=\"file\"")) {
                return Arrays.copyOfRange(body, headEnd + 4, next - 2); // the part ends with CRLF before the delimiter
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String hash(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static StubServer.Reply error(int status, String message) {
        JSONObject reply = new JSONObject();
        reply.put("Message", message);
        reply.put("Code", 0);
        reply.put("Type", "error");
        return new StubServer.Reply(status, reply);
    }
}
