/*
 * Exposes the token contract to Java through web3j's Contract base class: the creation bytecode,
 * factories that bind an address to a node with a fixed gas price and limit, read-only balance and
 * decimals calls, and state-changing transfer and approve. The Function builders are public so a
 * caller can ABI-encode the call and sign it itself, as EthWallet.tokenTransfer does. transfer and
 * approve instead submit through the bound transaction manager. Nothing reaches the node until
 * send() runs on a returned call.
 */
package org.dalnetia.dma.base.util.contract;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;

import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Bool;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.abi.datatypes.generated.Uint8;
import org.web3j.crypto.Credentials;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.RemoteCall;
import org.web3j.protocol.core.RemoteFunctionCall;
import org.web3j.protocol.core.methods.response.TransactionReceipt;
import org.web3j.tx.Contract;
import org.web3j.tx.TransactionManager;
import org.web3j.tx.gas.ContractGasProvider;
import org.web3j.tx.gas.StaticGasProvider;

/**
 * Wrapper of the ERC-20 payment token src/main/solidity/TokenDMA.sol (18 decimals; 1,000,000
 * tokens go to the deployer). BINARY is printed by src/main/solidity/compile.js.
 */
public class TokenDMA extends Contract {
    /**
     * Creation bytecode sent by deploy; the constructors also hand it to the Contract base. It
     * must stay in step with the function names and parameter types below, because calls reach the
     * contract only through the selectors those produce.
     */
    public static final String BINARY = "608060405269d3c21bcecceda1000000600055348015601d57600080fd5b50600080543380835260016020526040808420839055519092917fddf252ad1be2c89b69c2b068fc378daa952ba7f163c4a11628f55a4df523b3ef91606491815260200190565b60405180910390a36105e18061007b6000396000f3fe608060405234801561001057600080fd5b50600436106100935760003560e01c8063313ce56711610066578063313ce5671461012357806370a082311461013d57806395d89b411461015d578063a9059cbb1461017f578063dd62ed3e1461019257600080fd5b806306fdde0314610098578063095ea7b3146100d657806318160ddd146100f957806323b872dd14610110575b600080fd5b6100c0604051806040016040528060098152602001682226a0902a37b5b2b760b91b81525081565b6040516100cd9190610449565b60405180910390f35b6100e96100e43660046104b3565b6101bd565b60405190151581526020016100cd565b61010260005481565b6040519081526020016100cd565b6100e961011e3660046104dd565b61022a565b61012b601281565b60405160ff90911681526020016100cd565b61010261014b36600461051a565b60016020526000908152604090205481565b6100c060405180604001604052806003815260200162444d4160e81b81525081565b6100e961018d3660046104b3565b6102e4565b6101026101a036600461053c565b600260209081526000928352604080842090915290825290205481565b3360008181526002602090815260408083206001600160a01b038716808552925280832085905551919290917f8c5be1e5ebec7d5bd14f71427d1e84f3dd0314c0f7b2291e5b200ac8c7c3b925906102189086815260200190565b60405180910390a35060015b92915050565b6001600160a01b03831660009081526002602090815260408083203384529091528120548211156102965760405162461bcd60e51b8152602060048201526011602482015270616c6c6f77616e636520746f6f206c6f7760781b60448201526064015b60405180910390fd5b6001600160a01b0384166000908152600260209081526040808320338452909152812080548492906102c9908490610585565b909155506102da90508484846102fa565b5060019392505050565b60006102f13384846102fa565b50600192915050565b6001600160a01b0382166103415760405162461bcd60e51b815260206004820152600e60248201526d1e995c9bc81c9958da5c1a595b9d60921b604482015260640161028d565b6001600160a01b03831660009081526001602052604090205481111561039b5760405162461bcd60e51b815260206004820152600f60248201526e62616c616e636520746f6f206c6f7760881b604482015260640161028d565b6001600160a01b038316600090815260016020526040812080548392906103c3908490610585565b90915550506001600160a01b038216600090815260016020526040812080548392906103f0908490610598565b92505081905550816001600160a01b0316836001600160a01b03167fddf252ad1be2c89b69c2b068fc378daa952ba7f163c4a11628f55a4df523b3ef8360405161043c91815260200190565b60405180910390a3505050565b602081526000825180602084015260005b81811015610477576020818601810151604086840101520161045a565b506000604082850101526040601f19601f83011684010191505092915050565b80356001600160a01b03811681146104ae57600080fd5b919050565b600080604083850312156104c657600080fd5b6104cf83610497565b946020939093013593505050565b6000806000606084860312156104f257600080fd5b6104fb84610497565b925061050960208501610497565b929592945050506040919091013590565b60006020828403121561052c57600080fd5b61053582610497565b9392505050565b6000806040838503121561054f57600080fd5b61055883610497565b915061056660208401610497565b90509250929050565b634e487b7160e01b600052601160045260246000fd5b818103818111156102245761022461056f565b808201808211156102245761022461056f56fea2646970667358221220409ea0492967365b6255791ae6e6012d3c4ceb72ca1f2aeb0046597ae46219ca64736f6c634300081a0033";

