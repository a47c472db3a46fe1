package org.dalnetia.dma.service.assetManagement.ticket;

import java.math.BigInteger;
import java.util.List;

/**
 * Assets (tickets) as NFTokenDMA tokens on an ETH node.
 */
public interface AssetService {

    /**
     * Deploys an NFTokenDMA; returns its address. The deployer is the one who can mint.
     */
    String deploy(String privateKey, BigInteger gasPrice, BigInteger gasLimit,
                  String name, String symbol, String metadata) throws Exception;

    /**
     * Mints every id in tokenIds to `to` in one transaction; returns its hash.
     */
    String mintWithArray(String assetAddress, String privateKey, BigInteger gasPrice, BigInteger gasLimit,
                         String to, String metaData, List<BigInteger> tokenIds, Boolean canTrans, Boolean canBurn) throws Exception;

    /**
     * The holder of tokenId.
     */
    String ownerOf(String contractAddress, BigInteger tokenId) throws Exception;

    /**
     * The ids owner holds now.
     */
    List<BigInteger> tokenIds(String contractAddress, String owner) throws Exception;
}
