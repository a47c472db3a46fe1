/*
 * Sets up fresh chain state for each test. The constructor deploys new contracts, mints the given
 * ids to the seller and funds the buyer, and the helpers then load those same contracts under
 * different keys. Every call goes to a live local node and blocks on send(), so tests need that
 * node running with these accounts funded. A new deployment per instance keeps tests from seeing
 * each other's listings or balances.
 */
package org.dalnetia.dma.base.exchange;

import java.math.BigInteger;
import java.util.List;

import org.dalnetia.dma.base.util.contract.NFTokenDMA;
import org.dalnetia.dma.base.util.contract.TokenDMA;
import org.web3j.crypto.Credentials;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.http.HttpService;
import org.web3j.utils.Convert;

/**
 * Test fixture on the local ganache node (instamine): account 0 deploys a fresh NFTokenDMA and
 * TokenDMA and is the activity's deployer, account 2 is the seller holding the minted tokens,
 * account 3 the buyer holding 100 DMA.
 */
class ChainFixture {
    static final String NODE = "http://127.0.0.1:8545";
    /**
     * Gas price of 20 gwei (20 × 10^9 wei) and a limit of six million gas, shared by every
     * deployment and call in the tests.
     */
    static final BigInteger GAS_PRICE = BigInteger.valueOf(20000000000L), GAS_LIMIT = BigInteger.valueOf(6000000);
    static final String DEPLOYER_KEY = "0x4f3edf983ac636a65a842ce7c78d9aa706d3b113bce9c46f30d7d21715b23b1d";
    static final String SELLER_KEY = "0x6370fd033278c143179d81c5526140625662b8daa446c22ee2d73db3707e620c";
    static final String BUYER_KEY = "0x646f1ce2fdad0e6deeeb5c7e8e5543bdde65e86029e2fd9fc169899c440a7913";
    static final String SELLER = Credentials.create(SELLER_KEY).getAddress();
    static final String BUYER = Credentials.create(BUYER_KEY).getAddress();
    /**
     * The zero address; tests compare a listing's owner with it to confirm the listing is gone.
     */
    static final String NOBODY = "0x0000000000000000000000000000000000000000";

    final Web3j web3j = Web3j.build(new HttpService(NODE));
    final String nft;
    final String token;

    ChainFixture(List<BigInteger> sellerTokenIds) throws Exception {
        Credentials deployer = Credentials.create(DEPLOYER_KEY);
        NFTokenDMA nfToken = NFTokenDMA.deploy(web3j, deployer, GAS_PRICE, GAS_LIMIT, "Ticket", "TKT", "{}").send();
        // Mints all ids to the seller in one call; the tests rely on the seller holding them so
        // the activity can move them.
        nfToken.mintWithArray(SELLER, "seat", sellerTokenIds, true, false).send();
        TokenDMA tokenDMA = TokenDMA.deploy(web3j, deployer, GAS_PRICE, GAS_LIMIT).send();
        // 100 DMA is 100 × 10^18 base units, taken from the deployer's supply.
        tokenDMA.transfer(BUYER, wei("100")).send();
        nft = nfToken.getContractAddress();
        token = tokenDMA.getContractAddress();
    }

    static BigInteger wei(String ether) {
        // Turns an ether-unit decimal string into wei, e.g. "1.5" becomes 1500000000000000000.
        return Convert.toWei(ether, Convert.Unit.ETHER).toBigInteger();
    }

    NFTokenDMA nft(String key) {
        return NFTokenDMA.load(nft, web3j, Credentials.create(key), GAS_PRICE, GAS_LIMIT);
    }

    /** The buyer lets spender take amount (ether units) of DMA. */
    void allowFromBuyer(String spender, String amount) throws Exception {
        TokenDMA.load(token, web3j, Credentials.create(BUYER_KEY), GAS_PRICE, GAS_LIMIT).approve(spender, wei(amount)).send();
    }

    BigInteger balance(String owner) throws Exception {
        // balanceOf is a read, so the buyer's key only builds the wrapper, and any owner can be
        // queried, including an activity's address.
        return TokenDMA.load(token, web3j, Credentials.create(BUYER_KEY), GAS_PRICE, GAS_LIMIT).balanceOf(owner).send();
    }

    String ownerOf(long tokenId) throws Exception {
        return nft(BUYER_KEY).ownerOf(BigInteger.valueOf(tokenId)).send();
    }

    /** Whether the transaction of hash succeeded (ganache mines it before answering with the hash). */
    boolean succeeded(String hash) throws Exception {
        // get() on the Optional receipt throws if the node has none, so this relies on the
        // transaction being mined before the hash came back; a mined but reverted transaction
        // gives false.
        return web3j.ethGetTransactionReceipt(hash).send().getTransactionReceipt().get().isStatusOK();
    }
}
