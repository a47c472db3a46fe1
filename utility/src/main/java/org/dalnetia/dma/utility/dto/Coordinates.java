/*
 * Holds a point as a serializable pair of doubles fixed at construction, plus a CoordsType. The
 * CoordsType stays null until setCoordsType is called, so readers must allow for a point that
 * names no coordinate system.
 */
package org.dalnetia.dma.utility.dto;

import java.io.Serializable;

import org.dalnetia.dma.utility.dmaenum.CoordsType;

/**
 * 坐标：x 为经度，y 为纬度
 */
public class Coordinates implements Serializable {

    private double x;
    private double y;
    private CoordsType coordsType;

    public Coordinates(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public CoordsType getCoordsType() {
        return coordsType;
    }

    public void setCoordsType(CoordsType coordsType) {
        this.coordsType = coordsType;
    }
}