    /**
     * Solidity function names. Each is combined with its parameter types to form the 4-byte
     * selector, so changing a name or a type here calls a different function.
     */
    public static final String FUNC_BALANCEOF = "balanceOf";
    public static final String FUNC_DECIMALS = "decimals";
    public static final String FUNC_TRANSFER = "transfer";
    public static final String FUNC_APPROVE = "approve";

    /**
     * Protected, so code outside this package and its subclasses gets instances from load or
     * deploy.
     */
    protected TokenDMA(String contractAddress, Web3j web3j, Credentials credentials, ContractGasProvider gasProvider) {
        super(BINARY, contractAddress, web3j, credentials, gasProvider);
    }

    /**
     * Variant for a caller-supplied TransactionManager, such as the read-only one EthWallet uses
     * for balance queries that sign nothing.
     */
    protected TokenDMA(String contractAddress, Web3j web3j, TransactionManager transactionManager, ContractGasProvider gasProvider) {
        super(BINARY, contractAddress, web3j, transactionManager, gasProvider);
    }

    /**
     * The contract is created with an empty constructor-argument string. The returned call does
     * nothing until send() runs it, and then it yields a wrapper bound to the new address.
     */
    public static RemoteCall<TokenDMA> deploy(Web3j web3j, Credentials credentials, BigInteger gasPrice, BigInteger gasLimit) {
        return deployRemoteCall(TokenDMA.class, web3j, credentials, new StaticGasProvider(gasPrice, gasLimit), BINARY, "");
    }

    /**
     * Binds an existing address without checking anything on chain, so a wrong address shows only
     * when a call is sent. Every transaction uses the same gasPrice and gasLimit through
     * StaticGasProvider.
     */
    public static TokenDMA load(String contractAddress, Web3j web3j, Credentials credentials, BigInteger gasPrice, BigInteger gasLimit) {
        return new TokenDMA(contractAddress, web3j, credentials, new StaticGasProvider(gasPrice, gasLimit));
    }

    public static TokenDMA load(String contractAddress, Web3j web3j, TransactionManager transactionManager, BigInteger gasPrice, BigInteger gasLimit) {
        return new TokenDMA(contractAddress, web3j, transactionManager, new StaticGasProvider(gasPrice, gasLimit));
    }

    /** Balance in the token's smallest unit. */
    public RemoteFunctionCall<BigInteger> balanceOf(String owner) {
        // Takes one address argument. The base class unwraps the single Uint256 output to a
        // BigInteger; with 18 decimals, a balance of 1.5 tokens reads as 1500000000000000000.
        Function function = new Function(FUNC_BALANCEOF, Arrays.<Type>asList(new Address(owner)),
                Arrays.<TypeReference<?>>asList(new TypeReference<Uint256>() {}));
        return executeRemoteCallSingleValueReturn(function, BigInteger.class);
    }

    /**
     * Declared as uint8 in the ABI but returned as a BigInteger. EthWallet converts it with
     * intValueExact and uses it as the scale between token units and the smallest unit.
     */
    public RemoteFunctionCall<BigInteger> decimals() {
        Function function = new Function(FUNC_DECIMALS, Collections.emptyList(),
                Arrays.<TypeReference<?>>asList(new TypeReference<Uint8>() {}));
        return executeRemoteCallSingleValueReturn(function, BigInteger.class);
    }

    /**
     * Builds the call without sending it. value is in the smallest unit, and Uint256 refuses a
     * negative value. The Bool output keeps the ABI complete but is not read when the Function is
     * only encoded.
     */
    public Function transferFunction(String to, BigInteger value) {
        return new Function(FUNC_TRANSFER, Arrays.<Type>asList(new Address(to), new Uint256(value)),
                Arrays.<TypeReference<?>>asList(new TypeReference<Bool>() {}));
    }

    /**
     * Submits through the bound transaction manager and gas provider; the outcome is in the
     * receipt that send() returns.
     */
    public RemoteFunctionCall<TransactionReceipt> transfer(String to, BigInteger value) {
        return executeRemoteCallTransaction(transferFunction(to, value));
    }

    /**
     * Same shape as transferFunction. value is the allowance, in the smallest unit, that spender
     * may move.
     */
    public Function approveFunction(String spender, BigInteger value) {
        return new Function(FUNC_APPROVE, Arrays.<Type>asList(new Address(spender), new Uint256(value)),
                Arrays.<TypeReference<?>>asList(new TypeReference<Bool>() {}));
    }

    public RemoteFunctionCall<TransactionReceipt> approve(String spender, BigInteger value) {
        return executeRemoteCallTransaction(approveFunction(spender, value));
    }
}
