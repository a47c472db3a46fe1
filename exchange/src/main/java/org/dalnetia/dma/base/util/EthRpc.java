/*
 * Declares the ETH wallet operations: a balance lookup by address, a signed ether transfer that
 * reports its hash, and a transaction lookup that fills the eth TransactionInfo bean.
 */
package org.dalnetia.dma.base.util;

import java.io.IOException;
import java.math.BigInteger;

import org.dalnetia.dma.base.entity.eth.TransactionInfo;

/**
 * The ETH node calls a wallet service offers: balance and transfer in ether, transaction lookup.
 */
public interface EthRpc {

    String balance(String address) throws IOException;

    /**
     * Sends _value ether to _to, signed with privateKey; returns the transaction hash.
     */
    String transfer(String privateKey, String _to, String _value, BigInteger gasPrice, BigInteger gasLimit) throws Exception;

    TransactionInfo transactionInfo(String hash) throws IOException;
}
