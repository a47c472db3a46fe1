/*
 * Implements the asset calls over one Web3j client built from nodeUrl. Writes make credentials
 * from the caller's key on each call, so the service holds no key. deploy waits for the mined
 * contract and returns its address. mintWithArray instead encodes the call and hands it to
 * ContractUtils, whose result is the hash returned. Reads go through a wrapper that has no signing
 * key.
 */
package org.dalnetia.dma.service.assetManagement.ticket.impl;

import java.math.BigInteger;
import java.util.List;

import org.dalnetia.dma.base.util.contract.ContractUtils;
import org.dalnetia.dma.base.util.contract.NFTokenDMA;
import org.dalnetia.dma.service.assetManagement.ticket.AssetService;
import org.web3j.abi.datatypes.Function;
import org.web3j.crypto.Credentials;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.http.HttpService;
import org.web3j.tx.ClientTransactionManager;
import org.web3j.tx.gas.DefaultGasProvider;

/**
 * AssetService on the node at nodeUrl. Writes are signed with the given key; reads need none.
 */
public class AssetServiceImpl implements AssetService {

    /**
     * Built once in the constructor and shared by every call.
     */
    private final Web3j web3j;

    public AssetServiceImpl(String nodeUrl) {
        web3j = Web3j.build(new HttpService(nodeUrl));
    }

    @Override
    public String deploy(String privateKey, BigInteger gasPrice, BigInteger gasLimit,
                         String name, String symbol, String metadata) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        // send() blocks until the deployment is mined, so the address is known when this returns.
        return NFTokenDMA.deploy(web3j, credentials, gasPrice, gasLimit, name, symbol, metadata).send().getContractAddress();
    }

    @Override
    public String mintWithArray(String assetAddress, String privateKey, BigInteger gasPrice, BigInteger gasLimit,
                                String to, String metaData, List<BigInteger> tokenIds, Boolean canTrans, Boolean canBurn) throws Exception {
        Credentials credentials = Credentials.create(privateKey);
        NFTokenDMA nfTokenDMA = NFTokenDMA.load(assetAddress, web3j, credentials, gasPrice, gasLimit);
        // Only encodes the mint call; ContractUtils receives it with the same credentials, address
        // and gas.
        Function function = nfTokenDMA.mintWithArrayFunction(to, metaData, tokenIds, canTrans, canBurn);
        return ContractUtils.getHashByFunction(web3j, function, credentials, assetAddress, gasPrice, gasLimit);
    }

    @Override
    public String ownerOf(String contractAddress, BigInteger tokenId) throws Exception {
        return load(contractAddress).ownerOf(tokenId).send();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<BigInteger> tokenIds(String contractAddress, String owner) throws Exception {
        return load(contractAddress).tokenIds(owner).send();
    }

    // 只读调用，不需要私钥
    private NFTokenDMA load(String contractAddress) {
        // The ClientTransactionManager has a null from-address. The default gas values only
        // satisfy the wrapper's constructor, since ownerOf and tokenIds are calls and send no
        // transaction.
        return NFTokenDMA.load(contractAddress, web3j, new ClientTransactionManager(web3j, null),
                DefaultGasProvider.GAS_PRICE, DefaultGasProvider.GAS_LIMIT);
    }
}
