/*
 * Sends GET and JSON POST requests to a node URL over one shared HttpClient and returns the
 * response body as a string. Both builders go through send, which turns I/O failure and
 * interruption into IllegalStateException, so callers need no checked exceptions.
 */
package org.dalnetia.dma.base.util.ela;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Plain HTTP calls to the chain nodes; the body text is returned whatever the HTTP status.
 */
public class HttpKit {

    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    public static String get(String url) {
        return send(HttpRequest.newBuilder(URI.create(url)).GET().build());
    }

    public static String post(String url, String json) {
        return send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json)).build());
    }

    private static String send(HttpRequest request) {
        try {
            return CLIENT.send(request, HttpResponse.BodyHandlers.ofString()).body();
        } catch (IOException e) {
            // Puts the URI in the message so the failure names the node that was called.
            throw new IllegalStateException(request.uri() + ": " + e, e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up can still see the interruption.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }
}
