/*
 * Geographic helpers on degree coordinates: a great-circle distance in meters on a sphere, and a
 * bounding box around a point for a given radius.
 */
package org.dalnetia.dma.utility.util.map;

import java.util.HashMap;
import java.util.Map;

public class DistanceUtils {
    /**
     * 功能描述: <br>
     * 根据坐标获取两点之间的距离
     */
    public static double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        // Example: from (0,0) to (1,0) the cosine term is cos(1°), acos gives 0.017453 rad, and
        // times 6371 that is about 111.19 km, returned as about 111195 m.
        double lat1 = latitude1 * (Math.PI / 180); // 纬度
        double lat2 = latitude2 * (Math.PI / 180);
        double lon1 = longitude1 * (Math.PI / 180); // 经度
        double lon2 = longitude2 * (Math.PI / 180);
        // 地球半径, 单位: 千米
        double R = 6371.0;
        //计算两点距离的公式 (球面余弦定理)
        // Rounding can take the cosine just above 1 for equal points, so it is capped at 1.
        double d = Math.acos(Math.min(1.0, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1))) * R;
        //返回单位: 米
        return d * 1000;
    }


    /**
     * 功能描述: <br>
     *  * 根据坐标点获取矩阵四个顶点的点并返回该集合
     *
     * @return: java.util.Map<java.lang.String, java.lang.Object>
     */
    public static Map getAround(double longitude, double latitude, double radiusMeters) {

        Map<String, Object> map = new HashMap<>();
        // degree comes to about 111294; radiusMeters divided by it gives the latitude offset. The
        // int product 40065709 fits in an int.
        double degree = (24901 * 1609) / 360.0;
        String dpmLngs = degree * Math.cos(latitude * (Math.PI / 180)) + "";
        // Stripping every minus sign from the string form keeps mpdLng non-negative, so minLng
        // never exceeds maxLng.
        double mpdLng = Double.parseDouble(dpmLngs.replace("-", ""));
        double dpmLng = 1 / mpdLng;
        // Example at latitude 60 with 1000 m: mpdLng is about 55647, radiusLng about 0.01797 and
        // radiusLat about 0.00899 degrees.
        double radiusLng = dpmLng * radiusMeters;

        double minLng = longitude - radiusLng;
        double maxLng = longitude + radiusLng;

        double dpmLat = 1 / degree;
        double radiusLat = dpmLat * radiusMeters;
        double minLat = latitude - radiusLat;
        double maxLat = latitude + radiusLat;
        // Bounds are stored as decimal strings under minLat, maxLat, minLng and maxLng.
        map.put("minLat", minLat + "");
        map.put("maxLat", maxLat + "");
        map.put("minLng", minLng + "");
        map.put("maxLng", maxLng + "");
        System.out.println(longitude + "," + latitude);
        System.out.println(maxLng + "," + maxLat);
        System.out.println(minLng + "," + minLat);
        return map;
    }
}
