/*
 * Success or failure outcome with integer codes 1 and 2, read through intValue.
 */
package org.dalnetia.dma.utility.dmaenum;

public enum BaseStatus {

    SUCCESS(1, "SUCCESS"),

    FAILED(2, "FAILED");

    private Integer value;

    BaseStatus(int value, String title) {
        this.value = value;
    }

    public Integer intValue() {
        return value;
    }
}
