/*
 * Base for clients of the data bank HTTP service: each call builds a JSON body, adds the
 * subclass's accessToken under the "accessToken" key, and posts it to a
 * Config.DMAConnector.DataService endpoint. Single-record calls post directly and parse the reply
 * as JsonResult<ResponseBody>, turning an empty reply into RPC_ERROR. List calls go through
 * HttpUtils.pageQuery with a PageQuery that carries the paging values both as fields and inside
 * its parameters. The token is read at call time, so whatever value a subclass has stored is the
 * one sent.
 */
package org.dalnetia.dma.service.dataservice;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

import org.dalnetia.dma.service.conf.Config;
import org.dalnetia.dma.service.dataservice.entity.DynamicData;
import org.dalnetia.dma.service.dataservice.entity.Tags;
import org.dalnetia.dma.service.pulse.entity.RequestBody;
import org.dalnetia.dma.service.storage.StorageMedium;
import org.dalnetia.dma.service.utility.HttpUtils;
import org.dalnetia.dma.utility.dmaenum.Action;
import org.dalnetia.dma.utility.util.JsonResult;
import org.dalnetia.dma.utility.util.PageQuery;
import org.dalnetia.dma.utility.util.StringUtils;

public abstract class AbstractService {

    protected final String ACCESS_TOKEN = "accessToken";

    /**
     * Set by subclasses, not here, and read fresh on each request.
     */
    protected String accessToken;

    protected StorageMedium medium;

    /**
     *将数据存储到数据银行
     * @param requestBody 待存储的内容
     * @return 返回主要是金额，收益等信息
     */
    public JsonResult<ResponseBody> storeToDataBank(RequestBody requestBody) {
        JSONObject map = requestBody.toJSONObject();
        // Added after toJSONObject, so the service's token replaces any accessToken entry the body
        // already had.
        map.put(ACCESS_TOKEN, accessToken);
        String post = HttpUtils.post(Config.DMAConnector.DataService.PUSH, map);
        // A null or empty reply means nothing was stored, so it is an RPC_ERROR.
        if(StringUtils.isNotEmpty(post)) {
            // The anonymous TypeReference keeps the generic type, so fastjson builds the inner
            // ResponseBody rather than a plain JSONObject.
            return JSONObject.parseObject(post, new TypeReference<JsonResult<ResponseBody>>(){});
        } else {
            return JsonResult.error(Action.RPC_ERROR);
        }
    }

    /**
     *初始化应用场景，通过应用场景起初将数据存储到数据银行
     * @param requestBody 待存储的内容
     * @return 返回主要是金额，收益等信息
     */
    public JsonResult<ResponseBody> saveInitDataToDataBank(RequestBody requestBody) {
        // The map from toJSONObject is handed on, and postToDataBank adds the token to it.
        return postToDataBank(Config.DMAConnector.DataService.INIT, requestBody.toJSONObject());
    }



    /**
     * PM调用存储个人基本信息
     * @param did
     * @param property did 存入用户 profile 的接口，诸如姓名，生日等静态信息，用户授权 PM 调用后，PM 代调用用户 profile 的接口
     */
    public JsonResult<ResponseBody> saveProfileDataToDataBank(String did, Map<String, String> property) {
        JSONObject map = new JSONObject();
        map.put("did", did);
        // The whole property map goes in as one nested "data" object next to the did.
        map.put("data", property);
        return postToDataBank(Config.DMAConnector.DataService.PROFILE_SAVE, map);
    }

    /**
     * 获取个人标签数据
     * @param pageNumber
     * @param pageSize
     * @param did 个人标签数据
     * @return
     */
    public JsonResult<PageQuery<Tags>> getLableDataFromDataBank(long pageNumber, long pageSize, String did) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ACCESS_TOKEN, accessToken);
        jsonObject.put("pageNumber", pageNumber);
        jsonObject.put("pageSize", pageSize);
        jsonObject.put("did", did);
        // Asking for page 2 with size 20 sends pageNumber 2 and pageSize 20 both in the parameters
        // and on the PageQuery, and the rows come back as Tags.
        PageQuery pageQuery = new PageQuery();
        pageQuery.setPageSize(pageSize);
        pageQuery.setPageNumber(pageNumber);
        pageQuery.setParas(jsonObject);
        return HttpUtils.pageQuery(Config.DMAConnector.DataService.TAGS, pageQuery, Tags.class);
    }

    /**
     * PM 刷新用户的个人行为标签
     * @param pageNumber
     * @param pageSize
     * @param did
     * @return
     */
    public JsonResult<PageQuery<DynamicData>> getSyncLableDataFromDataBank(long pageNumber, long pageSize, String did) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ACCESS_TOKEN, accessToken);
        jsonObject.put("pageNumber", pageNumber);
        jsonObject.put("pageSize", pageSize);
        jsonObject.put("did", did);
        PageQuery pageQuery = new PageQuery();
        pageQuery.setPageSize(pageSize);
        pageQuery.setPageNumber(pageNumber);
        pageQuery.setParas(jsonObject);
        // Same request shape as getLableDataFromDataBank, but read from the UNSYNCHRONIZED
        // endpoint and mapped to DynamicData.
        return HttpUtils.pageQuery(Config.DMAConnector.DataService.UNSYNCHRONIZED, pageQuery, DynamicData.class);
    }
    /**
     * PM调用获取个人基本信息
     * @param did
     *
     */
    public JsonResult<ResponseBody> getProfileDataFromDataBank(String did) {
        JSONObject map = new JSONObject();
        map.put("did", did);
        return postToDataBank(Config.DMAConnector.DataService.PROFILE, map);
    }

    /**
     * Posts the map with the access token; as in storeToDataBank, no reply is an RPC_ERROR.
     */
    private JsonResult<ResponseBody> postToDataBank(String url, JSONObject map) {
        // Writes into the caller's map, so a map passed in still holds the token after this method
        // returns.
        map.put(ACCESS_TOKEN, accessToken);
        String post = HttpUtils.post(url, map);
        if (StringUtils.isNotEmpty(post)) {
            return JSONObject.parseObject(post, new TypeReference<JsonResult<ResponseBody>>(){});
        }
        return JsonResult.error(Action.RPC_ERROR);
    }

}
