/*
 * Runs merchant operations that pair an Ethereum transaction with a record posted to a connector
 * service: deploying an asset contract with its platform contract, minting tokens, listing and
 * delisting them, and buying them. Each chain method (deploy, mint, onSales, offSales,
 * createOrder) catches exceptions and returns a JsonResult carrying an Action error code. Its
 * AndStorage counterpart calls it first, stops on failure, copies the returned addresses or
 * transaction hashes onto an entity, and posts that entity to a connector endpoint taken from
 * Config. Read methods either query the chain through the asset and platform services or post a
 * query entity to the connector. The constructor builds every collaborator from one node URL,
 * which is also stamped onto saved contracts, assets and shelf records.
 */
package org.dalnetia.dma.service.merchant.impl;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.dalnetia.dma.base.entity.eth.EthAccount;
import org.dalnetia.dma.base.exchange.PlatformContract;
import org.dalnetia.dma.base.util.contract.DMAPlatform;
import org.dalnetia.dma.base.util.contract.NFTokenDMA;
import org.dalnetia.dma.base.util.contract.TokenDMA;
import org.dalnetia.dma.service.assetManagement.ticket.AssetService;
import org.dalnetia.dma.service.assetManagement.ticket.impl.AssetServiceImpl;
import org.dalnetia.dma.service.conf.Config;
import org.dalnetia.dma.service.merchant.MerchantService;
import org.dalnetia.dma.service.utility.CollectionUtils;
import org.dalnetia.dma.service.utility.HttpUtils;
import org.dalnetia.dma.service.wallet.EthWalletService;
import org.dalnetia.dma.utility.dmaenum.Action;
import org.dalnetia.dma.utility.dmaenum.AssetLevel;
import org.dalnetia.dma.utility.dmaenum.ShelfStatus;
import org.dalnetia.dma.utility.dmaenum.ShelfType;
import org.dalnetia.dma.utility.dto.PlatFormApproveInfo;
import org.dalnetia.dma.utility.entity.Asset;
import org.dalnetia.dma.utility.entity.Contract;
import org.dalnetia.dma.utility.entity.OrderInfo;
import org.dalnetia.dma.utility.entity.OrderInfoDetails;
import org.dalnetia.dma.utility.entity.ShelfRecords;
import org.dalnetia.dma.utility.entity.ShelfRecordsDetails;
import org.dalnetia.dma.utility.util.JavaBeanUtil;
import org.dalnetia.dma.utility.util.JsonResult;
import org.dalnetia.dma.utility.util.StringUtils;
import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Function;
import org.web3j.crypto.Credentials;
import org.web3j.protocol.core.JsonRpc2_0Web3j;
import org.web3j.protocol.http.HttpService;
import org.web3j.tx.FastRawTransactionManager;
import org.web3j.utils.Convert;

/**
 * Holds no mutable state of its own after construction, so the fields below are fixed for the life
 * of the instance.
 */
public class MerchantServiceImpl implements MerchantService {


  /**
   * Copied onto each minted Asset so stored records say which chain they belong to.
   */
  private final String chainType;
  private final PlatformContract platformService;
  private final AssetService assetService;
  /**
   * Address of the fungible token contract used for payment; it is handed to the platform contract
   * at deploy time and approved as the spending token in createOrder.
   */
  private final String token20;
  /**
   * Shared by onSales and createOrder to load contract wrappers and to back the per-call
   * transaction managers.
   */
  private final JsonRpc2_0Web3j web3j;
  private final HttpService web3jService;
  private final EthWalletService ethWalletService;
  /**
   * Stored so it can be written onto saved contracts, assets and shelf records.
   */
  private final String nodeUrl;



  /**
   * Every collaborator is built from the same nodeUrl, so all reads and transactions from this
   * instance go to one node.
   */
  public MerchantServiceImpl(String chainType, String nodeUrl , String tokenAddress) {

    assetService = new AssetServiceImpl(nodeUrl);
    platformService = new PlatformContract(nodeUrl);
    this.token20 = tokenAddress;
    web3jService= new HttpService(nodeUrl);
    web3j = new JsonRpc2_0Web3j(web3jService);
    ethWalletService = new EthWalletService(nodeUrl);
    this.nodeUrl = nodeUrl;
    this.chainType = chainType;
  }



