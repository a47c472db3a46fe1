/*
 * Calls the DMA connector's payment endpoints for a merchant. Recharges put a Direction side into
 * the parameters and go through recharge, which adds the shared fields, signs them with the
 * merchant secret and sends a GET. The two exchanges first check balances and addresses through
 * the wallet services, then make the on-chain transfer and hand its txid or hash to exchange,
 * which signs the parameters and sends a POST. The query methods send GETs, and every reply is
 * turned into a JsonResult by getJsonResult.
 */
package org.dalnetia.dma.service.payment;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.dalnetia.dma.base.util.BigDecimalUtils;
import org.dalnetia.dma.service.utility.HttpUtils;
import org.dalnetia.dma.service.utility.SignUtils;
import org.dalnetia.dma.service.wallet.ElaWalletService;
import org.dalnetia.dma.service.wallet.EthWalletService;
import org.dalnetia.dma.utility.dmaenum.Action;
import org.dalnetia.dma.utility.util.JsonResult;
import org.dalnetia.dma.utility.util.ObjectUtils;
import org.dalnetia.dma.utility.util.StringUtils;

/**
 * 支付服务
 */
public class PaymentService {

    /**
     * Created by the first getInstance call, which then keeps returning the same object.
     */
    static PaymentService instance;

    /**
     * 获取PaymentService实例
     *
     * @return
     */
    public static PaymentService getInstance() {
        if (instance == null) {
            instance = new PaymentService();
        }
        return instance;
    }

    /**
     * Both wallet services are built when the instance is created, using the node URLs in the
     * payment Config.
     */
    private ElaWalletService elaWalletService = new ElaWalletService(Config.elaNodeUrl);

    private EthWalletService ethWalletService = new EthWalletService(Config.ethNodeUrl);

    /**
     * 充值ELA
     *
     * @param secret      秘钥
     * @param merchantId  商户ID
     * @param amount      充值金额
     * @param userId      用户ID
     * @param elaAddress  ELA地址
     * @param orderNo     商户充值单号
     * @param notifyURL   商户服务器回调地址
     * @param callbackURL 商户客户端回调地址
     * @return
     * @throws Exception
     */
    public JsonResult rechargeELA(String secret, String merchantId, BigDecimal amount, String userId, String elaAddress, String orderNo, String notifyURL, String callbackURL) throws Exception {

        Map<String, Object> params = new HashMap<>();

        // The side value is the only thing that separates an ELA recharge from a DMA one; the rest
        // is shared in recharge.
        params.put("side", Direction.FIAT_TO_ELA.name());

        return recharge(params, secret, merchantId, amount, userId, elaAddress, orderNo, notifyURL, callbackURL);
    }

    /**
     * 充值DMA
     *
     * @param secret      秘钥
     * @param merchantId  商户ID
     * @param amount      充值金额
     * @param userId      用户ID
     * @param ethAddress  ETH地址
     * @param orderNo     商户充值单号
     * @param notifyURL   商户服务器回调地址
     * @param callbackURL 商户客户端回调地址
     * @return
     * @throws Exception
     */
    public JsonResult rechargeDMA(String secret, String merchantId, BigDecimal amount, String userId, String ethAddress, String orderNo, String notifyURL, String callbackURL) throws Exception {

        Map<String, Object> params = new HashMap<>();

        params.put("side", Direction.FIAT_TO_DMA.name());

        return recharge(params, secret, merchantId, amount, userId, ethAddress, orderNo, notifyURL, callbackURL);
    }

    /**
     * 支付充值统一调用方法
     *
     * @param params      方法参数
     * @param secret      秘钥
     * @param merchantId  商户ID
     * @param amount      充值金额
     * @param userId      用户ID
     * @param address     ETH/ELA地址
     * @param orderNo     商户充值单号
     * @param notifyURL   商户服务器回调地址
     * @param callbackURL 商户客户端回调地址
     * @return
     * @throws Exception
     */
    private JsonResult recharge(Map<String, Object> params, String secret, String merchantId, BigDecimal amount, String userId, String address, String orderNo, String notifyURL, String callbackURL) throws Exception {

        //参数检查
        ObjectUtils.checkEmpty(new Object[]{secret, merchantId, amount, address, orderNo, notifyURL});

        // userId and callbackURL are not in the empty check above, so either one may be null and
        // is still put into the signed parameters.
        params.put("merchantId", merchantId);

        // The timestamp is in whole seconds: 12345678 ms divided by 1000 gives 12345.
        params.put("timestamp", new Date().getTime() / 1000);

        params.put("amount", amount);

        params.put("userId", userId);

        params.put("orderNo", orderNo);

        params.put("address", address);

        params.put("notifyUrl", notifyURL);

        params.put("callbackUrl", callbackURL);

        // The signature covers every field put so far and is added only afterwards, so any field
        // added after this line is not covered by it.
        String sign = SignUtils.md5(params, secret);

        params.put("sign", sign);

        String url = org.dalnetia.dma.service.conf.Config.DMAConnector.Payment.recharge;

        String result = HttpUtils.get(url, params);

        return getJsonResult(result);
    }

