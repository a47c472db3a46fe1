package org.dalnetia.dma.utility.dmaenum;

/**
 * @DESC 队列名枚举类
 **/
public class QueueEnum {

    /**
     * 创建新合约队列
     */
    public static final String CONTRACT_DEPLOY="uptick.queue.contract.deployAndStorage";

    /**
     * 创建新资产（铸币）队列
     */
    public static final String ASSET_MINT = "uptick.queue.asset.mint";

    /**
     * 上架到商城队列
     */
    public static final String ASSET_ON_SALE = "uptick.queue.asset.shelfRecordsNotify";

    /**
     * 上架到集市
     */
    public static final String ASSET_RESELL = "uptick.queue.asset.reSell";

    /**
     * 下架到仓库
     */
    public static final String ASSET_OFF_SALE = "uptick.queue.asset.revoke";

    /**
     * 销毁资产
     */
    public static final String BURN ="uptick.queue.asset.burn";

    /**
     * 法币充值
     */
    public static final String FUND_DMA ="uptick.queue.fund.DMA";

    //法币充值ela
    public static final String FUND_ELA ="uptick.queue.fund.ELA";

    //交易完成解帧

    public static final String ORDER_RESULT_CONFIRMATION ="uptick.queue.order.result.confirmation";

    //创建订单

    public static final String ORDER_CREATE ="uptick.queue.order.create";

    //转送资产

    public static final String ASSET_TRANSFER = "uptick.queue.asset.transfer";

    //DMA支付

    public static final String ORDER_DMA_PAY = "uptick.queue.order.dma.pay";

    //cny支付

    public static final String ORDER_CNY_PAY = "uptick.queue.order.cny.pay";

    /**
     * 订单超时未支付自动取消队列
     */
    public static final String QUEUE_ORDER_TIMEOUT_CANCELS_AUTOMATICALLY="uptick.queue.order.timeout_cancels_automatically";

    /**
     * 订单支付成功后给商家发送邮件队列
     */
    public static final String ORDER_EMAIL_NOTIFICATION="uptick.queue.order.order_email_notification";

}
