package org.dalnetia.dma.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/**
 * Shared plumbing of the stand-ins: an HTTP server on 127.0.0.1 that hands each request to one
 * handler and writes back what it returns. Not a stand-in itself.
 */
public class StubServer {

    private final HttpServer server;

    /**
     * Port 0 takes a free port. The handler returns the body to send with status 200; a
     * Reply lets it choose status and content type.
     */
    public StubServer(int port, Function<HttpExchange, Object> handler) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Reply reply;
            try {
                Object result = handler.apply(exchange);
                reply = result instanceof Reply ? (Reply) result : new Reply(200, result);
            } catch (RuntimeException e) {
                reply = new Reply(500, e.toString());
            }
            byte[] bytes = reply.body instanceof byte[] ? (byte[]) reply.body
                    : (reply.body instanceof String ? (String) reply.body : JSON.toJSONString(reply.body)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static byte[] body(HttpExchange exchange) {
        try {
            return exchange.getRequestBody().readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The request body as a JSON object, empty when there is none.
     */
    public static JSONObject json(HttpExchange exchange) {
        JSONObject o = JSON.parseObject(new String(body(exchange), StandardCharsets.UTF_8));
        return o == null ? new JSONObject() : o;
    }

    /**
     * The query string's parameters, decoded.
     */
    public static JSONObject query(HttpExchange exchange) {
        JSONObject params = new JSONObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                params.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public static class Reply {
        final int status;
        final Object body;
        String contentType = "application/json;charset=UTF-8";

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }

        public Reply contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }
    }
}
