/*
 * Kinds of fund movement, each with an integer code from 1 to 5 and a Chinese label.
 */
package org.dalnetia.dma.utility.dmaenum;

public enum FundType {
    /**
     * 充值
     */
    RECHARGE(1, "充值"),

    /**
     * 提现
     */
    DRAW(2, "提现"),

    /**
     * eth兑换ela
     */
    ETH_EXCHANGE_ELA(3, "eth兑换ela"),

    /**
     * ela兑换eth
     */
    ELA_EXCHANGE_ETH(4, "ela兑换eth"),

    /**
     * 交易下单
     */
    TRADE(5, "交易下单"),
    /**
     * This lone semicolon ends the constant list after the trailing comma, so new constants go
     * above it.
     */
    ;

    private final int value;
    private final String type;

    FundType(int value, String type) {
        this.value = value;
        this.type = type;
    }

    public int intValue() {
        return value;
    }

    public String type() {
        return type;
    }
}
