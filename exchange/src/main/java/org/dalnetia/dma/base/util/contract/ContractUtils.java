/*
 * Builds, signs and sends a contract call as a raw transaction, and supplies the uint256[] ABI
 * argument used by wrappers in this package. getHashByFunction reads the sender's pending
 * transaction count as the nonce, encodes the function as call data, signs it with the credentials
 * and posts it. Each node reply passes through check, so an error answer stops the sequence before
 * the next request.
 */
package org.dalnetia.dma.base.util.contract;

import java.math.BigInteger;
import java.util.List;
import java.util.stream.Collectors;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.DynamicArray;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.Response;
import org.web3j.protocol.core.methods.response.EthGetTransactionCount;
import org.web3j.protocol.core.methods.response.EthSendTransaction;
import org.web3j.utils.Numeric;

/**
 * Sends contract calls as signed raw transactions, and the ABI pieces the wrappers share.
 */
public class ContractUtils {

    /**
     * Signs function as a call to contractAddress (nonce = the sender's pending count on the node)
     * and sends it. Returns the transaction hash as soon as the node accepts it, so the caller
     * checks the receipt for the outcome. An error answer from the node is thrown with its message.
     */
    public static String getHashByFunction(Web3j web3j, Function function, Credentials credentials,
                                           String contractAddress, BigInteger gasPrice, BigInteger gasLimit) throws Exception {
        EthGetTransactionCount count = web3j.ethGetTransactionCount(credentials.getAddress(),
                DefaultBlockParameterName.PENDING).send();
        // Stops before signing, so no transaction is built on a count the node did not give.
        check(count);
        RawTransaction rawTransaction = RawTransaction.createTransaction(count.getTransactionCount(),
                gasPrice, gasLimit, contractAddress, FunctionEncoder.encode(function));
        // Signed without a chain id, unlike EthWallet.send, which passes the node's chain id to
        // the signer.
        String signed = Numeric.toHexString(TransactionEncoder.signMessage(rawTransaction, credentials));
        EthSendTransaction sent = web3j.ethSendRawTransaction(signed).send();
        check(sent);
        return sent.getTransactionHash();
    }

    /**
     * Shared guard: a Response whose error field is set becomes a checked Exception carrying the
     * node's message, and any other response passes through unchanged.
     */
    private static void check(Response<?> response) throws Exception {
        if (response.hasError()) {
            throw new Exception(response.getError().getMessage());
        }
    }

    /** uint256[] argument from token ids. */
    static DynamicArray<Uint256> uints(List<BigInteger> values) {
        // Wraps each id in a Uint256, in list order. An empty list gives an empty array, and
        // Uint256 refuses a negative value or one wider than 256 bits.
        return new DynamicArray<>(Uint256.class, values.stream().map(Uint256::new).collect(Collectors.toList()));
    }
}
