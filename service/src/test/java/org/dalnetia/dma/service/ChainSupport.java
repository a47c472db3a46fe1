/*
 * Shared fixtures for tests that run against a local Ethereum JSON-RPC node at NODE_URL. It holds
 * fixed private keys with their matching addresses, gas settings, and one Web3j client and one
 * EthWalletService, both bound to that node. Tests import the members statically, deploy a
 * TokenDMA with deployToken, fund buyers from it and read balances back with tokens.
 */
package org.dalnetia.dma.service;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import org.dalnetia.dma.base.util.contract.TokenDMA;
import org.dalnetia.dma.service.wallet.EthWalletService;
import org.web3j.crypto.Credentials;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.http.HttpService;

/**
 * The local ganache node the chain tests run on (started by test.sh / chain.sh) and its
 * deterministic funded accounts 0..3 (100 ETH each at start).
 */
public class ChainSupport {

    public static final String NODE_URL = "http://127.0.0.1:8545";

    /**
     * KEYn and ADDRn pair by index: a transaction signed with KEYn comes from ADDRn, and tests
     * compare owners against ADDRn.
     */
    public static final String KEY0 = "0x4f3edf983ac636a65a842ce7c78d9aa706d3b113bce9c46f30d7d21715b23b1d";
    public static final String KEY1 = "0x6cbed15c793ce57650b9877cf6fa156fbef513c4e6134f022a85b1ffdd59b2a1";
    public static final String KEY2 = "0x6370fd033278c143179d81c5526140625662b8daa446c22ee2d73db3707e620c";
    public static final String KEY3 = "0x646f1ce2fdad0e6deeeb5c7e8e5543bdde65e86029e2fd9fc169899c440a7913";

    public static final String ADDR0 = "0x90f8bf6a479f320ead074411a4b0e7944ea8c9c1";
    public static final String ADDR1 = "0xffcf8fdee72ac11b5c542428b35eef5769c409f0";
    public static final String ADDR2 = "0x22d491bde2303f2f43325b2108d26f1eaba1e32b";
    public static final String ADDR3 = "0xe11ba2b4d45eaed5996cd0823791e0c93114882d";

    /**
     * 20 gwei per gas unit and a 6,000,000 gas ceiling, used for every deployment and call in the
     * tests.
     */
    public static final BigInteger GAS_PRICE = BigInteger.valueOf(20000000000L);
    public static final BigInteger GAS_LIMIT = BigInteger.valueOf(6000000L);

    public static final Web3j WEB3J = Web3j.build(new HttpService(NODE_URL));

    public static final EthWalletService WALLET = new EthWalletService(NODE_URL);

    /**
     * Deploys a TokenDMA (1,000,000 tokens, 18 decimals, all to the deployer); returns its address.
     */
    public static String deployToken(String privateKey) throws Exception {
        // send blocks until the deployment is mined, so the returned address can be used at once.
        return TokenDMA.deploy(WEB3J, Credentials.create(privateKey), GAS_PRICE, GAS_LIMIT).send().getContractAddress();
    }

    /**
     * Token ids from numbers.
     */
    public static List<BigInteger> ids(long... ids) {
        // ids(1, 2) gives [1, 2] as BigIntegers; toList returns an unmodifiable list, which tests
        // compare by equals but must not change.
        return Arrays.stream(ids).mapToObj(BigInteger::valueOf).toList();
    }

    /**
     * owner's balance of the token, in token units.
     */
    public static BigDecimal tokens(String token, String owner) throws Exception {
        return new BigDecimal(WALLET.tokenBalance(owner, token));
    }
}
