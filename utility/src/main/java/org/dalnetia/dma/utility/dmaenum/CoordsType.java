/*
 * Lists the coordinate systems, each paired with a fixed integer code and a label. parseValue
 * turns a code back into its constant, and intValue gives the code.
 */
package org.dalnetia.dma.utility.dmaenum;

public enum CoordsType {
    WGS84(1, "GPS设备获取的角度坐标，WGS84坐标"),
    SO_GOU(2, "GPS获取的米制坐标、sogou地图所用坐标"),
    GCJ02(3, "google地图、soso地图、aliyun地图、mapabc地图和amap地图所用坐标，国测局（GCJ02）坐标"),
    GCJ02_M(4, "3中列表地图坐标对应的米制坐标"),
    BAI_DU(5, "百度地图采用的经纬度坐标"),
    BAI_DU_M(6, "百度地图采用的米制坐标"),
    MAPBAR(7, "mapbar地图坐标"),
    M51(8, "51地图坐标");


    private final int value;
    private final String name;

    CoordsType(int type, String name) {
        this.value = type;
        this.name = name;
    }

    /**
     * Unknown codes fall back to GCJ02 rather than null, so callers cannot tell an unknown code
     * from 3.
     */
    public static CoordsType parseValue(int coordsType){
        // This is a linear scan over all eight constants, and values() builds a new array on each
        // call.
        for (CoordsType value : CoordsType.values()) {
            // Each code from 1 to 8 is unique, so the first match is the only one. For example, 5
            // returns BAI_DU.
            if (value.intValue() == coordsType){
                return value;
            }
        }
        return GCJ02;
    }

    public int intValue() {
        return value;
    }
}
