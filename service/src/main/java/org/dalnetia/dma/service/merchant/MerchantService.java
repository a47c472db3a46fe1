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
     * Takes a raw private key, while the other chain calls take a from-address with a password.
     */
    JsonResult<MerchantServiceImpl.DeployResult> deploy(String contractAddress, BigInteger gasPrice, BigInteger gasLimit, String privateKey,
            String adminAddress, String operatorAddress);

    /**
     * 根据参数部署合约，并保存部署记录
     */
    JsonResult<Contract> deployAndStorage(Contract contract, String password);

    JsonResult<List<Asset>> mintAndStorage(String contractAddress, String fromAddress, String password,
            BigInteger gasPrice, BigInteger gasLimit, String singer_geth_address, String stats_category,
            List<BigInteger> tokenIds, Boolean isOpen, Boolean isEth, String avatar);

    /**
     * Token ids are BigInteger, so values beyond the long range pass through unchanged.
     */
    JsonResult<String> mint(String contractAddress, String fromAddress, BigInteger gasPrice, BigInteger gasLimit,
            String password, String singer_geth_address, List<BigInteger> tokenIds, Boolean isOpen,
            Boolean isEth);

    JsonResult<ShelfRecords> onSalesAndStorage(ShelfRecords shelfRecords, List<BigInteger> tokenIds,
            String fromAddress, BigInteger gasPrice, BigInteger gasLimit, String singer_geth_address);

    /**
     * The price is a BigDecimal, so fractional amounts keep their exact decimal scale instead of
     * being rounded as a double would be.
     */
    JsonResult<MerchantServiceImpl.OnSaleResult> onSales(String contractAddress, String fromAddress, String password,
            BigInteger gasPrice, BigInteger gasLimit, List<BigInteger> tokenIds, BigDecimal price,
            String singer_geth_address);

    JsonResult<ShelfRecords> offSalesAndStorage(ShelfRecords shelfRecords, List<BigInteger> tokenIds,
            String fromAddress, BigInteger gasPrice, BigInteger gasLimit, String singer_geth_address);

    /**
     * Unlike the other chain calls, this takes neither a password nor a signer address.
     */
    JsonResult<String> offSales(String contractAddress, String fromAddress, BigInteger gasPrice, BigInteger gasLimit, List<BigInteger> tokenIds);

    JsonResult<OrderInfo> createOrderAndStorage(OrderInfo orderInfo, List<BigInteger> tokenIds, String fromAddress,
            BigInteger gasPrice, BigInteger gasLimit, String singer_geth_address);

    JsonResult<MerchantServiceImpl.OrderResult> createOrder(String contractAddress, String fromAddress, BigInteger gasPrice,
            BigInteger gasLimit, List<BigInteger> tokenIds, String password, String singer_geth_address);

    JsonResult<OrderInfo> orderInfo(String id);

    JsonResult<List<OrderInfo>> orderInfoList(OrderInfo orderInfo);

    JsonResult<PlatFormApproveInfo> getApproveInfo(String contractAddress, BigInteger tokenId);

    JsonResult<List<Contract>> myContract(String address);

    JsonResult<List<ShelfRecords>> shelfRecords(String merchantAddress,String contractAddress, ShelfType onSales);

    JsonResult<List<ShelfRecordsDetails>> shelfRecordsDetails(String merchantAddress,String contractAddress, ShelfType onSales, String category_address);

    JsonResult<String> ownerOf(String contractAddress, BigInteger tokenId);

    JsonResult<List<BigInteger>> tokenIds(String fromAddress, String contractAddress);
}