  /**
   * 一体化部署：部署资产合约和平台合约
   * @param privateKey
   * @return
   */
  @Override
  public JsonResult<DeployResult> deploy(String privateKey,BigInteger gasPrice, BigInteger gasLimit,
       String name  ,String symbol,String metadata)  {

    // Deploys the asset contract first because its address is an argument to the platform contract
    // deploy; the platform also receives the payment token, the platform wallet and the two fee
    // values from Config. Any exception, including one after the asset contract was already
    // deployed, yields CONTRACT_DEPLOY_ERROR with no address returned.
    try {
      //1，账号余额判断 如果为0则返回GAS不足
      EthAccount ethAccount = new EthAccount(privateKey);
      String address = ethAccount.getAddress();
      String balance = ethWalletService.balance(address);
      // Only an exact zero balance is rejected, so a small nonzero balance still proceeds and may
      // fail later inside the deploy calls. BigDecimal compareTo is used so that "0" and "0.000"
      // both count as zero.
      if (  new BigDecimal(balance).compareTo(BigDecimal.ZERO) == 0 ) {
        return  JsonResult.error(Action.GAS_UNDERFINANCED);
      }

      //合约部署：资产合约、平台合约
      String contractAddress = assetService.deploy(privateKey, gasPrice, gasLimit,
                                name, symbol, metadata);
      String platAddress = platformService.deploy(privateKey,gasPrice, gasLimit,contractAddress,
                          token20, Config.platformWalletAddress, Config.firstExpenses, Config.secondExpenses);

      DeployResult deployResult = new DeployResult(contractAddress, platAddress);
      return JsonResult.success(deployResult);
    } catch (Exception e) {
      e.printStackTrace();
      return JsonResult.error(Action.CONTRACT_DEPLOY_ERROR);
    }
  }




  /**
   * Deploys through deploy(), writes both addresses back onto the caller's Contract, then posts it
   * for storage. The passed Contract is mutated in place.
   */
  @Override
  public JsonResult<Contract> deployAndStorage(Contract contract, String privateKey) {

    JsonResult<DeployResult> deploy = deploy(privateKey, contract.getGasPrice(), contract.getGasLimit(),
                        contract.getName(), contract.getSymbol(), contract.getMetaData());
    // Passes the deploy error code and message through unchanged so callers see GAS_UNDERFINANCED
    // or CONTRACT_DEPLOY_ERROR rather than a generic error.
    if(!deploy.getSuccess()){
      return JsonResult.error(deploy.getCode(),deploy.getMsg());
    }

    DeployResult data = deploy.getData();
    String contractAddress = data.getContractAddress();
    String platformAddress = data.getPlatformAddress();

    contract.setAddress(contractAddress);
    contract.setPlatformAddress(platformAddress);

    //设置所属人：
    EthAccount ethAccount = new EthAccount(privateKey);
    // An owner already set by the caller is kept; only a null owner falls back to the deploying
    // account's address.
    if(contract.getOwner() == null ){
      contract.setOwner(ethAccount.getAddress());
    }

    contract.setNodeUrl(nodeUrl);

    JsonResult<Contract> res = ContractStorage.save(contract);
    // A null reply or a reply with success false are both reported as RPC_ERROR, even though the
    // contracts are already on chain at this point.
    if (res != null && res.getSuccess()) {
      return res;
    }
    return JsonResult.error(Action.RPC_ERROR);
  }


