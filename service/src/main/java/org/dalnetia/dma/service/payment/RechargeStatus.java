/*
 * Status codes for a recharge, each carrying an Integer: -1 for closed, 1–6 for fiat to USDT, 7–9
 * for USDT to ELA, 10–12 for ELA withdrawal, 13–16 for ELA to DMA, and 17–20 for DMA to ELA.
 * parseValue maps a code back to its constant.
 */
package org.dalnetia.dma.service.payment;

/**
 * The status enum of recharge
 */
public enum RechargeStatus {

    /**
     * 关闭
     */
    CLOSED(-1),

    /**
     * 用户法币转USTD初始状态
     */
    FIAT_TO_USDT_INIT(1),

    /**
     * 用户法币转USTD等待支付
     */
    FIAT_TO_USDT_WAIT_PAY(2),
    /**
     * 用户法币转USTD支付异常
     */
    FIAT_TO_USDT_ERROR(3),

    /**
     * 用户法币转USTD已支付
     */
    FIAT_TO_USDT_PAY(4),

    /**
     * 用户法币转USTD已发送
     */
    FIAT_TO_USDT_SEND(5),

    /**
     * 用户法币转USTD交易成功
     */
    FIAT_TO_USDT_SUCCESS(6),

    /**
     * 系统USDT转ELA初始状态
     */
    USDT_TO_ELA_INTI(7),
    /**
     * 系统USDT转ELA异常
     */
    USDT_TO_ELA_ERROR(8),
    /**
     * 系统USDT转ELA交易成功
     */
    USDT_TO_ELA_SUCCESS(9),

    /**
     * 系统ELA提币初始状态
     */
    ELA_WITHDRAW_INIT(10),
    /**
     * 系统ELA提币异常
     */
    ELA_WITHDRAW_ERROR(11),
    /**
     * 系统ELA提币交易成功
     */
    ELA_WITHDRAW_SUCCESS(12),


    /**
     * 系统ELA转DMA初始状态
     */
    ELA_TO_DMA_INIT(13),
    /**
     * 系统ELA转DMA已发送
     */
    ELA_TO_DMA_SEND(14),
    /**
     * 系统ELA转DMA交易异常
     */
    ELA_TO_DMA_ERROR(15),
    /**
     * 系统ELA转DMA交易成功
     */
    ELA_TO_DMA_SUCCESS(16),




    /**
     * 系统DMA转ELA提币初始
     */
    DMA_TO_ELA_INIT(17),

    /**
     * 系统DMA转ELA提币已发送
     */
    DMA_TO_ELA_SEND(18),

    /**
     * 系统DMA转ELA异常
     */
    DMA_TO_ELA_ERROR(19),
    /**
     * 系统DMA转ELA提币成功
     */
    DMA_TO_ELA_SUCCESS(20);




    /**
     * Mutable through setStatus; a new value is seen by every user of that constant and changes
     * what parseValue matches.
     */
    private Integer status;

    RechargeStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Scans the constants in declaration order and returns the first with an equal code, so 16
     * gives ELA_TO_DMA_SUCCESS. An unknown code or null gives null.
     */
    public static RechargeStatus parseValue(Integer value){
        RechargeStatus[] vs = RechargeStatus.values();

        for(RechargeStatus v : vs){

            // Integer.equals compares by value, so codes outside the small Integer cache still
            // match.
            if(v.getStatus().equals(value)){
                return v;
            }
        }

        return null;
    }
}
