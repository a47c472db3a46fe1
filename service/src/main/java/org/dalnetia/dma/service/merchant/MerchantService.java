/*
 * Declares the merchant-side operations over on-chain contracts: deploying, minting, listing and
 * delisting tokens, creating orders, and querying ownership, orders and listing records. Every
 * result comes back wrapped in JsonResult. Chain-writing methods take a private key with gas price
 * and gas limit. Several of them pair a plain variant taking raw chain parameters with an
 * "AndStorage" variant taking an entity and a notifyUrl.
 */
package org.dalnetia.dma.service.merchant;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.dalnetia.dma.service.merchant.impl.MerchantServiceImpl;
import org.dalnetia.dma.utility.dmaenum.ShelfType;
import org.dalnetia.dma.utility.dto.PlatFormApproveInfo;
import org.dalnetia.dma.utility.entity.Asset;
import org.dalnetia.dma.utility.entity.Contract;
import org.dalnetia.dma.utility.entity.OrderInfo;
import org.dalnetia.dma.utility.entity.ShelfRecords;
import org.dalnetia.dma.utility.entity.ShelfRecordsDetails;
import org.dalnetia.dma.utility.util.JsonResult;

/**
 * The result types of deploy, onSales and createOrder are nested in MerchantServiceImpl, so this
 * interface compiles only together with that class. Moving or renaming them changes these
 * signatures.
 */
public interface MerchantService {
    /**
     * Takes a raw private key.
     */
    JsonResult<MerchantServiceImpl.DeployResult> deploy(String privateKey, BigInteger gasPrice, BigInteger gasLimit, String name,
            String symbol, String metadata);

    /**
     * 根据参数部署合约，并保存部署记录
     */
    JsonResult<Contract> deployAndStorage(Contract contract, String privateKey);

    /**
     * Unlike mint, which returns a String, this variant takes a platformAddress and a notifyUrl
     * and returns a list of Asset entities.
     */
    JsonResult<List<Asset>> mintAndStorage(String contractAddress, String platformAddress, String privateKey,
            BigInteger gasPrice, BigInteger gasLimit, String to, String metaData,
            List<BigInteger> tokenIdList, Boolean canTrans, Boolean canBurn, String notifyUrl);

    /**
     * Token ids are BigInteger, so values beyond the long range pass through unchanged.
     */
    JsonResult<String> mint(String assetAddress, String privateKey, BigInteger gasPrice, BigInteger gasLimit,
            String to, String metaData, List<BigInteger> tokenIdList, Boolean canTrans,
            Boolean canBurn);

    /**
     * Price and owner are not separate parameters here, as they are in onSales. Besides the token
     * ids and signing values, the only listing data is the ShelfRecords argument.
     */
    JsonResult<ShelfRecords> onSalesAndStorage(ShelfRecords shelfRecords, List<BigInteger> tokenIds,
            String privateKey, BigInteger gasPrice, BigInteger gasLimit, String notifyUrl);

    /**
     * The price is a BigDecimal, so fractional amounts keep their exact decimal scale instead of
     * being rounded as a double would be.
     */
    JsonResult<MerchantServiceImpl.OnSaleResult> onSales(String contractAddress, String platformAddress, String privateKey,
            BigInteger gasPrice, BigInteger gasLimit, List<BigInteger> tokenIds, BigDecimal price,
            String owner);

    JsonResult<ShelfRecords> offSalesAndStorage(ShelfRecords shelfRecords, List<BigInteger> tokenIds,
            String privateKey, BigInteger gasPrice, BigInteger gasLimit, String notifyUrl);

    /**
     * No contract address is passed, only platAddress, so the token ids are not tied to a contract
     * by this signature.
     */
    JsonResult<String> offSales(String platAddress, String privateKey, BigInteger gasPrice, BigInteger gasLimit, List<BigInteger> tokenIds);

    JsonResult<OrderInfo> createOrderAndStorage(OrderInfo orderInfo, List<BigInteger> tokenIds, String privateKey,
            BigInteger gasPrice, BigInteger gasLimit, String notifyUrl);

    /**
     * sumPrice is a String, unlike the BigDecimal price of onSales, so its numeric format is not
     * checked by the type.
     */
    JsonResult<MerchantServiceImpl.OrderResult> createOrder(String platAddress, String privateKey, BigInteger gasPrice,
            BigInteger gasLimit, List<BigInteger> tokenIds, String sumPrice, String owner);

    JsonResult<OrderInfo> orderInfo(String orderNo);

    /**
     * The OrderInfo argument serves as the query input for the returned list.
     */
    JsonResult<List<OrderInfo>> orderInfoList(OrderInfo orderInfo);

    JsonResult<PlatFormApproveInfo> getApproveInfo(String platAddress, BigInteger tokenId);

    JsonResult<List<Contract>> myContract(String owner);

    /**
     * Takes contractAddress before owner. shelfRecordsDetails takes them in the reverse order, and
     * since both are Strings, swapped arguments still compile.
     */
    JsonResult<List<ShelfRecords>> shelfRecords(String contractAddress,String owner, ShelfType shelfType);

    JsonResult<List<ShelfRecordsDetails>> shelfRecordsDetails(String owner,String contractAddress, ShelfType shelfType, String serialNo);

    JsonResult<String> ownerOf(String contractAddress, BigInteger tokenId);

    /**
     * Returns the token ids for one contract address and one owner address.
     */
    JsonResult<List<BigInteger>> tokenIds(String contractAddress, String owner);
}
