package org.dalnetia.dma.service.merchant;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.dalnetia.dma.service.merchant.impl.PledgeActivityServiceImpl;
import org.dalnetia.dma.utility.dto.ApproveInfo;
import org.dalnetia.dma.utility.util.JsonResult;

/**
 * Operations for a pledge activity, following the same deploy, mint, onSales, createOrder,
 * offSales and endActivity flow as ChargeActivityService, with result types nested in
 * PledgeActivityServiceImpl. Unlike the charge variant, createOrder takes a single tokenId rather
 * than a list. Two extra steps act on one token each: refund, and verify, which also needs the
 * holder's address. Each call is signed with privateKey and paid for with the given gas
 * settings, and failures come back as JsonResult errors.
 */
public interface PledgeActivityService {

    /**
     *PledgeActivity 资产合约部署
     *
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @param name
     * @param symbol
     * @param metadata
     * @param endTime
     * @return
     */
    JsonResult<PledgeActivityServiceImpl.DeployResult> deploy(String privateKey, BigInteger gasPrice, BigInteger gasLimit,
                                        String name, String symbol, String metadata, Long endTime);

    /**
     *PledgeActivity 批量发行
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @return
     */
    JsonResult<String> mint(String assetAddress, String privateKey, BigInteger gasPrice, BigInteger gasLimit,
                      String to, String metaData, List<BigInteger> tokenIdList, Boolean canTrans, Boolean canBurn);

    /**
     *PledgeActivity 上架
     * @param contractAddress
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @return
     */
    JsonResult<PledgeActivityServiceImpl.OnSaleResult> onSales(String contractAddress, String pledgeActivityAddress, String privateKey, BigInteger gasPrice,
                                        BigInteger gasLimit, List<BigInteger> tokenids, BigDecimal price, String owner);

    /**
     *PledgeActivity 下架
     * @param platAddress
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @return
     */
    JsonResult<String> offSales(String platAddress, String privateKey, BigInteger gasPrice,
                           BigInteger gasLimit, List<BigInteger> tokenids);

    /**
     *PledgeActivity 进行购买
     * @param pledgeActivityAddress
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @param tokenId
     * @param sumPrice
     * @param owner
     * @return
     */
    JsonResult<PledgeActivityServiceImpl.OrderResult> createOrder(String pledgeActivityAddress, String privateKey, BigInteger gasPrice,
                                       BigInteger gasLimit, BigInteger tokenId, BigDecimal sumPrice, String owner);


    /**
     *PledgeActivity 结束活动
     * @param pledgeActivityAddress
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @return
     */
    JsonResult<String> endActivity(String pledgeActivityAddress, String privateKey, BigInteger gasPrice,
                                        BigInteger gasLimit);

    /**
     *PledgeActivity 获取Approve列表 TODO
     * @param contractAddress
     * @param tokenId
     * @return
     */
    JsonResult<ApproveInfo> getApproveInfo(String contractAddress, BigInteger tokenId);

    /**
     *PledgeActivity 退款
     * @param pledgeActivityAddress
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @param tokenId
     * @return
     */
    JsonResult<String> refund(String pledgeActivityAddress, String privateKey, BigInteger gasPrice,
                                BigInteger gasLimit, BigInteger tokenId);

    /**
     *PledgeActivity 核销
     * @param pledgeActivityAddress
     * @param privateKey
     * @param gasPrice
     * @param gasLimit
     * @param tokenId
     * @param owner
     * @return
     */
    JsonResult<String> verify(String pledgeActivityAddress, String privateKey, BigInteger gasPrice,
                                BigInteger gasLimit, BigInteger tokenId, String owner);
}
