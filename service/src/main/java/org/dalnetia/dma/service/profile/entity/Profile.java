/*
 * Holds one DID owner's profile as typed fields plus a key-ordered map of Property entries. The
 * map is what gets published: each setter stores its field and then records the same value under
 * the field's name. bindProperty rebuilds a Profile from a Property list. sync sends the map's
 * entries as a JSON array through DidRpc.setJsonInfo. The did passed to the one-argument
 * constructor is kept only in the field; it is not added to the map unless setDid is called.
 */
package org.dalnetia.dma.service.profile.entity;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.dalnetia.dma.base.conf.ChainOption;
import org.dalnetia.dma.base.conf.RetCodeConstant;
import org.dalnetia.dma.base.passport.DidRpc;
import org.dalnetia.dma.utility.entity.ela.ReturnMsgEntity;
import org.dalnetia.dma.utility.util.BeanUtils;
import org.dalnetia.dma.utility.util.StringUtils;

/**
 * [自定义]个人档案的数据封装
 */
public class Profile extends ChainOption {


    /**
     * Keyed by property key. Because it is a TreeMap, a second entry with the same key replaces
     * the first, and iteration runs in ascending key order. Excluded from JSON output.
     */
    @JsonIgnore
    private Map<String, Property> extProperties = new TreeMap<>();

    public Profile(String did) {
        this.did = did;
    }

    /*当前档案的所属者*/
    private String did;

    /**
     * Reflects over this class's own declared fields, so the set is did, nickName,
     * profilePhotoUrl, gender, phone, region, idCard and email. The map field is removed because
     * it is not a profile attribute. Adding a field to Profile adds its name here automatically.
     */
    public static Set<String> getFields() {
        Field[] fields = Profile.class.getDeclaredFields();
        Set<String> keys = new HashSet<>();
        for (Field field : fields) {
            String key = field.getName();
            keys.add(key);
        }
        keys.remove("extProperties");
        return keys;
    }

    /**
     * 绑定TX数据的Profile
     */
    public static Profile bindProperty(List<Property> list) {
        // Keys that name a declared field go through BeanUtils.setProperty. All other keys become
        // extra map entries. Keys are matched case-sensitively.
        Set<String> tags = getFields();
        Profile didProfile = new Profile();
        for (Property didProperty : list) {
            if (tags.contains(didProperty.getKey())) {
                // If reflection fails, only the stack trace is printed, and that property is
                // skipped without stopping the loop.
                try {
                    BeanUtils.setProperty(didProfile, didProperty.getKey(), didProperty.getValue());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            } else {
                didProfile.addProperty(didProperty.getKey(), didProperty.getValue());
            }
        }

        return didProfile;
    }

    public ReturnMsgEntity sync(String privateKey, String nodeUrl) {
        try {
            // The map's entries are serialized by fastjson in ascending key order, so the same
            // content always produces the same JSON string.
            List<Property> properties = getExtProperties();

            // A new DidRpc is built for the given node on each call; the profile itself holds no
            // connection.
            DidRpc didRpc = new DidRpc(nodeUrl);

            return didRpc.setJsonInfo(privateKey, JSONObject.toJSONString(properties));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failure inside the RPC, becomes a PROCESS_ERROR status
            // instead of propagating.
            return new ReturnMsgEntity().setStatus(RetCodeConstant.PROCESS_ERROR);
        }
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
        addProperty("did", did);
    }

    public Property addProperty(String key, String val) {
        // A value rejected by StringUtils.isNotEmpty adds nothing and returns null. An earlier
        // entry under the same key stays in the map, so clearing a field through its setter does
        // not clear what sync publishes.
        if (StringUtils.isNotEmpty(val)) {
            Property didProperty = new Property();
            didProperty.setKey(key);
            didProperty.setValue(val);
            addProperty(didProperty);
            return didProperty;
        }
        return null;
    }


    private String nickName;

    /*个人档案的头像地址*/
    private String profilePhotoUrl;

    /**
     * 用户的性别
     */

    public static enum Gender {
        M, F;
    }

    private Gender gender;

    private String phone;

    private String region;

    private String idCard;

    private String email;


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        addProperty("nickName", nickName);
    }


    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
        addProperty("profilePhotoUrl", profilePhotoUrl);
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
        // The enum constant name is stored, so the value is "M" or "F"; null stores nothing.
        addProperty("gender", gender == null ? null : gender.name());
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        addProperty("phone", phone);
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
        addProperty("region", region);
    }



    public Profile addProperty(Property didProperty) {
        // Replaces any entry with the same key. Returns this so calls can be chained.
        extProperties.put(didProperty.getKey(), didProperty);

        return this;
    }

    public Property removeProperty(Property didProperty) {
        String key = didProperty.getKey();
        return removeProperty(key);
    }

    /**
     * Returns the removed entry, or null if the key was absent.
     */
    public Property removeProperty(String didPropertyKey) {
        return extProperties.remove(didPropertyKey);
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
        addProperty("idCard", idCard);
    }

    public String getIdCard() {
        return idCard;

    }


    /**
     * Returns a new list in ascending key order. For example, entries keyed phone, did and email
     * come back as did, email, phone. Changing the list does not change the map, but the Property
     * objects in it are shared with the map.
     */
    public List<Property> getExtProperties() {
        Set<String> keys = extProperties.keySet();
        List<Property> extPropertyList = new ArrayList<>(keys.size());
        for (String key : keys) {
            extPropertyList.add(extProperties.get(key));
        }
        return extPropertyList;
    }

    public Profile setEmail(String email) {
        this.email = email;
        addProperty("email", email);
        return this;
    }

    public String getEmail() {
        return email;
    }

    public Profile() {
    }
}