  /**
   * Mints through mint(), then builds a fresh Asset from the arguments and the mint transaction
   * hash and posts it with the token ids. The hash is only a submission receipt, so the stored
   * asset refers to a transaction that may not yet be mined.
   */
  @Override
  public JsonResult<List<Asset>> mintAndStorage(String contractAddress,
                                              String platformAddress,
                                              String privateKey,
                                              BigInteger gasPrice, BigInteger gasLimit
                                              ,String to  ,String metaData
                                              ,List<BigInteger> tokenIdList, Boolean canTrans, Boolean canBurn,
                                                String notifyUrl) {

    JsonResult<String> mintResult = mint(contractAddress, privateKey,
      gasPrice,gasLimit,to,metaData,tokenIdList,  canTrans,   canBurn);

    if(!mintResult.getSuccess()){
      return JsonResult.error(mintResult.getCode(), mintResult.getMsg());
    }

    String mintHash = mintResult.getData();

    Asset asset = new Asset();

    //初始化必填项
    asset.setOwner(to);
    asset.setContractAddress(contractAddress);
    asset.setPlatformAddress(platformAddress);

    // Minted assets are always stored at the MALL level.
    asset.setAssetLevel(AssetLevel.MALL.intValue());

    asset.setMetaData(metaData);
    // Status is explicitly left null; nothing in this class assigns a status to a newly minted
    // asset.
    asset.setStatus(null);

    asset.setCanTrans(canTrans);
    asset.setCanBurn(canBurn);

    asset.setMintTxId(mintHash);
    asset.setNodeUrl(nodeUrl);
    asset.setChainType(chainType);

    //资产信息保存
    JsonResult<List<Asset>> save = AssetStorage.saveAsset(asset, tokenIdList , notifyUrl);
    // As with the other storage steps, a failed or missing reply becomes RPC_ERROR while the mint
    // transaction stays submitted.
    if(save != null && save.getSuccess()){
      return save;
    }
    return JsonResult.error(Action.RPC_ERROR);

  }

  /**
   * @param assetAddress
   * @param privateKey
   */
  @Override
  public JsonResult<String> mint(String assetAddress, String privateKey,
                                   BigInteger gasPrice, BigInteger gasLimit
                                   ,String to  ,String metaData
                                   ,List<BigInteger> tokenIdList, Boolean canTrans, Boolean canBurn) {


    // Mints every id in tokenIdList to the given address in one call, with the same metaData and
    // transfer and burn flags for all of them. Any exception becomes MINT_ERROR.
    try {
      String mintHash = assetService.mintWithArray(assetAddress, privateKey
              , gasPrice,  gasLimit,  to  , metaData
              , tokenIdList,   canTrans, canBurn);
      return JsonResult.success(mintHash);
    } catch (Exception e) {
      e.printStackTrace();
      return JsonResult.error(Action.MINT_ERROR);
    }
  }



  /**
   * Lists tokens through onSales using the contract, platform, price and owner taken from
   * shelfRecords, then stores the record with both transaction hashes. The record is marked
   * PENDING because the hashes only show the transactions were submitted.
   */
  @Override
  public JsonResult<ShelfRecords> onSalesAndStorage(ShelfRecords shelfRecords , List<BigInteger> tokenIdList, String privateKey, BigInteger gasPrice, BigInteger gasLimit, String notifyUrl) {

    // The price passed here is a decimal amount in ether units, converted to wei inside onSales.
    JsonResult<OnSaleResult> onSalesResult = onSales(shelfRecords.getContractAddress(),
        shelfRecords.getPlatformAddress(), privateKey, gasPrice, gasLimit, tokenIdList,
        shelfRecords.getPrice(),shelfRecords.getOwner());

    if(!onSalesResult.getSuccess()){
      return JsonResult.error(onSalesResult.getCode(), onSalesResult.getMsg());
    }
    OnSaleResult result = onSalesResult.getData();

    String approveTxId = result.getApproveHash();
    String saveApprove = result.getSaveApproveHash();

    shelfRecords.setApproveTxId(approveTxId);
    shelfRecords.setSaveApproveTxId(saveApprove);
    shelfRecords.setStatus(ShelfStatus.PENDING.intValue());
    shelfRecords.setType(ShelfType.ON_SALE.intValue());

    shelfRecords.setNodeUrl(nodeUrl);

    //上架信息保存
    JsonResult<ShelfRecords> shelfRecordsJsonResult = ShelfStorage.saveShelfRecords(shelfRecords, tokenIdList, notifyUrl);

    if (shelfRecordsJsonResult != null && shelfRecordsJsonResult.getSuccess()) {
      return shelfRecordsJsonResult;
    }
    return JsonResult.error(Action.RPC_ERROR);

  }
  /**
   * 上架：先把资产授权给平台合约，再在平台合约里登记授权和价格
   * @param contractAddress
   * @param owner
   * @param privateKey
   * @param gasPrice
   * @param gasLimit
   * @return
   */
  @Override
  public JsonResult<OnSaleResult> onSales(String contractAddress,String platformAddress,String privateKey,
                          BigInteger gasPrice, BigInteger gasLimit, List<BigInteger> tokenids
                          , BigDecimal price, String owner
  ) {

    // Sends two transactions from the key's account: an approval on the asset contract that gives
    // the platform contract rights over the tokens, then a call on the platform contract recording
    // the owner, the tokens and the price. A single FastRawTransactionManager sends both, so it
    // assigns the second transaction the next nonce locally without waiting for the first to be
    // mined, and the node executes the approval first.
    try {
      // For example, a price of 2.5 gives "2.5", which Convert.toWei turns into
      // 2500000000000000000 wei for the platform call.
      String value = price.toString();
      Credentials credentials = Credentials.create(privateKey);
      FastRawTransactionManager fastRawTransactionManager=new FastRawTransactionManager(web3j,credentials);

      // The wrapper is loaded only to build the encoded function call; the transaction is sent
      // through the raw manager rather than the wrapper.
      NFTokenDMA nfTokenDMA = NFTokenDMA.load(contractAddress, web3j, credentials, gasPrice, gasLimit);
      Function approvefunction = nfTokenDMA.approveWithArrayFunction(platformAddress, tokenids);
      String approveData = FunctionEncoder.encode(approvefunction);
      // Zero ether is attached since both calls change contract state only; the returned hash
      // means submitted, not confirmed.
      String approveHash = fastRawTransactionManager.sendTransaction (
          gasPrice, gasLimit, contractAddress, approveData, BigInteger.ZERO).getTransactionHash();

      DMAPlatform dmaPlatform = DMAPlatform.load(platformAddress, web3j, credentials, gasPrice, gasLimit);
      Function saveApproveFunction = dmaPlatform.saveApproveWithArrayFunction(owner, tokenids,   Convert.toWei(value, Convert.Unit.ETHER).toBigInteger());
      String saveApproveData = FunctionEncoder.encode(saveApproveFunction);
      // If this send throws, the approval already submitted above is not reported and the method
      // returns ON_SALE_ERROR.
      String saveApproveHash = fastRawTransactionManager.sendTransaction (
            gasPrice, gasLimit, platformAddress, saveApproveData, BigInteger.ZERO).getTransactionHash();

      OnSaleResult onSaleResult = new OnSaleResult(approveHash, saveApproveHash);
      return JsonResult.success(onSaleResult);

    } catch (Exception e) {
      e.printStackTrace();
      return JsonResult.error(Action.ON_SALE_ERROR);
    }
  }

