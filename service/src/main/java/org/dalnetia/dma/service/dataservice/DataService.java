/*
 * Data bank client that also updates profile data. It keeps a private key and a ProfileService,
 * and update turns a Property into a string map and hands it to setEncryptionAgentInfo along with
 * that key.
 */
package org.dalnetia.dma.service.dataservice;

import org.dalnetia.dma.service.profile.ProfileService;
import org.dalnetia.dma.service.profile.entity.Property;
import org.dalnetia.dma.service.storage.StorageMedium;
import org.dalnetia.dma.utility.entity.ela.ReturnMsgEntity;

public class DataService extends AbstractService {
    private final ProfileService profileService;

    //Indicates the private key of the user （Encrypt）
    private final String privateKey;

    /**
     * Fills the inherited accessToken and medium, which the data bank calls read.
     */
    public DataService(String privateKey, ProfileService profileService, StorageMedium medium, String accessToken) {
        this.accessToken = accessToken;
        this.medium = medium;
        this.profileService = profileService;
        this.privateKey = privateKey;
    }

    /**
     * Leaves the inherited accessToken and medium null; update reads neither.
     */
    public DataService(String privateKey, ProfileService profileService) {
        this.privateKey = privateKey;
        this.profileService = profileService;
    }

    /**
     *个人信息更新
     * @param property
     */
    public ReturnMsgEntity<String> update(Property property) {
        return profileService.setEncryptionAgentInfo(privateKey, privateKey,
                property.toStringStringMap());
    }
}
