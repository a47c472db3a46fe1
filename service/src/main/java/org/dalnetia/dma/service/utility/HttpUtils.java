/*
 * Sends GET and POST requests over HttpURLConnection and returns the reply body as a UTF-8 string.
 * Every public method ends in request, which turns a status of 400 or above, or any IOException,
 * into null, so callers check for null instead of catching. The typed post and pageQuery parse the
 * reply into the requested generic type with fastjson.
 */
package org.dalnetia.dma.service.utility;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.dalnetia.dma.utility.util.JsonResult;
import org.dalnetia.dma.utility.util.PageQuery;

/**
 * HTTP calls to the connector and other services. Bodies go as JSON; a failed call gives null.
 * HttpURLConnection honours the http.proxyHost/http.proxyPort settings.
 */
public class HttpUtils {

    public static String get(String url) {
        return request("GET", url, null);
    }

    /**
     * Null values are left out of the query string.
     */
    public static String get(String url, Map<String, Object> params) {
        // Keys and values are URL-encoded in UTF-8, so a space becomes + and & becomes %26;
        // entries follow the map's iteration order.
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() != null) {
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                        .append("=").append(URLEncoder.encode(e.getValue().toString(), StandardCharsets.UTF_8));
            }
        }
        // The query is joined with ? or, if the URL already has one, with &: "x?a=1" with {b: 2}
        // requests "x?a=1&b=2". If every value is null, the URL is used unchanged.
        return get(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query);
    }

    public static String post(String url, Map<String, ?> params) {
        return request("POST", url, JSON.toJSONString(params));
    }

    public static <T> T post(String url, Map<String, ?> params, TypeReference<T> type) {
        String result = post(url, params);
        // A failed call's null reply is passed on as null instead of being parsed.
        return result == null ? null : JSON.parseObject(result, type);
    }

    /**
     * Posts the query's parameters with its page number and size; the reply's data is a page of
     * clazz items.
     */
    public static <T> JsonResult<PageQuery<T>> pageQuery(String url, PageQuery pageQuery, Class<T> clazz) {
        // The anonymous TypeReference built with clazz fills in T at runtime, so the page's items
        // are parsed as clazz objects instead of generic JSON objects.
        return post(url, pageQuery.toJSONObject(), new TypeReference<JsonResult<PageQuery<T>>>(clazz) {
        });
    }

    private static String request(String method, String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Connecting waits at most 10 seconds and each read at most 60 seconds; a timeout is
            // an IOException and so yields null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(60000);
            // Only calls with a body open the output stream, so GET sends none.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Error statuses give null without reading the error stream.
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