  /**
   * @param shelfRecords
   * @param tokenIdList
   * @param privateKey
   * @param gasPrice
   * @param gasLimit
   * @return
   */
  @Override
  public JsonResult<ShelfRecords> offSalesAndStorage(ShelfRecords shelfRecords , List<BigInteger> tokenIdList,String privateKey,
                                                   BigInteger gasPrice, BigInteger gasLimit,String notifyUrl) {

    // Revokes the platform approvals for the given token ids, then stores the shelf record as a
    // PENDING OFF_SALE entry carrying the revoke hash.
    JsonResult<String> offSalesResult = offSales(shelfRecords.getPlatformAddress(),
            privateKey, gasPrice, gasLimit,tokenIdList);
    if (!offSalesResult.getSuccess()) {
      return JsonResult.error(offSalesResult.getCode(), offSalesResult.getMsg());
    }
    String hash = offSalesResult.getData();

    shelfRecords.setStatus(ShelfStatus.PENDING.intValue());
    shelfRecords.setType(ShelfType.OFF_SALE.intValue());
    shelfRecords.setRevokeTxId(hash);
    shelfRecords.setNodeUrl(nodeUrl);


    //下架信息保存
    JsonResult<ShelfRecords> shelfRecordsJsonResult = ShelfStorage.saveShelfRecords(shelfRecords, tokenIdList, notifyUrl);
    if (shelfRecordsJsonResult != null && shelfRecordsJsonResult.getSuccess()) {
      return shelfRecordsJsonResult;
    }
    return JsonResult.error(Action.RPC_ERROR);

  }
  /**
   * @param platAddress
   * @param privateKey
   * @param gasPrice
   * @param gasLimit
   * @return
   */
  @Override
  public JsonResult<String> offSales(String platAddress,String privateKey,
                                                 BigInteger gasPrice, BigInteger gasLimit, List<BigInteger>  tokenids) {


    try {
      // One transaction covers the whole tokenids list; a failure returns REVOKE_ERROR.
      String hash = platformService.revokeApprovesWithArray(platAddress, privateKey, gasPrice, gasLimit, tokenids);
      return JsonResult.success(hash);
    } catch (Exception e) {
      e.printStackTrace();
      return JsonResult.error(Action.REVOKE_ERROR);
    }
  }


