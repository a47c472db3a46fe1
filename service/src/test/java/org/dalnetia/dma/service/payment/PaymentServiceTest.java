/*
 * Runs PaymentService against three backends: ConnectorStub for billing records, an ElaNodeStub
 * that funds PAYER, and the local Ethereum node for TokenDMA. The static Config fields are pointed
 * at these before the singleton is fetched. Recharges only create orders, whose status changes
 * when the connector marks them paid. Exchanges move coins to Config's biz addresses and record an
 * order. Each test uses its own merchant string, so the row counts from orderList and exchangeList
 * don't depend on test order.
 */
package org.dalnetia.dma.service.payment;

import static org.dalnetia.dma.service.ChainSupport.*;
import static org.junit.Assert.*;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Map;

import org.dalnetia.dma.base.entity.ela.ElaAccount;
import org.dalnetia.dma.service.wallet.ElaWalletService;
import org.dalnetia.dma.stubs.ConnectorStub;
import org.dalnetia.dma.stubs.ElaNodeStub;
import org.dalnetia.dma.utility.dmaenum.Action;
import org.dalnetia.dma.utility.dmaenum.RechargeStatus;
import org.dalnetia.dma.utility.exception.ApiException;
import org.dalnetia.dma.utility.util.JsonResult;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Recharges and exchanges through the billing stand-in; ELA on the ELA node stand-in, TokenDMA on
 * ganache.
 */
public class PaymentServiceTest {

    private static final String NOTIFY = "http://127.0.0.1/notify";
    private static final ElaAccount PAYER = new ElaAccount("11".repeat(32));
    private static ConnectorStub connector;
    private static ElaNodeStub elaNode;
    private static PaymentService payment;

    @BeforeClass
    public static void start() throws Exception {
        connector = ConnectorStub.ensureStarted();
        // PAYER's address starts with 10 ELA on this node, which caps what elaToDma can send.
        elaNode = new ElaNodeStub(0, Map.of(PAYER.getAddress(), new BigDecimal("10")));
        // Config is static and is set before the first getInstance call, so the shared instance is
        // fetched only after these fields point at this node and this token.
        Config.elaNodeUrl = elaNode.getUrl();
        Config.ethNodeUrl = NODE_URL;
        Config.bizContractAddress = deployToken(KEY0);
        payment = PaymentService.getInstance();
    }

    @AfterClass
    public static void stop() {
        elaNode.stop();
    }

    /**
     * Fails with the result's own message when the call is unsuccessful; otherwise returns the
     * data cast to JSONObject.
     */
    private static JSONObject data(JsonResult result) {
        assertTrue(result.getMsg(), result.getSuccess());
        return (JSONObject) result.getData();
    }

    @Test
    public void rechargeStaysUnpaidUntilPaidAndIsListed() throws Exception {
        String serialNo = data(payment.rechargeELA("secret", "m-recharge", new BigDecimal("1.5"), "u1", PAYER.getAddress(),
                "r-1", NOTIFY, null)).getString("serialNo");
        data(payment.rechargeDMA("secret", "m-recharge", BigDecimal.TEN, "u2", ADDR1, "r-2", NOTIFY, null));
        // A new recharge stays WAIT_PAY, and only connector.markPaid moves it to PAY_SUCCESS.
        assertEquals(RechargeStatus.WAIT_PAY.getValue(), data(payment.orderInfo(serialNo)).getInteger("status"));
        connector.markPaid(serialNo);
        assertEquals(RechargeStatus.PAY_SUCCESS.getValue(), data(payment.orderInfo(serialNo)).getInteger("status"));

        // Filtered by user, the merchant has one order, the ELA one, shown as FIAT_TO_ELA;
        // unfiltered, it has both recharges.
        JSONObject user = data(payment.orderList(1, 10, "u1", "m-recharge"));
        assertEquals(1, user.getIntValue("totalRow"));
        assertEquals(Direction.FIAT_TO_ELA.name(), user.getJSONArray("list").getJSONObject(0).getString("side"));
        assertEquals(2, data(payment.orderList(1, 10, "m-recharge")).getIntValue("totalRow"));

        // An empty second argument is rejected with a thrown ApiException rather than an error
        // result.
        assertThrows(ApiException.class, () -> payment.rechargeDMA("secret", "", BigDecimal.TEN, "u2", ADDR1, "r-3", NOTIFY, null));
    }

