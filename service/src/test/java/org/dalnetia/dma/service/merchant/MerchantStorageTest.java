/*
 * Runs the merchant service's calls that act on a local chain and also record their results with
 * the connector. deployAndMint runs once: it funds account 3 with 100 TokenDMA from account 0,
 * then account 2 deploys an asset and platform contract and mints tokens 1 to 3. The tests read
 * the records back through myContract, shelfRecords, shelfRecordsDetails and the order queries.
 * All tests share this chain state, so token 3 changes hands in the order test while the shelf
 * test lists tokens 1 and 2.
 */
package org.dalnetia.dma.service.merchant;

import static org.dalnetia.dma.service.ChainSupport.*;
import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.dalnetia.dma.base.entity.eth.EthAccount;
import org.dalnetia.dma.base.util.HdSupport.MnemonicType;
import org.dalnetia.dma.service.merchant.impl.MerchantServiceImpl;
import org.dalnetia.dma.stubs.ConnectorStub;
import org.dalnetia.dma.utility.dmaenum.Action;
import org.dalnetia.dma.utility.dmaenum.ShelfStatus;
import org.dalnetia.dma.utility.dmaenum.ShelfType;
import org.dalnetia.dma.utility.entity.Asset;
import org.dalnetia.dma.utility.entity.Contract;
import org.dalnetia.dma.utility.entity.OrderInfo;
import org.dalnetia.dma.utility.entity.ShelfRecords;
import org.dalnetia.dma.utility.entity.ShelfRecordsDetails;
import org.dalnetia.dma.utility.util.JsonResult;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The merchant's *AndStorage calls on ganache with the connector stand-in: account 2 deploys,
 * mints and sells, account 3 buys with TokenDMA.
 */
public class MerchantStorageTest {

    private static MerchantServiceImpl merchant;
    private static Contract contract;
    private static List<Asset> assets;

    @BeforeClass
    public static void deployAndMint() throws Exception {
        ConnectorStub.ensureStarted();
        // deployToken gives the whole supply to account 0, which then sends 100 tokens to the
        // buyer, account 3.
        String token = deployToken(KEY0);
        WALLET.tokenTransfer(token, KEY0, ADDR3, new BigDecimal("100"), GAS_PRICE, GAS_LIMIT);
        merchant = new MerchantServiceImpl("ETH", NODE_URL, token);
        Contract c = new Contract();
        c.setName("Ticket");
        c.setSymbol("TKT");
        c.setMetaData("{}");
        c.setGasPrice(GAS_PRICE);
        c.setGasLimit(GAS_LIMIT);
        contract = merchant.deployAndStorage(c, KEY2).getData();
        // Token ids 1 to 3 are minted to ADDR2 with the flags true and false; the mint test later
        // reads canBurn as false.
        assets = merchant.mintAndStorage(contract.getAddress(), contract.getPlatformAddress(), KEY2, GAS_PRICE, GAS_LIMIT,
                ADDR2, "seat", ids(1, 2, 3), true, false, "http://127.0.0.1/notify").getData();
    }


