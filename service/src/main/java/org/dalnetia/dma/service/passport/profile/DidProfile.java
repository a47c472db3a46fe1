/*
 * Holds a DID user's profile twice over: as typed fields and as a key-ordered map of DidProperty
 * entries, where each setter writes its field and also copies a non-empty value into the map under
 * the field's name. bindProperty goes the other way, turning a property list into a profile.
 * getProperties flattens the map in key order, and sync sends that list as JSON through DidRpc,
 * signed with a private key. Wallets and carriers sit in their own sorted collections and are
 * never part of the synced properties.
 */
package org.dalnetia.dma.service.passport.profile;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.dalnetia.dma.base.conf.ChainOption;
import org.dalnetia.dma.base.conf.RetCodeConstant;
import org.dalnetia.dma.base.message.Carrier;
import org.dalnetia.dma.base.passport.DidRpc;
import org.dalnetia.dma.base.wallet.entity.Wallet;
import org.dalnetia.dma.utility.dmaenum.WalletType;
import org.dalnetia.dma.utility.entity.ela.ReturnMsgEntity;
import org.dalnetia.dma.utility.util.BeanUtils;
import org.dalnetia.dma.utility.util.StringUtils;

/**
 * Profile from did
 */
public class DidProfile extends ChainOption {

    private String did;

    private String nickName;

    private String profilePhotoUrl;


    /**
     * Set through setGender, this is stored in the property map as the constant's name, "M" or
     * "F".
     */
    private Gender gender;

    private String phone;

    private String region;

    private String idCard;

    private String email;

    /**
     * A TreeMap keyed by property key, so each key has one entry, a later add under the same key
     * replaces the earlier one, and iteration is alphabetical by key.
     */
    @JsonIgnore
    private Map<String, DidProperty> properties = new TreeMap<>();

    @JsonIgnore
    private TreeMap<WalletType, Wallet> wallets= new TreeMap<>(new Comparator<WalletType>() {
        @Override
        public int compare(WalletType o1, WalletType o2) {
            return o1.name().compareTo(o2.name());
        }
    });

    @JsonIgnore
    private TreeSet<Carrier> carriers= new TreeSet<>(new Comparator<Carrier>() {
        @Override
        public int compare(Carrier o1, Carrier o2) {
            return o1.getAddress().compareTo(o2.getAddress());
        }
    });


    /**
     * Built by reflection on every call. The result is every declared field name except
     * "properties", so "wallets" and "carriers" count as tags too.
     */
    public static Set<String> getTags(){
        Field[] declaredFields = DidProfile.class.getDeclaredFields();
        Set<String> set = new HashSet<>();
        for (Field f :declaredFields){
            String name = f.getName();
            set.add(name);
        }
        set.remove("properties");
        return set;
    }

    /**
     * Keys that name a declared field go to BeanUtils.setProperty and all others go into the
     * property map; if reflection fails, the trace is printed and that key is dropped entirely. An
     * empty list gives an empty profile.
     */
    public static DidProfile bindProperty(List<DidProperty> result){
        Set<String> tags=DidProfile.getTags();

        DidProfile didProfile = new DidProfile();
        for (DidProperty p : result){
            if (tags.contains(p.getKey())){
                try {
                    BeanUtils.setProperty(didProfile,p.getKey(),p.getValue());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }else{
                didProfile.addProperty(p.getKey(),p.getValue());
            }
        }

        return didProfile;
    }



    /**
     * Returns the argument even when an equal carrier was already held and this one was not
     * stored.
     */
    public Carrier bindCarrier(Carrier carrier){
        carriers.add(carrier);
        return carrier;
    }

    public Wallet bindWallet(Wallet wallet) {

        // A wallet whose type is null makes the name comparator throw NullPointerException, even
        // on an empty map.
        wallets.put(wallet.getWalletType(),wallet);
        return wallet;
    }



    /**
     * Only what is in the property map is sent, so a did given only to the constructor is not
     * included. Any exception, including one from the RPC, becomes a PROCESS_ERROR status instead
     * of being thrown.
     */
    public ReturnMsgEntity sync(String privateKey, String nodeUrl) {
        try {
            List<DidProperty> properties = getProperties();
            DidRpc didRpc = new DidRpc(nodeUrl);
            return didRpc.setJsonInfo(privateKey, JSONObject.toJSONString(properties));

        } catch (Exception e) {
            e.printStackTrace();
            return new ReturnMsgEntity().setStatus(RetCodeConstant.PROCESS_ERROR);
        }
    }

    /**
     * Sets only the field, without adding a "did" property; call setDid if the did must be synced.
     */
    public DidProfile(String did) {
        this.did = did;

    }

    public DidProfile() {
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
        addProperty("did", did);
    }

    /**
     * A null or empty value returns null and leaves the map untouched, so an older entry under
     * that key stays.
     */
    public DidProperty addProperty(String key, String value) {
        if (StringUtils.isNotEmpty(value)) {
            DidProperty didProperty = new DidProperty();
            didProperty.setKey(key);
            didProperty.setValue(value);
            addProperty(didProperty);
            return didProperty;
        }
        return null;
    }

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

    /**
     * Replaces any entry with the same key, and returns this so calls can be chained.
     */
    public DidProfile addProperty(DidProperty property) {
        this.properties.put(property.getKey(), property);
        return this;
    }

    public DidProperty removeProperty(DidProperty property) {
        return this.removeProperty(property.getKey());
    }

    /**
     * Returns the removed entry, or null if the key was absent; the matching typed field keeps its
     * value.
     */
    public DidProperty removeProperty(String propertyKey) {
        return properties.remove(propertyKey);
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
        addProperty("idCard", idCard);
    }

    public String getIdCard() {
        return idCard;
    }

    /**
     * Follows the TreeMap's key order, so keys "nickName", "did" and "email" come out as did,
     * email, nickName.
     */
    public List<DidProperty> getProperties() {
        Set<String> keys = this.properties.keySet();
        List<DidProperty> list = new ArrayList<>(keys.size());

        for (String k : keys) {
            list.add(this.properties.get(k));
        }
        return list;
    }

    /**
     * Unlike the other setters, this returns the profile so it can be chained.
     */
    public DidProfile setEmail(String email) {
        this.email = email;
        addProperty("email", email);
        return this;
    }

    public String getEmail() {
        return email;
    }

}
