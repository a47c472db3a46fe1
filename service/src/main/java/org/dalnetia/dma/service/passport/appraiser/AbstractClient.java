/*
 * Declares the contract for fetching one page of appraisers filtered by DID, tag, type and
 * category, authenticated with an access token.
 */
package org.dalnetia.dma.service.passport.appraiser;

import org.dalnetia.dma.service.appraiser.Appraiser;
import org.dalnetia.dma.utility.util.JsonResult;
import org.dalnetia.dma.utility.util.PageQuery;

public abstract class AbstractClient {

    public abstract JsonResult<PageQuery<Appraiser>> info(String accessToken, long pageNumber, long pageSize, String did, String tag, String type,
                                                          String category);
}