    /**
     * 支付ELA转换为DMA方法
     *
     * @param secret       秘钥
     * @param merchantId   商户ID
     * @param privateKey   ELA转账私钥
     * @param amount       兑换金额
     * @param ethAddress   ETH地址
     * @param orderNo      商户兑换单号
     * @param userId       用户ID
     * @param notifyURL    商户服务器回调地址
     * @return
     */
    public JsonResult elaToDma(String secret, String merchantId, String privateKey, BigDecimal amount, String ethAddress, String orderNo, String userId, String notifyURL) {

        //查询钱包详情
        String elaAddress = elaWalletService.exportByPrivateKey(privateKey).getAddress();

        //查询余额
        String balance = elaWalletService.balance(elaAddress);

        //检查余额
        if(BigDecimalUtils.compareTo(balance,amount.toString()) != 1){

            // Only a comparison result of 1 lets the exchange go ahead; a balance equal to the
            // amount (result 0 for equal values) is refused here, unlike the token check in
            // dmaToEla.
            return JsonResult.error(Action.UNDERFINANCED);
        }

        //检查ETH地址
        if(!ethWalletService.checkAddr(ethAddress)){

            // The address is checked before any coins move, so a bad address costs nothing.
            return JsonResult.error(Action.ETH_ADDRESS_ERROR);
        }

        // Only the transfer and the steps after it are inside this try; the wallet export and
        // balance lookup above are outside it.
        try {

            //ELA转账
            String result = elaWalletService.transfer(privateKey, Config.bizElaToDmaAddress, amount, null);

            // The node's reply is read as JSON with a numeric "status" and a "result" that holds
            // either the txid or an error message.
            JSONObject jsonObject = JSONObject.parseObject(result);

            Integer status = jsonObject.getInteger("status");

            // A missing status or any status other than 200 counts as a failed transfer.
            if (status!= null && status==200){

                //转账成功，获取交易ID
                String txid = jsonObject.getString("result");

                // A TreeMap holds the parameters in key order; exchange adds its own fields to it
                // before signing.
                TreeMap<String, Object> treeMap = new TreeMap<>();

                treeMap.put("txid",txid);

                treeMap.put("side",Direction.ELA_TO_DMA.name());

                return exchange(treeMap,secret,merchantId,amount.toString(),ethAddress,orderNo,userId,notifyURL);
            }

            // Returns error code 1 with the node's message, and no exchange record is created.
            return JsonResult.error(1,jsonObject.getString("result"));

        } catch (Exception e) {

            e.printStackTrace();

            return JsonResult.error(Action.ERROR);
        }
    }

    /**
     * 支付DMA转换为ELA方法
     *
     * @param secret      秘钥
     * @param merchantId  商户ID
     * @param privateKey  ETH转账私钥
     * @param amount      兑换金额
     * @param elaAddress  ELA地址
     * @param orderNo     商户兑换单号
     * @param userId      用户ID
     * @param notifyURL   商户服务器回调地址
     * @return
     */
    public JsonResult dmaToEla(String secret, String merchantId, String privateKey, BigDecimal amount, String elaAddress, String orderNo, String userId, String notifyURL) {

        try {

            String ethAddress = ethWalletService.exportByPrivateKey(privateKey).getAddress();

            String balance = ethWalletService.balance(ethAddress);

            //余额无法进行交易
            if(BigDecimalUtils.compareTo(balance,"0") != 1){
                // Any native balance at all is enough for this check; it is there to make sure gas
                // can be paid before the token balance is looked at.
                return JsonResult.error(Action.GAS_UNDERFINANCED);
            }

            String contractBalance = ethWalletService.tokenBalance(ethAddress, Config.bizContractAddress);

            // Only a result of -1 refuses, so a token balance of 5 with an amount of 5 goes ahead.
            if (BigDecimalUtils.compareTo(contractBalance, amount.toString()) == -1) {
                return JsonResult.error(Action.UNDERFINANCED);
            }

            //检查ELA地址
            if (!elaWalletService.checkAddr(elaAddress)) {

                return JsonResult.error(Action.ELA_ADDRESS_ERROR);
            }

            // Gas price and gas limit are the fixed defaults from the payment Config, and the
            // returned hash is passed on without checking its status.
            String hash = ethWalletService.tokenTransfer(Config.bizContractAddress, privateKey, Config.bizDmaToElaAddress, amount, Config.defaultGasPrice, Config.defaultGasLimit);

            TreeMap<String, Object> treeMap = new TreeMap<>();

            treeMap.put("hash",hash);

            treeMap.put("side",Direction.DMA_TO_ELA.name());

            return exchange(treeMap,secret,merchantId,amount.toString(),elaAddress,orderNo,userId,notifyURL);


        } catch (Exception e) {

            e.printStackTrace();

            return JsonResult.error(Action.ERROR);
        }
    }

