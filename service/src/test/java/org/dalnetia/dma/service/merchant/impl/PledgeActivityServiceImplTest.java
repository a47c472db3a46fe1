/*
 * Drives PledgeActivityServiceImpl end to end on a local Ethereum node. deployAndMint deploys one
 * token and one asset-plus-activity pair, with tickets 1 to 4 minted to ADDR0, and every test
 * shares them. Each test works on its own ticket id (1 for listing, 2 to 4 for pledges) or on a
 * fresh deployment, so results don't depend on JUnit's test order. Balances are snapshotted before
 * an action and compared after with compareTo, because BigDecimal.equals would also compare scale.
 * A chain call's success is judged by WALLET.getStatusByHash on the returned transaction hash, not
 * only by the JsonResult flag.
 */
package org.dalnetia.dma.service.merchant.impl;

import static org.dalnetia.dma.service.ChainSupport.*;
import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.dalnetia.dma.base.util.HdSupport.MnemonicType;
import org.dalnetia.dma.base.util.contract.NFTokenDMA;
import org.dalnetia.dma.service.assetManagement.ticket.impl.AssetServiceImpl;
import org.dalnetia.dma.utility.dmaenum.Action;
import org.dalnetia.dma.utility.dto.ApproveInfo;
import org.dalnetia.dma.utility.util.JsonResult;
import org.junit.BeforeClass;
import org.junit.Test;
import org.web3j.crypto.Credentials;

/**
 * A pledge activity on ganache: account 0 runs it and sells the tickets, account 1 pledges
 * TokenDMA for them; the pledge comes back on verify (to the holder) or on refund (with the ticket).
 */
public class PledgeActivityServiceImplTest {

    /**
     * Used only to read ticket ownership through ownerOf.
     */
    private static final AssetServiceImpl ASSETS = new AssetServiceImpl(NODE_URL);
    private static String token;
    private static PledgeActivityServiceImpl service;
    private static String asset;
    private static String activity;

    @BeforeClass
    public static void deployAndMint() throws Exception {
        token = deployToken(KEY0);
        // Gives ADDR1 100 tokens to pledge with; the three pledges below spend 15 of them.
        WALLET.tokenTransfer(token, KEY0, ADDR1, new BigDecimal("100"), GAS_PRICE, GAS_LIMIT);
        // The service is bound to the token whose balances the pledge tests track.
        service = new PledgeActivityServiceImpl("ETH", NODE_URL, token);
        PledgeActivityServiceImpl.DeployResult deployed = deploy();
        asset = deployed.getContractAddress();
        activity = deployed.getPledgeActivityAddress();
    }

    /** A new asset and activity open for an hour, with tickets 1..4 minted to the seller. */
    private static PledgeActivityServiceImpl.DeployResult deploy() throws Exception {
        // endTime is in Unix seconds, hence the division of the millisecond clock; adding 3600
        // keeps the activity open for an hour, far longer than the tests run.
        long endTime = System.currentTimeMillis() / 1000 + 3600;
        PledgeActivityServiceImpl.DeployResult deployed = service.deploy(KEY0, GAS_PRICE, GAS_LIMIT, "Pass", "PAS", "{}", endTime).getData();
        // Minting to ADDR0 makes account 0 the owner of every ticket. The mint hash is checked so
        // that a failed mint stops the setup instead of breaking later tests in unclear ways.
        JsonResult<String> mint = service.mint(deployed.getContractAddress(), KEY0, GAS_PRICE, GAS_LIMIT, ADDR0, "pass", ids(1, 2, 3, 4), true, true);
        assertTrue(WALLET.getStatusByHash(mint.getData()));
        return deployed;
    }


    /** Lists the ticket at 5 and has account 1 pledge 5 for it. */
    private static void pledge(long id) throws Exception {
        // The listing's own result is not asserted here; only the order's transfer transaction is.
        service.onSales(asset, activity, KEY0, GAS_PRICE, GAS_LIMIT, ids(id), new BigDecimal("5"), ADDR0);
        // KEY1 signs the order, so ADDR1 pays; the price matches the listed 5 and ADDR0 is named
        // as the seller.
        PledgeActivityServiceImpl.OrderResult order = service.createOrder(activity, KEY1, GAS_PRICE, GAS_LIMIT, BigInteger.valueOf(id), new BigDecimal("5"), ADDR0).getData();
        assertTrue(WALLET.getStatusByHash(order.getTransferHash()));
    }

    @Test
    public void deployRefusesAnEmptyAccount() {
        // A freshly generated key holds no ether on this node, so deploy is expected to answer
        // GAS_UNDERFINANCED.
        String empty = WALLET.create(MnemonicType.ENGLISH).getPrivateKey();
        JsonResult<?> res = service.deploy(empty, GAS_PRICE, GAS_LIMIT, "Pass", "PAS", "{}", 0L);
        assertEquals(Action.GAS_UNDERFINANCED.getCode(), res.getCode().intValue());
    }

