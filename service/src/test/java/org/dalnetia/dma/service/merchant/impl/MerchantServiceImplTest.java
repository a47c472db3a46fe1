/*
 * Tests the merchant service's chain calls on a local node. deploy returns an asset contract and a
 * platform contract, mint gives tokens 1 to 3 to ADDR0, and onSales, offSales and createOrder move
 * listings, tokens and payment. deployAndMint funds account 1 with 100 TokenDMA and sets up one
 * asset that all tests share. The order test checks how the payment is split between the seller
 * and Config.platformWalletAddress.
 */
package org.dalnetia.dma.service.merchant.impl;

import static org.dalnetia.dma.service.ChainSupport.*;
import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.dalnetia.dma.base.util.HdSupport.MnemonicType;
import org.dalnetia.dma.service.conf.Config;
import org.dalnetia.dma.utility.dmaenum.Action;
import org.dalnetia.dma.utility.dto.PlatFormApproveInfo;
import org.dalnetia.dma.utility.util.JsonResult;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The merchant's chain calls on ganache: account 0 sells, account 1 buys with TokenDMA.
 */
public class MerchantServiceImplTest {

    /**
     * The owner that getApproveInfo reports for a token after offSales revokes its listing.
     */
    private static final String ZERO = "0x0000000000000000000000000000000000000000";
    private static String token;
    private static MerchantServiceImpl merchant;
    private static String asset;
    private static String platform;

    @BeforeClass
    public static void deployAndMint() throws Exception {
        token = deployToken(KEY0);
        WALLET.tokenTransfer(token, KEY0, ADDR1, new BigDecimal("100"), GAS_PRICE, GAS_LIMIT);
        merchant = new MerchantServiceImpl("ETH", NODE_URL, token);
        MerchantServiceImpl.DeployResult deployed = merchant.deploy(KEY0, GAS_PRICE, GAS_LIMIT, "Ticket", "TKT", "{}").getData();
        asset = deployed.getContractAddress();
        platform = deployed.getPlatformAddress();
        JsonResult<String> mint = merchant.mint(asset, KEY0, GAS_PRICE, GAS_LIMIT, ADDR0, "seat", ids(1, 2, 3), true, true);
        assertTrue(WALLET.getStatusByHash(mint.getData()));
    }


    @Test
    public void deployGivesBothContractsAndRefusesAnEmptyAccount() {
        assertTrue(WALLET.checkAddr(asset) && WALLET.checkAddr(platform));
        String empty = WALLET.create(MnemonicType.ENGLISH).getPrivateKey();
        JsonResult<?> res = merchant.deploy(empty, GAS_PRICE, GAS_LIMIT, "Ticket", "TKT", "{}");
        assertFalse(res.getSuccess());
        assertEquals(Action.GAS_UNDERFINANCED.getCode(), res.getCode().intValue());
    }

    @Test
    public void mintedTokensReadBackWithOwnerOfAndTokenIds() {
        // containsAll instead of equals, because token 3 may already belong to account 1 after the
        // order test.
        assertTrue(merchant.tokenIds(asset, ADDR0).getData().containsAll(ids(1, 2)));
        assertEquals(ADDR0, merchant.ownerOf(asset, BigInteger.TWO).getData());
        // Token 10 was never minted, so ownerOf replies with TRANS_ERROR instead of throwing.
        assertEquals(Action.TRANS_ERROR.getCode(), merchant.ownerOf(asset, BigInteger.TEN).getCode().intValue());
    }

    @Test
    public void onSalesListsAndOffSalesRevokes() {
        // The price 2.5 is read back by getApproveInfo as the text "2.5".
        assertTrue(merchant.onSales(asset, platform, KEY0, GAS_PRICE, GAS_LIMIT, ids(1), new BigDecimal("2.5"), ADDR0).getSuccess());
        PlatFormApproveInfo info = merchant.getApproveInfo(platform, BigInteger.ONE).getData();
        assertEquals(ADDR0, info.getOwner());
        assertEquals("2.5", info.getValue());

        assertTrue(merchant.offSales(platform, KEY0, GAS_PRICE, GAS_LIMIT, ids(1)).getSuccess());
        assertEquals(ZERO, merchant.getApproveInfo(platform, BigInteger.ONE).getData().getOwner());
    }

    @Test
    public void createOrderPaysSellerAndPlatformFee() throws Exception {
        merchant.onSales(asset, platform, KEY0, GAS_PRICE, GAS_LIMIT, ids(3), new BigDecimal("10"), ADDR0);
        BigDecimal seller = tokens(token, ADDR0), buyer = tokens(token, ADDR1);
        // The platform wallet's balance before the sale, to measure the fee it receives.
        BigDecimal wallet = tokens(token, Config.platformWalletAddress);

        // The price here is the string "10", where the charge activity's createOrder takes a
        // BigDecimal.
        MerchantServiceImpl.OrderResult order = merchant.createOrder(platform, KEY1, GAS_PRICE, GAS_LIMIT, ids(3), "10", ADDR0).getData();
        assertTrue(WALLET.getStatusByHash(order.getTransferHash()));
        assertEquals(ADDR1, merchant.ownerOf(asset, BigInteger.valueOf(3)).getData());
        assertEquals(ids(3), merchant.tokenIds(asset, ADDR1).getData());
        // first sale: Config.firstExpenses (50) per thousand of 10 goes to the platform wallet
        BigDecimal fee = new BigDecimal("10").multiply(new BigDecimal(Config.firstExpenses)).movePointLeft(3);
        assertEquals(0, tokens(token, Config.platformWalletAddress).subtract(wallet).compareTo(fee));
        assertEquals(0, tokens(token, ADDR0).subtract(seller).compareTo(BigDecimal.TEN.subtract(fee)));
        assertEquals(0, buyer.subtract(tokens(token, ADDR1)).compareTo(BigDecimal.TEN));
    }
}
