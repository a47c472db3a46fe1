/*
 * Holds the two Long status codes that replies carry: success and processing error.
 */
package org.dalnetia.dma.base.conf;

/**
 * Status codes of ReturnMsgEntity.
 */
public class RetCodeConstant {
    public static final Long SUCC = 200L;
    public static final Long PROCESS_ERROR = 500L;
}