    @Test
    public void exchangesSendTheCoinsAndAreRecorded() throws Exception {
        JSONObject elaToDma = data(payment.elaToDma("secret", "m-ex", PAYER.getPrivateKey(), new BigDecimal("2"), ADDR1, "e-1", "u-ela", NOTIFY));
        // The whole 2 ELA arrives at Config.bizElaToDmaAddress, whose balance on the fresh node
        // was zero before.
        assertEquals(0, new BigDecimal("2").compareTo(new BigDecimal(new ElaWalletService(elaNode.getUrl()).balance(Config.bizElaToDmaAddress))));
        JSONObject info = data(payment.exchangeInfo(elaToDma.getString("serialNo")));
        assertTrue(new ElaWalletService(elaNode.getUrl()).getStatusByHash(info.getString("txid")));
        assertEquals(Direction.ELA_TO_DMA.name(), info.getString("side"));

        JSONObject dmaToEla = data(payment.dmaToEla("secret", "m-ex", KEY0, new BigDecimal("5"), PAYER.getAddress(), "e-2", "u-dma", NOTIFY));
        // Likewise, the 5 tokens sent from KEY0 land at Config.bizDmaToElaAddress.
        assertEquals(0, new BigDecimal("5").compareTo(tokens(Config.bizContractAddress, Config.bizDmaToElaAddress)));
        info = data(payment.exchangeInfo(dmaToEla.getString("serialNo")));
        assertTrue(WALLET.getStatusByHash(info.getString("hash")));
        // The ELA address to be paid is stored with the order.
        assertEquals(PAYER.getAddress(), info.getString("address"));

        JSONObject user = data(payment.exchangeList(1, 10, "u-ela", "m-ex"));
        assertEquals(Direction.ELA_TO_DMA.name(), user.getJSONArray("list").getJSONObject(0).getString("side"));
        assertEquals(1, user.getIntValue("totalRow"));
        assertEquals(2, data(payment.exchangeList(1, 10, "m-ex")).getIntValue("totalRow"));

        // with the gateway down the coins still go: the error keeps the txid and the hash
        connector.stop();
        try {
            JsonResult down = payment.elaToDma("secret", "m-ex", PAYER.getPrivateKey(), BigDecimal.ONE, ADDR1, "e-5", "u-ela", NOTIFY);
            assertEquals(Action.RPC_ERROR.getCode(), down.getCode().intValue());
            assertTrue(new ElaWalletService(elaNode.getUrl()).getStatusByHash((String) down.getData()));
            down = payment.dmaToEla("secret", "m-ex", KEY0, BigDecimal.ONE, PAYER.getAddress(), "e-6", "u-dma", NOTIFY);
            assertTrue(WALLET.getStatusByHash((String) down.getData()));
            // Reading an order that does exist also fails with RPC_ERROR while the connector is
            // down.
            assertEquals(Action.RPC_ERROR.getCode(), payment.exchangeInfo(elaToDma.getString("serialNo")).getCode().intValue());
        } finally {
            connector.start();
        }
    }

    @Test
    public void exchangesRefuseTooLittleBalanceAndBadAddress() {
        JsonResult tooMuch = payment.elaToDma("secret", "m-bad", PAYER.getPrivateKey(), new BigDecimal("100"), ADDR1, "e-3", "u", NOTIFY);
        // 100 ELA is more than the 10 PAYER holds, so the exchange is refused as UNDERFINANCED.
        assertEquals(Action.UNDERFINANCED.getCode(), tooMuch.getCode().intValue());
        JsonResult badAddress = payment.dmaToEla("secret", "m-bad", KEY0, BigDecimal.ONE, "Enot-an-address", "e-4", "u", NOTIFY);
        assertEquals(Action.ELA_ADDRESS_ERROR.getCode(), badAddress.getCode().intValue());
        // Refused exchanges leave no record under their merchant string.
        assertEquals(0, data(payment.exchangeList(1, 10, "m-bad")).getIntValue("totalRow"));
    }
}