    @Test
    public void onSalesListsAndOffSalesRevokes() {
        assertTrue(service.onSales(asset, activity, KEY0, GAS_PRICE, GAS_LIMIT, ids(1), new BigDecimal("5"), ADDR0).getSuccess());
        ApproveInfo info = service.getApproveInfo(activity, BigInteger.ONE).getData();
        assertEquals(ADDR0, info.getOwner());
        // getApproveInfo reports the listed price as a plain string: "5" here and "0" after
        // offSales.
        assertEquals("5", info.getValue());

        assertTrue(service.offSales(activity, KEY0, GAS_PRICE, GAS_LIMIT, ids(1)).getSuccess());
        // Revoking shows up as the listed value dropping to "0", not as the approve info
        // disappearing.
        assertEquals("0", service.getApproveInfo(activity, BigInteger.ONE).getData().getValue());
    }

    @Test
    public void createOrderPledgesIntoTheActivity() throws Exception {
        // The activity's own address holds tokens, so its balance is snapshotted along with the
        // seller's and the buyer's.
        BigDecimal seller = tokens(token, ADDR0), buyer = tokens(token, ADDR1), held = tokens(token, activity);
        pledge(2);
        // After createOrder the ticket already belongs to the buyer, while the payment stays in
        // the activity.
        assertEquals(ADDR1, ASSETS.ownerOf(asset, BigInteger.TWO));
        // The buyer's balance fell by exactly 5; on a first pledge, for example, 100 before and 95
        // after.
        assertEquals(0, buyer.subtract(tokens(token, ADDR1)).compareTo(new BigDecimal("5")));
        assertEquals(0, tokens(token, activity).subtract(held).compareTo(new BigDecimal("5")));
        // The seller receives nothing on pledge, because the 5 tokens stay with the activity until
        // verify or refund.
        assertEquals(0, tokens(token, ADDR0).compareTo(seller));
    }

    @Test
    public void verifyPaysThePledgeToTheHolder() throws Exception {
        BigDecimal buyer = tokens(token, ADDR1);
        pledge(3);
        // only the activity's deployer verifies
        assertFalse(WALLET.getStatusByHash(service.verify(activity, KEY1, GAS_PRICE, GAS_LIMIT, BigInteger.valueOf(3), ADDR1).getData()));
        assertTrue(WALLET.getStatusByHash(service.verify(activity, KEY0, GAS_PRICE, GAS_LIMIT, BigInteger.valueOf(3), ADDR1).getData()));
        // ADDR1 is back to its balance from before pledge(3): the 5 held by the activity were paid
        // to the holder.
        assertEquals(0, tokens(token, ADDR1).compareTo(buyer));
        assertEquals(ADDR1, ASSETS.ownerOf(asset, BigInteger.valueOf(3)));
    }

    @Test
    public void refundGivesBackThePledgeAndTheTicket() throws Exception {
        BigDecimal buyer = tokens(token, ADDR1);
        pledge(4);
        // the pledger hands the ticket back by approving the activity for it
        NFTokenDMA.load(asset, WEB3J, Credentials.create(KEY1), GAS_PRICE, GAS_LIMIT).approve(activity, BigInteger.valueOf(4)).send();
        // The refund is sent by the activity's deployer, KEY0, not by the pledger.
        assertTrue(WALLET.getStatusByHash(service.refund(activity, KEY0, GAS_PRICE, GAS_LIMIT, BigInteger.valueOf(4)).getData()));
        assertEquals(0, tokens(token, ADDR1).compareTo(buyer));
        // The ticket returns to the seller, and the check above shows the buyer's 5 tokens came
        // back.
        assertEquals(ADDR0, ASSETS.ownerOf(asset, BigInteger.valueOf(4)));
    }

    @Test
    public void noPledgeAfterEndActivity() throws Exception {
        // A separate deployment, so ending it cannot affect the shared activity that the other
        // tests pledge into.
        PledgeActivityServiceImpl.DeployResult ended = deploy();
        service.onSales(ended.getContractAddress(), ended.getPledgeActivityAddress(), KEY0, GAS_PRICE, GAS_LIMIT, ids(1), BigDecimal.ONE, ADDR0);
        assertTrue(WALLET.getStatusByHash(service.endActivity(ended.getPledgeActivityAddress(), KEY0, GAS_PRICE, GAS_LIMIT).getData()));

        PledgeActivityServiceImpl.OrderResult order = service.createOrder(ended.getPledgeActivityAddress(), KEY1, GAS_PRICE, GAS_LIMIT, BigInteger.ONE, BigDecimal.ONE, ADDR0).getData();
        // The order still returns a transfer hash, but that transaction fails and ticket 1 stays
        // with ADDR0.
        assertFalse(WALLET.getStatusByHash(order.getTransferHash()));
        assertEquals(ADDR0, ASSETS.ownerOf(ended.getContractAddress(), BigInteger.ONE));
    }
}