  /**
   * 订单提交后，创建订单 保存
   * @param orderInfo
   * @param tokenIds
   * @param privateKey
   * @param gasPrice
   * @param gasLimit
   * @param notifyUrl
   * @return
   */
  @Override
  public JsonResult<OrderInfo> createOrderAndStorage(OrderInfo orderInfo, List<BigInteger> tokenIds, String privateKey,
                                                      BigInteger gasPrice, BigInteger gasLimit,String notifyUrl) {

    // The buyer's key pays, so toOwner below is the buyer's address and owner on orderInfo is the
    // seller passed to the platform transfer. toPlainString keeps the price out of exponent
    // notation before ether-to-wei conversion.
    JsonResult<OrderResult> jsonResult = createOrder(orderInfo.getPlatformAddress(), privateKey,
            gasPrice, gasLimit,  tokenIds, orderInfo.getPrice().toPlainString(),orderInfo.getOwner());

    if (!jsonResult.getSuccess()) {
      return JsonResult.error(jsonResult.getCode(), jsonResult.getMsg());
    }
    OrderResult resultData = jsonResult.getData();

    orderInfo.setApproveTxId(resultData.getApproveHash());
    orderInfo.setTransTxId(resultData.getTransferHash());
    // Quantity is the number of token ids bought, for example 3 ids give a quantity of 3,
    // independent of the price.
    orderInfo.setQuantity(tokenIds.size());

    EthAccount ethAccount = new EthAccount(privateKey);
    orderInfo.setToOwner(ethAccount.getAddress());

    // Token ids travel as one joined string alongside the order fields and the notify URL.
    JSONObject jsonObject = JavaBeanUtil.toMap(orderInfo);
    jsonObject.put("notifyUrl",notifyUrl);
    jsonObject.put("tokenIds",CollectionUtils.join(tokenIds));
    // The connector reply is returned as parsed, without the success check the other storage
    // methods make, so an error reply reaches the caller unchanged; no reply is an RPC_ERROR.
    String post = HttpUtils.post(Config.DMAConnector.OrderInfo.SAVE, jsonObject);
    if (StringUtils.isEmpty(post)) {
      return JsonResult.error(Action.RPC_ERROR);
    }
    return JSONObject.parseObject(post, new TypeReference<JsonResult<OrderInfo>>() {
    });

  }


  /**
   * @param platAddress
   * @param privateKey
   * @param gasPrice
   * @param gasLimit
   * @param tokenIds
   * @param sumPrice
   * @param owner
   * @return
   */
  @Override
  public JsonResult<OrderResult> createOrder(String platAddress, String privateKey,
                                             BigInteger gasPrice, BigInteger gasLimit, List<BigInteger> tokenIds, String sumPrice,String owner) {


    // Approves the platform contract to spend sumPrice in wei of the payment token from the
    // buyer's account, then calls the platform's transfer for the listed tokens of owner at that
    // same amount. As in onSales, one manager sends both so the approval gets the lower nonce and
    // runs before the transfer.
    try {
      Credentials credentials = Credentials.create(privateKey);
      FastRawTransactionManager fastRawTransactionManager=new FastRawTransactionManager(web3j,credentials);

      TokenDMA tokenDMA = TokenDMA.load(token20, web3j, credentials, gasPrice, gasLimit);
      // For example, sumPrice "10" becomes 10000000000000000000 wei; the same value is computed
      // again for the transfer so both calls agree on the amount.
      Function approvefunction = tokenDMA.approveFunction(platAddress, Convert.toWei(sumPrice, Convert.Unit.ETHER).toBigInteger());
      String approveData = FunctionEncoder.encode(approvefunction);
      String approveHash = fastRawTransactionManager.sendTransaction (
            gasPrice, gasLimit, token20, approveData, BigInteger.ZERO).getTransactionHash();

      DMAPlatform dmaPlatform = DMAPlatform.load(platAddress, web3j, credentials, gasPrice, gasLimit);
      Function transferFunction = dmaPlatform.transferWithArrayFunction(owner, tokenIds, Convert.toWei(sumPrice, Convert.Unit.ETHER).toBigInteger());
      String transferData = FunctionEncoder.encode(transferFunction);
      String transferHash = fastRawTransactionManager.sendTransaction (
          gasPrice, gasLimit, platAddress, transferData, BigInteger.ZERO).getTransactionHash();

      OrderResult result  = new OrderResult(approveHash, transferHash);
      return JsonResult.success(result);

    } catch (Exception e) {
      e.printStackTrace();
      return JsonResult.error(Action.CONFIRM_ORDER_ERROR);
    }

  }

