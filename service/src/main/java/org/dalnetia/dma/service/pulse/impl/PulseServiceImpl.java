/*
 * Validates a pulse request, stores it through DataService, then hands it to Parser to publish an
 * anchor property. Both collaborators are built from the same private key, profile service and
 * access token, and each creates its own DataService on the DEFAULT storage medium.
 */
package org.dalnetia.dma.service.pulse.impl;

import org.dalnetia.dma.service.dataservice.DataService;
import org.dalnetia.dma.service.dataservice.ResponseBody;
import org.dalnetia.dma.service.profile.ProfileService;
import org.dalnetia.dma.service.pulse.PulseService;
import org.dalnetia.dma.service.pulse.entity.RequestBody;
import org.dalnetia.dma.service.pulse.parser.Parser;
import org.dalnetia.dma.service.storage.StorageMedium;
import org.dalnetia.dma.utility.exception.ApiException;
import org.dalnetia.dma.utility.util.JsonResult;
import org.dalnetia.dma.utility.util.ObjectUtils;

public class PulseServiceImpl implements PulseService {

    private final DataService dataService;
    private Parser parser;

    public PulseServiceImpl(String privateKey, ProfileService profileService, String accessToken) {
        this.parser = new Parser(privateKey, profileService, accessToken);
        this.dataService = new DataService(privateKey, profileService, StorageMedium.DEFAULT, accessToken);
    }

    @Override
    public JsonResult pulse(RequestBody entry) {
        try {
            ObjectUtils.checkEmpty(entry);
            // An empty request or required field ends the call here with an error result, so
            // nothing is stored or parsed.
            ObjectUtils.checkEmpty(entry.getDid(), entry.getTag(), entry.getType(), entry.getData());
        } catch (ApiException e) {
            e.printStackTrace();
            return JsonResult.error(e);
        }
        JsonResult<ResponseBody> responseBodyJsonResult = this.dataService.storeToDataBank(entry);
        // The Parser result is discarded, so the store result is returned whatever the anchor
        // update does.
        this.parser.parse(entry);
        return responseBodyJsonResult;
    }

}
