/*
 * Currency codes whose declaration order fixes each ordinal and the order values() returns.
 */
package org.dalnetia.dma.utility.dmaenum;

public enum  Currency {
    /**
     * 按顺序排列
     */
    USD,

    ETH,

    ELA,

    DMA,

    BTC,

    USDT,

    CNY
}
