/*
 * Maps each chain transaction kind to a fixed integer code plus a label, and parseValue turns a
 * stored code back into its constant by scanning all values.
 */
package org.dalnetia.dma.utility.dmaenum;

/**
 * @DESC 交易类型 1--创建合约 2--创建资产  3--商城上架  4--再上架 5--下架 6--转送 7--交易  1000--结束活动
 **/
public enum HashType {
    DEPLOY(1, "创建合约"),
    MINT(2, "创建资产"),
    ON_SALE(3, "商城上架"),
    RESELL(4, "集市资产上架|再上架"),
    REVOKE(5, "下架"),
    TRANSFER(6, "转送"),
    TRADE(7, "交易"),
    END_ACTIVITY(1000,"结束活动");

    private final int value;
    private final String display;

    private HashType(int type, String name) {
        this.display = name;
        this.value = type;
    }

    /**
     * Returns null for a code with no constant, for example 8. The Integer argument is unboxed for
     * each comparison, so a null argument throws NullPointerException.
     */
    public static HashType parseValue(Integer value) {
        for (HashType t : HashType.values()) {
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
