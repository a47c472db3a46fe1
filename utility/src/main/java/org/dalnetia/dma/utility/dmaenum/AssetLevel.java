/*
 * Pairs each asset level with a fixed integer code and a display title, and maps a stored code
 * back to its level.
 */
package org.dalnetia.dma.utility.dmaenum;

public enum AssetLevel {
    /**
     * 商城
     */
    MALL(1, "商城"),

    /**
     * 集市
     */
    MARKET(2, "集市");

    private final int value;

    private final String display;

    AssetLevel(int value, String title) {
        this.value = value;
        this.display =title;
    }

    public String getDisplay() {
        return display;
    }

    public static AssetLevel parseValue(Integer value) {
        for (final AssetLevel t : AssetLevel.values()) {
            // Matches on the int code, so 2 yields MARKET, while a code with no match, such as 3,
            // falls through to null.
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