    /**
     * ELA转换DMA或DMA转换ELA统一调用方法
     *
     * @param treeMap     加密参数
     * @param secret      秘钥
     * @param merchantId  商户ID
     * @param amount      ELA金额
     * @param address     DMA地址
     * @param orderId     商户兑换单号
     * @param userId      用户ID
     * @param notifyURL   商户服务器回调地址
     * @return
     * @throws Exception
     */
    private JsonResult exchange(TreeMap<String, Object> treeMap,String secret, String merchantId, String amount, String address, String orderId, String userId, String notifyURL) throws Exception {

        // treeMap already holds "side" and either "txid" or "hash"; the fields added here complete
        // the set that gets signed.
        treeMap.put("merchantId", merchantId);

        treeMap.put("timestamp", new Date().getTime() / 1000);

        treeMap.put("amount", amount);

        treeMap.put("address", address);

        treeMap.put("notifyUrl", notifyURL);

        treeMap.put("orderNo", orderId);

        treeMap.put("userId", userId);

        // As in recharge, the signature is made before "sign" is added, so it does not cover
        // itself.
        String sign = SignUtils.md5(treeMap, secret);

        treeMap.put("sign", sign);

        String url = org.dalnetia.dma.service.conf.Config.DMAConnector.Payment.exchange;

        String urlResult = HttpUtils.post(url, treeMap);

        // An empty reply becomes an RPC_ERROR here, and that failure also goes through the branch
        // below.
        JsonResult result = getJsonResult(urlResult);

        // The coins are sent by now: a failed record keeps the transfer's txid or hash as its data.
        if (!Boolean.TRUE.equals(result.getSuccess())) {
            result.setData(treeMap.containsKey("txid") ? treeMap.get("txid") : treeMap.get("hash"));
        }
        return result;
    }

    /**
     * 支付状态查询方法
     *
     * @param serialNo   流水编号
     * @return
     */
    public JsonResult orderInfo(String serialNo){

        String url = org.dalnetia.dma.service.conf.Config.DMAConnector.Payment.orderInfo;

        // serialNo is added to the URL as it is, without encoding; a null value becomes the text
        // "null".
        url = url + "?serialNo=" + serialNo;

        String urlResult = HttpUtils.get(url);

        return getJsonResult(urlResult);
    }

    /**
     * 查询用户和商户支付明细方法
     *
     * @param pageNumber   页码
     * @param pageSize     页面大小
     * @param userId       用户编号
     * @param merchantId   商户编号
     * @return
     */
    public JsonResult orderList(Integer pageNumber, Integer pageSize, String userId, String merchantId){

        String url = org.dalnetia.dma.service.conf.Config.DMAConnector.Payment.orderList;

        // A null userId is still put into the map; how HttpUtils deals with it decides whether the
        // filter is sent.
        Map<String, Object> map = new HashMap<>();

        map.put("pageNumber",pageNumber);

        map.put("pageSize",pageSize);

        map.put("userId",userId);

        map.put("merchantId",merchantId);

        String urlResult = HttpUtils.get(url,map);

        return getJsonResult(urlResult);
    }

    /**
     * 查询商户支付明细方法
     *
     * @param pageNumber   页码
     * @param pageSize     页面大小
     * @param merchantId   商户编号
     * @return
     */
    public JsonResult orderList(Integer pageNumber, Integer pageSize, String merchantId){

        // Passes a null userId so the query filters on the merchant alone.
        return orderList(pageNumber,pageSize,null,merchantId);
    }

    /**
     * 兑换状态查询方法
     *
     * @param serialNo   流水编号
     * @return
     */
    public JsonResult exchangeInfo(String serialNo){

        String url = org.dalnetia.dma.service.conf.Config.DMAConnector.Payment.exchangeInfo;

        url = url + "?serialNo=" + serialNo;

        String urlResult = HttpUtils.get(url);

        return getJsonResult(urlResult);
    }

    /**
     * 查询用户和商户兑换明细方法
     *
     * @param pageNumber   页码
     * @param pageSize     页面大小
     * @param userId       用户编号
     * @param merchantId   商户编号
     * @return
     */
    public JsonResult exchangeList(Integer pageNumber, Integer pageSize, String userId, String merchantId){

        String url = org.dalnetia.dma.service.conf.Config.DMAConnector.Payment.exchangeList;

        Map<String, Object> map = new HashMap<>();

        map.put("pageNumber",pageNumber);

        map.put("pageSize",pageSize);

        map.put("userId",userId);

        map.put("merchantId",merchantId);

        String urlResult = HttpUtils.get(url,map);

        return getJsonResult(urlResult);
    }

    /**
     * 查询商户兑换明细方法
     *
     * @param pageNumber   页码
     * @param pageSize     页面大小
     * @param merchantId   商户编号
     * @return
     */
    public JsonResult exchangeList(Integer pageNumber, Integer pageSize, String merchantId){

        // Passes a null userId so the query filters on the merchant alone.
        return exchangeList(pageNumber,pageSize,null,merchantId);
    }

    /**
     * fastjson parses the reply into a JsonResult with no typed data, so the data field comes back
     * as parsed JSON.
     */
    private JsonResult getJsonResult(String urlResult){

        // No reply, as when the request failed, is an RPC_ERROR.
        return StringUtils.isNotEmpty(urlResult) ? JSONObject.parseObject(urlResult,JsonResult.class) : JsonResult.error(Action.RPC_ERROR);
    }

}
