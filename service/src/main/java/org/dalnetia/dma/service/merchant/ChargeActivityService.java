package org.dalnetia.dma.service.merchant;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.dalnetia.dma.service.merchant.impl.ChargeActivityServiceImpl;
import org.dalnetia.dma.utility.dto.ApproveInfo;
import org.dalnetia.dma.utility.util.JsonResult;

/**
 * Operations for a charge activity, called in the order deploy, mint, onSales, createOrder, then
 * offSales or endActivity. Result types are nested in ChargeActivityServiceImpl, so callers depend
 * on that class. Prices are given in whole token units and converted to wei by the implementation.
 * Failures come back as JsonResult errors, not exceptions. Every call is signed with the given
 * privateKey and paid for with the given gasPrice and gasLimit.
 */
public interface ChargeActivityService {
    /**
     *ChargeActivity 资产合约部署
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @param name
     * @param symbol
     * @param metadata
     * @param endTime
     * @return
     */
    JsonResult<ChargeActivityServiceImpl.DeployResult> deploy(String privateKey, BigInteger gasPrice, BigInteger gasLimit,
                                        String name, String symbol, String metadata, Long endTime);

    /**
     *ChargeActivity 批量发行
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @return
     */
    JsonResult<String> mint(String assetAddress, String privateKey, BigInteger gasPrice, BigInteger gasLimit,
                      String to, String metaData, List<BigInteger> tokenIdList, Boolean canTrans, Boolean canBurn);

    /**
     *ChargeActivity 上架
     * @param contractAddress
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @return
     */
    JsonResult<ChargeActivityServiceImpl.OnSaleResult> onSales(String contractAddress, String chargeActivityAddress, String privateKey, BigInteger gasPrice,
                                        BigInteger gasLimit, List<BigInteger> tokenids, BigDecimal price, String owner);

    /**
     *ChargeActivity 下架
     * @param platAddress
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @return
     */
    JsonResult<String> offSales(String platAddress, String privateKey, BigInteger gasPrice,
                           BigInteger gasLimit, List<BigInteger> tokenids);

    /**
     *ChargeActivity 进行购买
     * @param chargeActivityAddress
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @param tokenIds
     * @param sumPrice
     * @param owner
     * @return
     */
    JsonResult<ChargeActivityServiceImpl.OrderResult> createOrder(String chargeActivityAddress, String privateKey, BigInteger gasPrice,
                                       BigInteger gasLimit, List<BigInteger> tokenIds, BigDecimal sumPrice, String owner);

    /**
     *ChargeActivity 结束活动
     * @param chargeActivityAddress
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @return
     */
    JsonResult<String> endActivity(String chargeActivityAddress, String privateKey, BigInteger gasPrice,
                                        BigInteger gasLimit);

    /**
     *ChargeActivity 获取Approve列表 TODO
     * @param contractAddress
     * @param tokenId
     * @return
     */
    JsonResult<ApproveInfo> getApproveInfo(String contractAddress, BigInteger tokenId);
}
