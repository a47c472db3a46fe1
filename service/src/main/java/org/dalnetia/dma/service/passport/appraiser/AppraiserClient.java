/*
 * Fetches one page of appraisers. The access token, paging values and filters are packed into a
 * JSON object, which is wrapped in a PageQuery along with the page size and number. The query goes
 * to HttpUtils with the appraiser list endpoint from Config.
 */
package org.dalnetia.dma.service.passport.appraiser;

import com.alibaba.fastjson.JSONObject;

import org.dalnetia.dma.service.appraiser.Appraiser;
import org.dalnetia.dma.service.conf.Config;
import org.dalnetia.dma.service.utility.HttpUtils;
import org.dalnetia.dma.utility.util.JsonResult;
import org.dalnetia.dma.utility.util.PageQuery;

public class AppraiserClient extends AbstractClient {

    @Override
    public JsonResult<PageQuery<Appraiser>> info(String accessToken, long pageNumber, long pageSize, String did, String tag, String type,
                                                 String category) {
        // Filters are put even when null, and the paging values are sent twice: once inside the
        // parameters and once on the PageQuery.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accessToken",accessToken);
        jsonObject.put("pageNumber",pageNumber);
        jsonObject.put("pageSize",pageSize);
        jsonObject.put("did",did);
        jsonObject.put("tag",tag);
        jsonObject.put("type",type);
        jsonObject.put("category",category);

        PageQuery pageQuery = new PageQuery();
        pageQuery.setPageSize(pageSize);
        pageQuery.setPageNumber(pageNumber);
        pageQuery.setParas(jsonObject);

        // The Appraiser class tells the helper how to map each returned row.
        return HttpUtils.pageQuery(Config.DMAConnector.Appraiser.ALL, pageQuery, Appraiser.class);
    }
}
