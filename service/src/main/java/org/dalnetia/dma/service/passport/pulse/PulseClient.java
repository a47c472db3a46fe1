/*
 * Posts a pulse to the connector's Pulses.ADD endpoint. The request body becomes a JSONObject with
 * this client's access token added under the inherited ACCESS_TOKEN key. A body with null data is
 * refused before any request is made.
 */
package org.dalnetia.dma.service.passport.pulse;

import com.alibaba.fastjson.JSONObject;

import org.dalnetia.dma.service.conf.Config;
import org.dalnetia.dma.service.dataservice.ResponseBody;
import org.dalnetia.dma.service.pulse.entity.RequestBody;
import org.dalnetia.dma.service.utility.HttpUtils;
import org.dalnetia.dma.utility.dmaenum.Action;
import org.dalnetia.dma.utility.util.JsonResult;
import org.dalnetia.dma.utility.util.StringUtils;

public class PulseClient extends AbstractClient{

    private String accessToken;

    public PulseClient(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public JsonResult<ResponseBody> pulse(RequestBody requestBody) {
        Object data = requestBody.getData();
        if (data==null){
            return JsonResult.error(Action.ERROR);
        }
        JSONObject map = requestBody.toJSONObject();
        map.put(ACCESS_TOKEN,accessToken);
        String post = HttpUtils.post(Config.DMAConnector.Pulses.ADD, map);
        // An empty reply and a missing payload both give the same Action.ERROR result.
        if (StringUtils.isNotEmpty(post)){
            return  JSONObject.parseObject(post, JsonResult.class);
        }
        return JsonResult.error(Action.ERROR);
    }
}
