/*
 * Notification types keyed by a two-digit string code and a label. Within each ten, a code ending
 * in 0 marks a failure and one ending in 1 a success, except 91 and 92, which stand alone.
 */
package org.dalnetia.dma.utility.dmaenum;

public enum PushType {
    /**
     * 通知枚举类
     */
    FUND_ERROR("20","充值失败"),
    FUND_SUCCESS("21","充值成功"),
    WITHDRAWAL_ERROR("30","提现失败"),
    WITHDRAWAL_SUCCESS("31","提现成功"),
    ORDER_ERROR("40","下单失败"),
    ORDER_SUCCESS("41","下单成功"),
    TRANSFER_ERROR("50","转送失败"),
    TRANSFER_SUCCESS("51","转送成功"),
    RESALE_ERROR("60","上集市失败"),
    RESALE_SUCCESS("61","上集市成功"),
    SOLD_ERROR("70","卖出失败"),
    SOLD_SUCCESS("71","卖出成功"),
    WITHDRAW_ERROR("80","撤回失败"),
    WITHDRAW_SUCCESS("81","撤回成功"),
    TRANSFER_RECEIVE_SUCCESS("91","接收转送成功"),
    FIAT_TO_ELA_SUCCESS("92","法币充值ela成功"),
    ;
    PushType(String status, String describe){
        this.status = status;
        this.describe = describe;
    }

    /**
     * These fields are not final, so the setters below rewrite the single shared constant, and
     * every caller in the JVM sees the change.
     */
    private String status;
    private String describe;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
