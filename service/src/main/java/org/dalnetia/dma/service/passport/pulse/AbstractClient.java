package org.dalnetia.dma.service.passport.pulse;

import org.dalnetia.dma.service.dataservice.ResponseBody;
import org.dalnetia.dma.service.pulse.entity.RequestBody;
import org.dalnetia.dma.utility.util.JsonResult;

/**
 * The client for save pulse in DMA
 */
abstract class AbstractClient {

    /**
     * The KEY of accessToken
     */
    String ACCESS_TOKEN = "accessToken";


    /**
     * Post a pulse together with the access token
     *
     * @param requestBody the post body
     * @return the result of the request
     */
    abstract JsonResult<ResponseBody> pulse(RequestBody requestBody);
}