  /**
   * Returns null when orderNo is null, so callers must handle a null result separately from an
   * error result.
   */
  @Override
  public JsonResult<OrderInfo> orderInfo(String orderNo) {

    if (orderNo != null) {

      OrderInfo orderInfo = new OrderInfo();
      orderInfo.setOrderNo(orderNo);
      // Only orderNo is set on the query object before it is converted and posted.
      JSONObject jsonObject = JavaBeanUtil.toMap(orderInfo);
      String post = Config.DMAConnector.OrderInfo.orderInfo;
      JsonResult<OrderInfo> jsonResult = HttpUtils.post(post, jsonObject, new TypeReference<JsonResult<OrderInfo>>() {
      });
      if (jsonResult != null && jsonResult.getSuccess()) {
        return jsonResult;
      }
      return JsonResult.error(Action.RPC_ERROR);
    }
    return null;
  }

  /**
   * Same pattern as orderInfo, but queries the per-token details of the order and returns null for
   * a null orderNo.
   */
  public JsonResult<List<OrderInfoDetails>> orderInfoDetails(String orderNo) {

    if (orderNo != null) {

      OrderInfoDetails orderInfoDetails = new OrderInfoDetails();
      orderInfoDetails.setOrderNo(orderNo);
      JSONObject jsonObject = JavaBeanUtil.toMap(orderInfoDetails);
      String post = Config.DMAConnector.OrderInfoDetails.ORDER_INFO_List;
      JsonResult<List<OrderInfoDetails>> jsonResult = HttpUtils.post(post,jsonObject,
              new TypeReference<JsonResult<List<OrderInfoDetails>>>() {});
      if (jsonResult != null && jsonResult.getSuccess()) {
        return jsonResult;
      }
      return JsonResult.error(Action.RPC_ERROR);
    }
    return null;
  }
  /**
   * Posts the whole OrderInfo as the query, so any fields the caller set are sent along; a null
   * argument returns null.
   */
  @Override
  public JsonResult<List<OrderInfo>> orderInfoList(OrderInfo orderInfo) {

    if (orderInfo != null) {
      JSONObject jsonObject = JavaBeanUtil.toMap(orderInfo);
      String post = Config.DMAConnector.OrderInfo.ORDER_INFO_List;
      JsonResult<List<OrderInfo>> jsonResult = HttpUtils.post(post,jsonObject,
              new TypeReference<JsonResult<List<OrderInfo>>>() {});
      if (jsonResult != null && jsonResult.getSuccess()) {
        return jsonResult;
      }
      return JsonResult.error(Action.RPC_ERROR);
    }
    return null;
  }


