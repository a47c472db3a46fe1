package org.dalnetia.dma.service.payment;

/**
 * Represents transaction direction
 */
public enum Direction {

    /**
     * FIAT to ELA
     */
    FIAT_TO_ELA,

    /**
     * FIAT to DMA
     */
    FIAT_TO_DMA,

    /**
     * ELA to DMA
     */
    ELA_TO_DMA,

    /**
     * DMA to ELA
     */
    DMA_TO_ELA;
}
