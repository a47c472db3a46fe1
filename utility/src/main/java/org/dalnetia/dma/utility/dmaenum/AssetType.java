/*
 * Two-state marker that tells current assets apart from historical ones.
 */
package org.dalnetia.dma.utility.dmaenum;

public enum  AssetType {
    AVAILABLE,

    HISTORICAL
}
