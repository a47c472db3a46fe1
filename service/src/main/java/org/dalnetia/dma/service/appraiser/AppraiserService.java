/*
 * Looks up appraisers page by page over HTTP. info copies the token, the paging values and the
 * did, tag, type and category filters into one JSON object and wraps it in a PageQuery.
 * HttpUtils.pageQuery then posts it to the Appraiser ALL endpoint, mapping each row to Appraiser.
 */
package org.dalnetia.dma.service.appraiser;

import com.alibaba.fastjson.JSONObject;

import org.dalnetia.dma.service.conf.Config;
import org.dalnetia.dma.service.utility.HttpUtils;
import org.dalnetia.dma.utility.util.JsonResult;
import org.dalnetia.dma.utility.util.PageQuery;

public class AppraiserService extends AbstractClient {

    @Override
    public JsonResult<PageQuery<Appraiser>> info(String accessToken, long pageNumber, long pageSize, String did, String tag, String type, String category) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accessToken", accessToken);
        jsonObject.put("pageNumber", pageNumber);
        jsonObject.put("pageSize", pageSize);
        jsonObject.put("did", did);
        jsonObject.put("tag", tag);
        jsonObject.put("type", type);
        jsonObject.put("category", category);
        // Paging is set twice: once in the JSON parameters and once on the PageQuery itself.
        PageQuery pageQuery = new PageQuery();
        pageQuery.setPageSize(pageSize);
        pageQuery.setPageNumber(pageNumber);
        pageQuery.setParas(jsonObject);
        return HttpUtils.pageQuery(Config.DMAConnector.Appraiser.ALL, pageQuery, Appraiser.class);
    }

}