    /**
     * Maps each element with a getter so assertions can compare lists of single fields by equals.
     */
    private static <T> List<Object> map(List<T> list, java.util.function.Function<T, Object> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    @Test
    public void deployAndStorageIsListedByMyContract() {
        assertEquals(ADDR2, contract.getOwner());
        assertEquals(NODE_URL, contract.getNodeUrl());
        assertTrue(WALLET.checkAddr(contract.getAddress()) && WALLET.checkAddr(contract.getPlatformAddress()));
        List<Contract> mine = merchant.myContract(ADDR2).getData();
        assertTrue(map(mine, Contract::getAddress).contains(contract.getAddress()));

        // a failed deployment is passed on and nothing is stored
        String empty = WALLET.create(MnemonicType.ENGLISH).getPrivateKey();
        // An empty Contract still gets GAS_UNDERFINANCED, because the new key's account holds no
        // ether.
        JsonResult<Contract> failed = merchant.deployAndStorage(new Contract(), empty);
        assertEquals(Action.GAS_UNDERFINANCED.getCode(), failed.getCode().intValue());
        // EthAccount derives the address from the same key, so the lookup is for the account that
        // failed to deploy.
        assertTrue(merchant.myContract(new EthAccount(empty).getAddress()).getData().isEmpty());
    }

    @Test
    public void mintAndStorageSavesOneAssetATokenId() throws Exception {
        // One Asset is stored per minted token id, in mint order.
        assertEquals(Arrays.asList("1", "2", "3"), map(assets, a -> a.getTokenId().toString()));
        Asset first = assets.get(0);
        assertEquals(ADDR2, first.getOwner());
        assertEquals("ETH", first.getChainType());
        assertFalse(first.getCanBurn());
        // A true status for the mint transaction hash means the mint succeeded on chain; an order
        // on an ended activity reads false.
        assertTrue(WALLET.getStatusByHash(first.getMintTxId()));
        assertEquals(ADDR2, merchant.ownerOf(contract.getAddress(), BigInteger.ONE).getData());
    }

    @Test
    public void onAndOffSalesAndStorageShowInShelfRecordsAndDetails() throws Exception {
        ShelfRecords on = shelf();
        on.setPrice(new BigDecimal("2"));
        // Listing tokens 1 and 2 at price 2 stores a record in PENDING status that carries the
        // approve transaction hash.
        ShelfRecords onSaved = merchant.onSalesAndStorage(on, ids(1, 2), KEY2, GAS_PRICE, GAS_LIMIT, null).getData();
        assertEquals(ShelfStatus.PENDING.intValue(), onSaved.getStatus().intValue());
        assertTrue(WALLET.getStatusByHash(onSaved.getSaveApproveTxId()));
        // Taking token 2 off sale writes a second shelf record with the revoke transaction; token
        // 1 stays listed, owned by ADDR2.
        ShelfRecords offSaved = merchant.offSalesAndStorage(shelf(), ids(2), KEY2, GAS_PRICE, GAS_LIMIT, null).getData();
        assertTrue(WALLET.getStatusByHash(offSaved.getRevokeTxId()));
        assertEquals(ADDR2, merchant.getApproveInfo(contract.getPlatformAddress(), BigInteger.ONE).getData().getOwner());

        String asset = contract.getAddress();
        // An ON_SALE filter returns only the on-sale record, while a null type returns both
        // records.
        assertEquals(Arrays.asList(onSaved.getSerialNo()), map(merchant.shelfRecords(asset, ADDR2, ShelfType.ON_SALE).getData(), ShelfRecords::getSerialNo));
        assertEquals(2, merchant.shelfRecords(asset, ADDR2, null).getData().size());
        List<ShelfRecordsDetails> onDetails = merchant.shelfRecordsDetails(ADDR2, asset, ShelfType.ON_SALE, onSaved.getSerialNo()).getData();
        assertEquals(ids(1, 2), map(onDetails, ShelfRecordsDetails::getTokenId));
        // The details of the off-sale record hold only token 2, typed OFF_SALE even though the
        // query type was null.
        List<ShelfRecordsDetails> offDetails = merchant.shelfRecordsDetails(ADDR2, asset, null, offSaved.getSerialNo()).getData();
        assertEquals(ids(2), map(offDetails, ShelfRecordsDetails::getTokenId));
        assertEquals(ShelfType.OFF_SALE.intValue(), offDetails.get(0).getType().intValue());
    }

    /**
     * Builds a shelf record owned by ADDR2 on the deployed contract pair; callers add a price or
     * other fields as needed.
     */
    private static ShelfRecords shelf() {
        ShelfRecords shelf = new ShelfRecords();
        shelf.setOwner(ADDR2);
        shelf.setContractAddress(contract.getAddress());
        shelf.setPlatformAddress(contract.getPlatformAddress());
        return shelf;
    }

    @Test
    public void createOrderAndStorageShowsInOrderQueries() throws Exception {
        // Token 3 must be on sale at 10 before account 3 can buy it.
        merchant.onSales(contract.getAddress(), contract.getPlatformAddress(), KEY2, GAS_PRICE, GAS_LIMIT, ids(3), BigDecimal.TEN, ADDR2);
        OrderInfo order = new OrderInfo();
        order.setPlatformAddress(contract.getPlatformAddress());
        order.setPrice(BigDecimal.TEN);
        order.setOwner(ADDR2);
        // Account 3 signs and pays, and the stored order carries the transfer transaction hash.
        OrderInfo saved = merchant.createOrderAndStorage(order, ids(3), KEY3, GAS_PRICE, GAS_LIMIT, null).getData();
        assertTrue(WALLET.getStatusByHash(saved.getTransTxId()));
        assertEquals(ADDR3, merchant.ownerOf(contract.getAddress(), BigInteger.valueOf(3)).getData());

        OrderInfo info = merchant.orderInfo(saved.getOrderNo()).getData();
        assertEquals(ADDR3, info.getToOwner());
        assertEquals(1, info.getQuantity().intValue());
        // compareTo ignores scale, so a stored price of 10.00 still matches TEN.
        assertEquals(0, BigDecimal.TEN.compareTo(info.getPrice()));
        OrderInfo byBuyer = new OrderInfo();
        byBuyer.setToOwner(ADDR3);
        assertTrue(map(merchant.orderInfoList(byBuyer).getData(), OrderInfo::getOrderNo).contains(saved.getOrderNo()));
        assertEquals(ids(3), map(merchant.orderInfoDetails(saved.getOrderNo()).getData(), d -> d.getTokenId()));
        // A null order number gives a null reply, not a JsonResult.
        assertNull(merchant.orderInfo(null));

        // with the connector down the order still goes through, and the reply is an RPC_ERROR
        merchant.onSales(contract.getAddress(), contract.getPlatformAddress(), KEY3, GAS_PRICE, GAS_LIMIT, ids(3), BigDecimal.ONE, ADDR3);
        OrderInfo again = new OrderInfo();
        again.setPlatformAddress(contract.getPlatformAddress());
        again.setPrice(BigDecimal.ONE);
        again.setOwner(ADDR3);
        ConnectorStub connector = ConnectorStub.ensureStarted();
        connector.stop();
        try {
            // Account 2 buys token 3 back from account 3 at price 1 while the connector is
            // stopped.
            assertEquals(Action.RPC_ERROR.getCode(), merchant.createOrderAndStorage(again, ids(3), KEY2, GAS_PRICE, GAS_LIMIT, null).getCode().intValue());
        } finally {
            connector.start();
        }
        // After the restart, ADDR2 owns token 3, which confirms the chain transfer despite the
        // RPC_ERROR reply.
        assertEquals(ADDR2, merchant.ownerOf(contract.getAddress(), BigInteger.valueOf(3)).getData());
    }
}
