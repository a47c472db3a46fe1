/*
 * Shelf state enum with a parseValue lookup that scans all constants for the matching int code.
 */
package org.dalnetia.dma.utility.dmaenum;

/**
 * 1在售 2下架
 */
public enum ShelfType {
    ON_SALE(1),
    OFF_SALE(2);

    private final int value;

    private ShelfType(int value) {
        this.value = value;
    }

    /**
     * Gives null for an unlisted code such as 0; a null argument throws NullPointerException when
     * unboxed.
     */
    public static ShelfType parseValue(Integer value) {
        for (ShelfType t : ShelfType.values()) {
            if (t.intValue() == value) {
                return t;
            }
        }
        return null;
    }

    public int intValue() {
        return value;
    }
}
