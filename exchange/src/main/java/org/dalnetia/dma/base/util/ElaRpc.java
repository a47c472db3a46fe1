package org.dalnetia.dma.base.util;

import java.math.BigDecimal;

import org.dalnetia.dma.utility.entity.ela.TransactionInfo;

/**
 * The ELA node calls a wallet service offers: transfer in ELA and transaction lookup.
 */
public interface ElaRpc {

    /**
     * Sends _value ELA to _to, signed with privateKey; returns JSON text {"status":200,"result":txid},
     * or another status with the reason as result.
     */
    String transfer(String privateKey, String _to, BigDecimal _value, String memo) throws Exception;

    /**
     * Null when the node does not know txId.
     */
    TransactionInfo transactionInfo(String txId);
}
