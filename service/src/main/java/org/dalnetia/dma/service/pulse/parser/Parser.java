/*
 * Turns a request into one property whose key is an anchor path built from the request's did,
 * category, type and tag, and whose value is the JSON form of a ParserResult carrying those same
 * four fields. The property is sent through DataService.update, and the returned status chooses
 * between a success and an RPC-error JsonResult.
 */
package org.dalnetia.dma.service.pulse.parser;

import java.util.ArrayList;
import java.util.List;

import org.dalnetia.dma.base.conf.RetCodeConstant;
import org.dalnetia.dma.service.dataservice.DataService;
import org.dalnetia.dma.service.profile.ProfileService;
import org.dalnetia.dma.service.profile.entity.Property;
import org.dalnetia.dma.service.pulse.entity.RequestBody;
import org.dalnetia.dma.service.storage.StorageMedium;
import org.dalnetia.dma.utility.dmaenum.Action;
import org.dalnetia.dma.utility.entity.ela.ReturnMsgEntity;
import org.dalnetia.dma.utility.util.JsonResult;

public class Parser {

    private DataService dataService;
    private ProfileService profileService;
    private static final String PATH_SEPARATOR = ".";
    private final String privateKey;

    public Parser(String privateKey, ProfileService profileService, String accessToken) {
        this.dataService = new DataService(privateKey, profileService, StorageMedium.DEFAULT, accessToken);
        this.profileService = profileService;
        this.privateKey = privateKey;
    }

    public JsonResult parse(RequestBody entry) {
        ParserResult parserResult = new ParserResult();
        parserResult.setCategory(entry.getCategory());
        parserResult.setDid(entry.getDid());
        parserResult.setTag(entry.getTag());
        parserResult.setType(entry.getType());

        // The anchor point did.category.type.tag. is published as a property of the key's DID.
        List<Property> result = new ArrayList<>();
        addNewKey(genAnchorPoint(entry), result, parserResult);
        // The list holds only the one property added just above, so index 0 is that property.
        ReturnMsgEntity<String> update = dataService.update(result.get(0));
        if (RetCodeConstant.SUCC.equals(update.getStatus())) {
            return JsonResult.success(update.getResult());
        }
        // On any non-success status the update result becomes the error message through
        // String.valueOf, so a null result gives the text null.
        return JsonResult.error(Action.RPC_ERROR.getCode(), String.valueOf(update.getResult()));
    }

    private void addNewKey(String key, List<Property> result, ParserResult parserResult) {
        Property e = new Property();
        e.setKey(key);
        e.setValue(parserResult.toJSONObject().toJSONString());
        result.add(e);
    }

    private String genAnchorPoint(RequestBody entry) {
        // Example: did a, category b, type c and tag d give a.b.c.d. with a trailing separator,
        // and a null part appears as null.
        return entry.getDid() + PATH_SEPARATOR + entry.getCategory() + PATH_SEPARATOR + entry.getType() + PATH_SEPARATOR + entry.getTag() + PATH_SEPARATOR;
    }
}