  /**
   * Reads the approval record for one token from the platform contract. On exception it prints the
   * trace and returns null rather than an error result.
   */
  @Override
  public JsonResult<PlatFormApproveInfo> getApproveInfo(String platAddress, BigInteger tokenId) {

    try {
      return JsonResult.success(platformService.getApproveinfo(platAddress, tokenId));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }



  /**
   * Posts a Contract carrying only the owner to list that owner's stored contracts; a failed or
   * missing reply becomes RPC_ERROR.
   */
  @Override
  public JsonResult<List<Contract>> myContract(String owner) {

    Contract contract = new Contract();
    contract.setOwner(owner);
    JSONObject jsonObject = JavaBeanUtil.toMap(contract);
    String post = Config.DMAConnector.Contract.MY_CONTRACT_LIST;
    JsonResult<List<Contract>> jsonResult = HttpUtils.post(post, jsonObject,  new TypeReference<JsonResult<List<Contract>>>() {});

    if (jsonResult != null && jsonResult.getSuccess()) {
      return jsonResult;
    }
    return JsonResult.error(Action.RPC_ERROR);
  }

    /**
     * Delegates to ShelfStorage and turns any unsuccessful or missing reply into RPC_ERROR.
     */
    @Override
    public JsonResult<List<ShelfRecords>> shelfRecords(String contractAddress, String owner, ShelfType shelfType) {

      JsonResult<List<ShelfRecords>>  jsonResult = ShelfStorage.shelfRecords(contractAddress,owner,shelfType);
      if (jsonResult != null && jsonResult.getSuccess()) {
        return jsonResult;
      }
      return JsonResult.error(Action.RPC_ERROR);
    }

    /**
     * Delegates to ShelfStorage.shelfRecordDetails; note the owner comes before the contract
     * address here, unlike shelfRecords.
     */
    @Override
    public JsonResult<List<ShelfRecordsDetails>> shelfRecordsDetails(String owner, String contractAddress, ShelfType shelfType, String serialNo) {

      JsonResult<List<ShelfRecordsDetails>>  jsonResult = ShelfStorage.shelfRecordDetails(owner, contractAddress, shelfType, serialNo);
      if (jsonResult != null && jsonResult.getSuccess()) {
        return jsonResult;
      }
      return JsonResult.error(Action.RPC_ERROR);
    }

  /**
   * Reads the current owner of one token from the asset contract; failures are reported as
   * TRANS_ERROR.
   */
  @Override
  public JsonResult<String> ownerOf(String contractAddress, BigInteger tokenId) {

    try {
      String owner = assetService.ownerOf(contractAddress, tokenId);
      return JsonResult.success(owner);
    } catch (Exception e) {
      e.printStackTrace();
      return JsonResult.error(Action.TRANS_ERROR);
    }
  }

  /**
   * Reads the token ids held by owner in the asset contract; failures are reported as TRANS_ERROR.
   */
  @Override
  public JsonResult<List<BigInteger>> tokenIds(String contractAddress, String owner) {

    try {
      List<BigInteger> list = assetService.tokenIds(contractAddress, owner);
      return JsonResult.success(list);
    } catch (Exception e) {
      e.printStackTrace();
      return JsonResult.error(Action.TRANS_ERROR);
    }
  }

  /**
   * Static helpers that post shelf entities to connector endpoints and return the parsed
   * JsonResult as received, leaving success checks to the callers.
   */
  public static class ShelfStorage {
    /**
     * 上下架记录保存
     * @param shelfRecords
     * @return
     */
    public static JsonResult<ShelfRecords> saveShelfRecords(ShelfRecords shelfRecords,List<BigInteger> tokenIdList, String notifyUrl) {

      // Used for both listing and delisting records; the record's type field tells them apart.
      JSONObject jsonObject = JavaBeanUtil.toMap(shelfRecords);
      jsonObject.put("tokenIds", CollectionUtils.join(tokenIdList));
      jsonObject.put("notifyUrl", notifyUrl);
      String post = Config.DMAConnector.ShelfRecords.saveShelfRecords;
      return HttpUtils.post(post, jsonObject,  new TypeReference<JsonResult<ShelfRecords>>() {});
    }

    /**
     * 上下架回执通知
     * @param shelfRecords
     */
    static JsonResult<ShelfRecords>  shelfRecordsNotify(ShelfRecords shelfRecords) {

      // Posts only the record's own fields, with no token ids or notify URL added.
      JSONObject jsonObject = JavaBeanUtil.toMap(shelfRecords);
      String post = Config.DMAConnector.ShelfRecords.shelfRecordsNotify;
      return HttpUtils.post(post, jsonObject, new TypeReference<JsonResult<ShelfRecords>>() {});
    }


    /**
     * 上下架记录 查询业务
     * @param contractAddress
     * @param owner
     * @param shelfType
     * @return
     */
    static JsonResult<List<ShelfRecords>> shelfRecords(String contractAddress, String owner, ShelfType shelfType) {


      // Builds a query entity from the filters; when shelfType is null no type is set on it.
      ShelfRecords shelfRecords = new ShelfRecords();
      shelfRecords.setContractAddress(contractAddress);
      shelfRecords.setOwner(owner);
      if(shelfType != null){
        shelfRecords.setType(shelfType.intValue());
      }

      JSONObject jsonObject = JavaBeanUtil.toMap(shelfRecords);
      String post = Config.DMAConnector.ShelfRecords.records;
      return HttpUtils.post(post, jsonObject, new TypeReference<JsonResult<List<ShelfRecords>>>() {});

    }

    /**
     * 上下架记录明细 查询业务
     * @param owner
     * @param contractAddress
     * @param shelfType
     * @param serialNo
     * @return
     */
    public static JsonResult<List<ShelfRecordsDetails>> shelfRecordDetails(String owner,String contractAddress, ShelfType shelfType, String serialNo) {

      // Same filtering rule as shelfRecords, with serialNo added to pick out one listing or
      // delisting batch.
      ShelfRecordsDetails shelfRecordsDetails = new ShelfRecordsDetails();
      shelfRecordsDetails.setSerialNo(serialNo);
      shelfRecordsDetails.setOwner(owner);
      if(shelfType != null){
        shelfRecordsDetails.setType(shelfType.intValue());
      }
      shelfRecordsDetails.setContractAddress(contractAddress);


      JSONObject jsonObject = JavaBeanUtil.toMap(shelfRecordsDetails);
      String post = Config.DMAConnector.ShelfRecords.details;
      return HttpUtils.post(post, jsonObject , new TypeReference<JsonResult<List<ShelfRecordsDetails>>>() {});
    }
  }

  /**
   * Static helper for posting minted assets; it returns the reply without checking success.
   */
  public static class AssetStorage {

    /**
     * 资产持久化
     * @param asset
     * @return
     */
      static JsonResult<List<Asset>> saveAsset(Asset asset, List<BigInteger> tokenIdList , String notifyUrl) {


        // The asset fields, the joined token ids and the notify URL go in one request, so a batch
        // mint is stored by a single post.
        JSONObject jsonObject = JavaBeanUtil.toMap(asset);
        jsonObject.put("tokenIds", CollectionUtils.join(tokenIdList));
        jsonObject.put("notifyUrl", notifyUrl);
        String post = Config.DMAConnector.Asset.SAVE;
        return HttpUtils.post(post, jsonObject, new TypeReference< JsonResult<List<Asset>> >(){});
      }
  }

  /**
   * Static helper for posting a deployed contract record; success checking is left to
   * deployAndStorage.
   */
  public static class ContractStorage {

    public static JsonResult<Contract> save(Contract contract) {
      String saveContract = Config.DMAConnector.Contract.SAVE_CONTRACT;
      return HttpUtils.post(saveContract, JavaBeanUtil.toMap(contract),new TypeReference<JsonResult<Contract>>(){});

    }
  }


  /**
   * Pair of transaction hashes from createOrder. Being a non-static inner class, it can only be
   * created with an enclosing MerchantServiceImpl instance.
   */
  public class OrderResult {

    private final String transferHash;
    private final String approveHash;

    public OrderResult(String  approveHash ,String  transferHash) {
      this.approveHash  = approveHash ;
      this.transferHash = transferHash;
    }

    public String getTransferHash() {
      return transferHash;
    }

    public String getApproveHash() {
      return approveHash;
    }
  }


  /**
   * Pair of addresses from deploy, read back by deployAndStorage; also a non-static inner class
   * tied to an enclosing instance.
   */
  public class DeployResult{

    String contractAddress = null;
    String platformAddress = null;
    public DeployResult(String  contractAddress,String  platformAddress){
        this.contractAddress = contractAddress;
        this.platformAddress = platformAddress;
    }

    public String getContractAddress() {
      return contractAddress;
    }

    public void setContractAddress(String contractAddress) {
      this.contractAddress = contractAddress;
    }

    public String getPlatformAddress() {
      return platformAddress;
    }

    public void setPlatformAddress(String platformAddress) {
      this.platformAddress = platformAddress;
    }

    }


  /**
   * Pair of transaction hashes from onSales, the asset approval and the platform record; the
   * constructor takes them in that order.
   */
  public class OnSaleResult {

     String approveHash = null;
     String saveApproveHash = null;
      public OnSaleResult(String  approveHash,String  saveApproveHash){
        this.saveApproveHash = saveApproveHash;
        this.approveHash = approveHash;
    }

    public String getSaveApproveHash() {
      return saveApproveHash;
    }

    public void setSaveApproveHash(String saveApproveHash) {
      this.saveApproveHash = saveApproveHash;
    }

    public String getApproveHash() {
      return approveHash;
    }

    public void setApproveHash(String approveHash) {
      this.approveHash = approveHash;
    }
  }

}
