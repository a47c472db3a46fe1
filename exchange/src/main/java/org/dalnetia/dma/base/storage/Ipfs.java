/*
 * Turns a multiaddr into the node's HTTP API base and wraps its add and cat calls. The put methods
 * reduce every input to bytes and pass them to add, which wraps them as one multipart file part
 * and reads the content hash from the JSON reply. The get methods fetch bytes by hash through cat.
 * Both go through call, which always POSTs and reads the whole reply into memory.
 */
package org.dalnetia.dma.base.storage;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Client of an IPFS node's HTTP API: add stores content and returns its hash, cat reads it back.
 */
public class Ipfs {

    private final String apiUrl;

    private Ipfs(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /**
     * multiaddr of the node's API, e.g. "/ip4/127.0.0.1/tcp/5001" -> http://127.0.0.1:5001.
     */
    public static Ipfs getClient(String multiaddr) {
        // The leading slash makes parts[0] empty, so "/ip6/::1/tcp/5001" splits into "", "ip6",
        // "::1", "tcp", "5001": protocol, host, transport and port sit at indexes 1 to 4.
        String[] parts = multiaddr.split("/");
        if (parts.length < 5 || !"tcp".equals(parts[3])) {
            throw new IllegalArgumentException("Unsupported multiaddr: " + multiaddr);
        }
        // An IPv6 host needs brackets in a URL, so ::1 becomes [::1]; for any other protocol name
        // the host passes through as written.
        String host = "ip6".equals(parts[1]) ? "[" + parts[2] + "]" : parts[2];
        return new Ipfs("http://" + host + ":" + parts[4] + "/api/v0");
    }

    public String putBytes(byte[] data) throws IOException {
        return add("data", data);
    }

    public String putString(String str) throws IOException {
        return putBytes(str.getBytes(StandardCharsets.UTF_8));
    }

    public String putFile(File file) throws IOException {
        return add(file.getName(), Files.readAllBytes(file.toPath()));
    }

    public byte[] getBytes(String hash) throws IOException {
        // The hash is URL-encoded into the query; cat sends no body.
        return call("/cat?arg=" + URLEncoder.encode(hash, StandardCharsets.UTF_8), null, null);
    }

    public String getString(String hash) throws IOException {
        return new String(getBytes(hash), StandardCharsets.UTF_8);
    }

    /**
     * POST /add with the content as the multipart field "file"; the reply's "Hash" is the result.
     */
    private String add(String fileName, byte[] data) throws IOException {
        // A random UUID boundary is unlikely to occur inside the content, where it would end the
        // part early.
        String boundary = UUID.randomUUID().toString();
        // Double quotes are removed from the file name so that it cannot close the quoted filename
        // field early.
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + fileName.replace("\"", "") + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[head.length + data.length + tail.length];
        System.arraycopy(head, 0, body, 0, head.length);
        System.arraycopy(data, 0, body, head.length, data.length);
        System.arraycopy(tail, 0, body, head.length + data.length, tail.length);
        byte[] reply = call("/add", "multipart/form-data; boundary=" + boundary, body);
        String hash = JSON.parseObject(new String(reply, StandardCharsets.UTF_8)).getString("Hash");
        // A reply without a Hash field is reported as a failure rather than returning null.
        if (hash == null) {
            throw new IOException("IPFS add gave no hash");
        }
        return hash;
    }

    private byte[] call(String path, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl + path).openConnection();
        connection.setRequestMethod("POST");
        // The connection may take 10 seconds to open; each read may wait 60 seconds, which large
        // cat replies may need.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(60000);
        connection.setDoOutput(true);
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        // The stream is opened and closed even when there is no body, which sends the request with
        // an empty body.
        try (OutputStream out = connection.getOutputStream()) {
            if (body != null) {
                out.write(body);
            }
        }
        int code = connection.getResponseCode();
        // Status 400 and above becomes an IOException carrying the path, the code and the error
        // body when there is one.
        if (code >= 400) {
            try (InputStream err = connection.getErrorStream()) {
                String msg = err == null ? "" : new String(err.readAllBytes(), StandardCharsets.UTF_8);
                throw new IOException("IPFS " + path + " failed: HTTP " + code + " " + msg);
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        } finally {
            connection.disconnect();
        }
    }
}
