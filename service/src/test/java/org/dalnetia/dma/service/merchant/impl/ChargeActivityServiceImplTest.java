/*
 * Tests the charge activity service on a local chain. Account 0 deploys an asset contract with its
 * activity contract, mints tokens 1 to 3 and lists them, and account 1 buys with TokenDMA.
 * deployAndMint funds account 1 with 100 tokens and builds one shared asset and activity pair.
 * noOrderAfterEndActivity deploys its own pair so that ending it leaves the other tests untouched.
 */
package org.dalnetia.dma.service.merchant.impl;

import static org.dalnetia.dma.service.ChainSupport.*;
import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.dalnetia.dma.base.util.HdSupport.MnemonicType;
import org.dalnetia.dma.service.assetManagement.ticket.impl.AssetServiceImpl;
import org.dalnetia.dma.utility.dmaenum.Action;
import org.dalnetia.dma.utility.dto.ApproveInfo;
import org.dalnetia.dma.utility.util.JsonResult;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A charge activity on ganache: account 0 runs it and sells, account 1 buys with TokenDMA.
 */
public class ChargeActivityServiceImplTest {

    private static final AssetServiceImpl ASSETS = new AssetServiceImpl(NODE_URL);
    private static String token;
    private static ChargeActivityServiceImpl service;
    private static String asset;
    private static String activity;

    @BeforeClass
    public static void deployAndMint() throws Exception {
        token = deployToken(KEY0);
        WALLET.tokenTransfer(token, KEY0, ADDR1, new BigDecimal("100"), GAS_PRICE, GAS_LIMIT);
        service = new ChargeActivityServiceImpl("ETH", NODE_URL, token);
        ChargeActivityServiceImpl.DeployResult deployed = deploy();
        asset = deployed.getContractAddress();
        activity = deployed.getChargeActivityAddress();
    }

    /** A new asset and activity open for an hour, with tokens 1..3 minted to the seller. */
    private static ChargeActivityServiceImpl.DeployResult deploy() throws Exception {
        // Unix time in seconds one hour from now, the activity's closing time.
        long endTime = System.currentTimeMillis() / 1000 + 3600;
        ChargeActivityServiceImpl.DeployResult deployed = service.deploy(KEY0, GAS_PRICE, GAS_LIMIT, "Entry", "ENT", "{}", endTime).getData();
        // mint returns the transaction hash as its data, and its status must be true or setup
        // stops.
        JsonResult<String> mint = service.mint(deployed.getContractAddress(), KEY0, GAS_PRICE, GAS_LIMIT, ADDR0, "entry", ids(1, 2, 3), true, true);
        assertTrue(WALLET.getStatusByHash(mint.getData()));
        return deployed;
    }


    @Test
    public void deployRefusesAnEmptyAccount() {
        String empty = WALLET.create(MnemonicType.ENGLISH).getPrivateKey();
        // With an unfunded key the reply is GAS_UNDERFINANCED, whatever the zero end time.
        JsonResult<?> res = service.deploy(empty, GAS_PRICE, GAS_LIMIT, "Entry", "ENT", "{}", 0L);
        assertEquals(Action.GAS_UNDERFINANCED.getCode(), res.getCode().intValue());
    }

    @Test
    public void onSalesListsAndOffSalesRevokes() {
        assertTrue(service.onSales(asset, activity, KEY0, GAS_PRICE, GAS_LIMIT, ids(1), new BigDecimal("5"), ADDR0).getSuccess());
        ApproveInfo info = service.getApproveInfo(activity, BigInteger.ONE).getData();
        assertEquals(ADDR0, info.getOwner());
        // The approve info gives the listing price as the text "5", and after offSales the value
        // reads "0".
        assertEquals("5", info.getValue());

        assertTrue(service.offSales(activity, KEY0, GAS_PRICE, GAS_LIMIT, ids(1)).getSuccess());
        assertEquals("0", service.getApproveInfo(activity, BigInteger.ONE).getData().getValue());
    }

    @Test
    public void createOrderPaysTheSellerAndMovesTheTokens() throws Exception {
        // Tokens 2 and 3 go on sale at 5 each, so the order below pays 10 for both.
        service.onSales(asset, activity, KEY0, GAS_PRICE, GAS_LIMIT, ids(2, 3), new BigDecimal("5"), ADDR0);
        // Balances are taken before the order so the differences below measure this sale alone.
        BigDecimal seller = tokens(token, ADDR0), buyer = tokens(token, ADDR1);

        ChargeActivityServiceImpl.OrderResult order = service.createOrder(activity, KEY1, GAS_PRICE, GAS_LIMIT, ids(2, 3), BigDecimal.TEN, ADDR0).getData();
        assertTrue(WALLET.getStatusByHash(order.getTransferHash()));
        assertEquals(ids(2, 3), ASSETS.tokenIds(asset, ADDR1));
        // The seller gains exactly 10 and the buyer loses exactly 10, so no fee is taken here,
        // unlike the merchant platform's first sale.
        assertEquals(0, tokens(token, ADDR0).subtract(seller).compareTo(BigDecimal.TEN));
        assertEquals(0, buyer.subtract(tokens(token, ADDR1)).compareTo(BigDecimal.TEN));
    }

    @Test
    public void noOrderAfterEndActivity() throws Exception {
        ChargeActivityServiceImpl.DeployResult ended = deploy();
        service.onSales(ended.getContractAddress(), ended.getChargeActivityAddress(), KEY0, GAS_PRICE, GAS_LIMIT, ids(1), BigDecimal.ONE, ADDR0);
        // Ending the activity is a transaction of its own and must succeed before the order is
        // tried.
        assertTrue(WALLET.getStatusByHash(service.endActivity(ended.getChargeActivityAddress(), KEY0, GAS_PRICE, GAS_LIMIT).getData()));

        ChargeActivityServiceImpl.OrderResult order = service.createOrder(ended.getChargeActivityAddress(), KEY1, GAS_PRICE, GAS_LIMIT, ids(1), BigDecimal.ONE, ADDR0).getData();
        // createOrder still gives a transfer hash, but its status is false, and token 1 stays with
        // ADDR0.
        assertFalse(WALLET.getStatusByHash(order.getTransferHash()));
        assertEquals(ADDR0, ASSETS.ownerOf(ended.getContractAddress(), BigInteger.ONE));
    }
}
