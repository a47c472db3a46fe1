/*
 * Names the two exchange pairs: CNY to ELA and ELA to DMA.
 */
package org.dalnetia.dma.utility.dmaenum;

public enum ExchangeSymbol
{
    /**
     * CNY兑换ELA符号
     */
    CNY_ELA,

    /**
     * ELA兑换DMA符号
     */
    ELA_DMA;

}
