// Stand-in for the map coordinate conversion API (GET /geoconv/v1/?coords=x1,y1;x2,y2&from=F&to=T&ak=KEY).
// Runs are pointed at it through http.proxyHost/http.proxyPort, so it answers whatever host the URL names.
// Converts for real between WGS84 (1), GCJ02 (3) and BD09 (5) with the public offset formulas; other
// types give an error status.
package org.dalnetia.dma.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class GeoconvStub {

    private static final double A = 6378245.0;              // semi-major axis used by GCJ02
    private static final double EE = 0.00669342162296594323; // its eccentricity squared
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private final StubServer server;

    public GeoconvStub(int port) throws IOException {
        server = new StubServer(port, GeoconvStub::handle);
    }

    public int getPort() {
        return server.getPort();
    }

    public void stop() {
        server.stop();
    }

    private static Object handle(HttpExchange exchange) {
        if (!exchange.getRequestURI().getPath().equals("/geoconv/v1/")) {
            return new StubServer.Reply(404, "not found").contentType("text/plain");
        }
        // The ak parameter is never read, so a request with any key or none succeeds. The real
        // service rejects a request without a valid key.
        JSONObject q = StubServer.query(exchange);
        int from = q.getIntValue("from");
        int to = q.getIntValue("to");
        if (from != 1 && from != 3 && from != 5) {
            return status(21, "from非法");
        }
        if (to != 3 && to != 5) {
            return status(22, "to非法");
        }
        JSONArray result = new JSONArray();
        try {
            // Any number of points is converted, while the real service caps one request at 100
            // points.
            for (String pair : q.getString("coords").split(";")) {
                String[] xy = pair.split(",");
                double[] p = {Double.parseDouble(xy[0]), Double.parseDouble(xy[1])};
                p = from == 1 ? wgsToGcj(p) : from == 5 ? bdToGcj(p) : p;
                p = to == 5 ? gcjToBd(p) : p;
                JSONObject point = new JSONObject();
                point.put("x", p[0]);
                point.put("y", p[1]);
                result.add(point);
            }
        } catch (RuntimeException e) {
            return status(24, "coords格式非法");
        }
        JSONObject reply = new JSONObject();
        reply.put("status", 0);
        reply.put("result", result);
        return reply;
    }

    private static JSONObject status(int status, String message) {
        JSONObject reply = new JSONObject();
        reply.put("status", status);
        reply.put("message", message);
        return reply;
    }

    /** WGS84 -> GCJ02; points outside China are not offset. */
    static double[] wgsToGcj(double[] p) {
        double lon = p[0], lat = p[1];
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return p;
        }
        double x = lon - 105.0, y = lat - 35.0;
        double common = 0.1 * x * y + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.2 * Math.sqrt(Math.abs(x)) + common
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * Math.sqrt(Math.abs(x)) + common
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = dLat * 180.0 / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = dLon * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lon + dLon, lat + dLat};
    }

    /** GCJ02 -> BD09. */
    static double[] gcjToBd(double[] p) {
        double x = p[0], y = p[1];
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }

    /** BD09 -> GCJ02. */
    static double[] bdToGcj(double[] p) {
        double x = p[0] - 0.0065, y = p[1] - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.cos(theta), z * Math.sin(theta)};
    }
}
