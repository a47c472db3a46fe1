/*
 * Exchange progress states, each holding a string code and a Chinese description, both exposed
 * through getters.
 */
package org.dalnetia.dma.utility.dmaenum;

public enum ExchangeStatus {
    /**
     * 进行中
     */
    GOING("0", "进行中"),
    /**
     * 成功
     */
    SUCCESS("1","成功"),
    /**
     * 上链进行中
     */
    CHAIN("20","上链进行中"),
    /**
     * 失败
     */
    FAIL("21","失败"),

    /**
     * 转送
     */
    SEND("30","转送"),
    /**
     * 转送失败
     */
    SEND_FAIL("31","转送失败"),
    /**
     * 退回成功
     */
    REGRESSION_SUCCESS("40","退回成功"),
    /**
     * 退回失败
     */
    REGRESSION_FAIL("41","退回失败");

    /**
     * Codes are strings, not ints, so compare them with equals. In the 20s, 30s and 40s a trailing
     * 1 marks the failed outcome, as with SEND "30" versus SEND_FAIL "31".
     */
    private final String value;

    private String describe;

    ExchangeStatus(String value, String describe) {
        this.value = value;
        this.describe = describe;
    }


    public String getValue()
    {
        return value;
    }

    public String getDescribe() {
        return describe;
    }
}
