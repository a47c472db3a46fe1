/*
 * Names four chain kinds, two of them cross-chain pairings of main and DID.
 */
package org.dalnetia.dma.utility.entity.ela;

public enum ChainType {
    MAIN_CHAIN,
    DID_SIDECHAIN,
    MAIN_DID_CROSS_CHAIN,
    DID_MAIN_CROSS_CHAIN
}
