package org.dalnetia.dma.service.appraiser;

import org.dalnetia.dma.utility.util.JsonResult;
import org.dalnetia.dma.utility.util.PageQuery;

// Note:
// In the Appraiser service, the DID should be passed in.
public abstract class AbstractClient {

    /**
     *获取鉴定师列表
     * @param accessToken Application authentication key
     * @param pageNumber
     * @param pageSize
     * @param did Identification character
     * @param tag Tag Used to quickly group data by tag
     * @param type The data type
     * @param category Data category. For example, Events are categorized by scene
     * @return appraiser info
     */
    public abstract JsonResult<PageQuery<Appraiser>> info(String accessToken, long pageNumber, long pageSize, String did, String tag, String type, String category);



}
