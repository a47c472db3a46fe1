/*
 * Runs a complete sale as a standalone program against a local node. It deploys a payment token
 * and funds the buyer, deploys the ticket contracts through MerchantServiceImpl, mints, lists and
 * orders, then prints ownership and balances. The steps must run in this order, because each one
 * uses an address or listing made by the step before. Every MerchantServiceImpl result is
 * unwrapped by data, so the run stops at the first failed step.
 */
package org.dalnetia.dma.service.example;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.dalnetia.dma.base.entity.eth.EthAccount;
import org.dalnetia.dma.base.util.contract.TokenDMA;
import org.dalnetia.dma.service.merchant.impl.MerchantServiceImpl;
import org.dalnetia.dma.service.wallet.EthWalletService;
import org.dalnetia.dma.utility.util.JsonResult;
import org.web3j.crypto.Credentials;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.http.HttpService;

/**
 * A merchant sells a ticket on the local chain (ganache, see example.sh): the seller deploys a
 * payment token (TokenDMA) and the ticket contracts, mints two tickets and lists one; the buyer
 * pays for it in TokenDMA.
 */
public class MerchantExample {

    private static final String NODE_URL = "http://127.0.0.1:8545";
    private static final String SELLER_KEY = "0x4f3edf983ac636a65a842ce7c78d9aa706d3b113bce9c46f30d7d21715b23b1d";
    private static final String BUYER_KEY = "0x6cbed15c793ce57650b9877cf6fa156fbef513c4e6134f022a85b1ffdd59b2a1";
    private static final BigInteger GAS_PRICE = BigInteger.valueOf(20000000000L);
    private static final BigInteger GAS_LIMIT = BigInteger.valueOf(6000000L);

    public static void main(String[] args) throws Exception {
        String seller = new EthAccount(SELLER_KEY).getAddress();
        String buyer = new EthAccount(BUYER_KEY).getAddress();
        // Used for the token transfer to the buyer and for the final status and balance reads.
        EthWalletService wallet = new EthWalletService(NODE_URL);

        // 支付用的 token，买家先从卖家处得到 100 个
        Web3j web3j = Web3j.build(new HttpService(NODE_URL));
        String token = TokenDMA.deploy(web3j, Credentials.create(SELLER_KEY), GAS_PRICE, GAS_LIMIT).send().getContractAddress();
        // The buyer must hold tokens before createOrder can pay.
        wallet.tokenTransfer(token, SELLER_KEY, buyer, new BigDecimal("100"), GAS_PRICE, GAS_LIMIT);

        // Built only after the token exists, since it takes the token's address.
        MerchantServiceImpl merchant = new MerchantServiceImpl("ETH", NODE_URL, token);
        MerchantServiceImpl.DeployResult deployed = data(merchant.deploy(SELLER_KEY, GAS_PRICE, GAS_LIMIT, "Concert", "TKT", "{}"));
        String asset = deployed.getContractAddress();
        // The platform address returned with the deployment is where the ticket is listed and the
        // order is placed.
        String platform = deployed.getPlatformAddress();

        List<BigInteger> tickets = List.of(BigInteger.ONE, BigInteger.TWO);
        data(merchant.mint(asset, SELLER_KEY, GAS_PRICE, GAS_LIMIT, seller, "seat", tickets, true, true));
        // Only ticket 1 is listed, at 10. Ticket 2 is minted but not listed, so the prints should
        // show it still with the seller.
        data(merchant.onSales(asset, platform, SELLER_KEY, GAS_PRICE, GAS_LIMIT, List.of(BigInteger.ONE), new BigDecimal("10"), seller));
        // The price is passed as the string "10", matching the listing, with the seller as the
        // payee.
        MerchantServiceImpl.OrderResult order = data(merchant.createOrder(platform, BUYER_KEY, GAS_PRICE, GAS_LIMIT, List.of(BigInteger.ONE), "10", seller));

        System.out.println("order succeeded: " + wallet.getStatusByHash(order.getTransferHash()));
        System.out.println("owner of ticket 1: " + data(merchant.ownerOf(asset, BigInteger.ONE)));
        System.out.println("owner of ticket 2: " + data(merchant.ownerOf(asset, BigInteger.TWO)));
        System.out.println("seller " + seller + " DMA: " + wallet.tokenBalance(seller, token));
        System.out.println("buyer  " + buyer + " DMA: " + wallet.tokenBalance(buyer, token));
    }

    /**
     * Turns a failed JsonResult into an IllegalStateException carrying its code and message, so
     * main needs no check after each step.
     */
    private static <T> T data(JsonResult<T> result) {
        if (!result.getSuccess()) {
            throw new IllegalStateException(result.getCode() + " " + result.getMsg());
        }
        return result.getData();
    }
}
