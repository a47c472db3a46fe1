package org.dalnetia.dma.base.conf;

/**
 * Base of the profiles that are written to a DID chain.
 */
public abstract class ChainOption {
}
