package org.dalnetia.dma.service.payment;

/**
 * The pay method enum for {@link org.dalnetia.dma.service.payment}
 */
public enum PayMethod {
    /**
     * 支付宝
     */
    ALIPAY,

    /**
     * 微信
     */
    WECHAT,

    /**
     * 银联
     */
    UNION_PAY,
}
