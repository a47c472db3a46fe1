/*
 * A Pulse that turns itself, through JavaBeanUtil.toMap, into the JSON object posted to the data
 * bank.
 */
package org.dalnetia.dma.service.pulse.entity;

import com.alibaba.fastjson.JSONObject;

import org.dalnetia.dma.service.dataservice.entity.Pulse;
import org.dalnetia.dma.utility.util.JavaBeanUtil;

/**
 * A pulse as it is sent to the data bank.
 */
public class RequestBody extends Pulse {

    public JSONObject toJSONObject() {
        return JavaBeanUtil.toMap(this);
    }
}
