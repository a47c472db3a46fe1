/*
 * Checks CoordinatesConvertUtils.convert from WGS84 to BAI_DU against a local converter, reached
 * by setting the JVM-wide HTTP proxy properties. clearProxy removes those properties after every
 * test, so later tests reach hosts directly again. The first test expects two converted points,
 * each tagged BAI_DU. The second test aims the proxy at a port that was just closed and expects an
 * ApiException.
 */
package org.dalnetia.dma.service.utility.map;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.dalnetia.dma.stubs.GeoconvStub;
import org.dalnetia.dma.utility.dmaenum.CoordsType;
import org.dalnetia.dma.utility.dto.Coordinates;
import org.dalnetia.dma.utility.exception.ApiException;
import org.junit.After;
import org.junit.Test;

public class CoordinatesConvertUtilsTest {

    /**
     * Results are checked by index against this list, so convert must return the points in input
     * order.
     */
    private static final List<Coordinates> POINTS = Arrays.asList(
            new Coordinates(114.21892734521, 29.575429778924), new Coordinates(116.404, 39.915));

    /** Routes the code's http://api.map.baidu.com URL to a local port; 127.* stays direct. */
    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "localhost|127.*");
    }

    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    @Test
    public void convertWgs84ToBaidu() throws Exception {
        // The converter is built with 0, and the port it actually listens on is read back with
        // getPort() for the proxy.
        GeoconvStub converter = new GeoconvStub(0);
        try {
            proxyTo(converter.getPort());
            List<Coordinates> result = CoordinatesConvertUtils.convert("key", CoordsType.WGS84, CoordsType.BAI_DU, POINTS);
            assertEquals(2, result.size());
            // the map API's documented example: 114.21892734521,29.575429778924 -> 114.23074871389,29.579084130169
            assertPoint(114.23074871389, 29.579084130169, 1e-5, result.get(0));
            // published reference values of the formulas: WGS84 (116.404, 39.915) -> GCJ02 (116.41024449916938,
            // 39.91640428150164); GCJ02 (116.404, 39.915) -> BD09 (116.41036949371029, 39.92133699351021).
            // That BD09 shift, applied to the GCJ02 point, holds to within 1e-4 this close by.
            assertPoint(116.41024449916938 + 0.00636949371029, 39.91640428150164 + 0.00633699351021, 1e-4, result.get(1));
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the converter listening.
            converter.stop();
        }
    }

    @Test(expected = ApiException.class)
    public void noConverter() throws Exception {
        int port;
        // Binding port 0 picks a free port; leaving the try closes the socket, so nothing listens
        // there when the request is made.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        proxyTo(port); // closed: the request fails, no reply
        CoordinatesConvertUtils.convert("key", CoordsType.WGS84, CoordsType.BAI_DU, POINTS);
    }

    /**
     * Checks both axes within delta and that the point is tagged BAI_DU.
     */
    private static void assertPoint(double x, double y, double delta, Coordinates point) {
        assertEquals(x, point.getX(), delta);
        assertEquals(y, point.getY(), delta);
        assertEquals(CoordsType.BAI_DU, point.getCoordsType());
    }
}
