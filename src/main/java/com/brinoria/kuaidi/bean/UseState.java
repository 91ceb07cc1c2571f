/*
 * Records one usage report for a device as a Bmob object: model, id and brand, phone number,
 * Android version, network type, MAC address, channel value, and the app's version code and name.
 * Each field is set and read through a plain getter and setter pair with no checks.
 */
package com.brinoria.kuaidi.bean;

import cn.bmob.v3.BmobObject;

/**
 * 使用统计
 */
public class UseState extends BmobObject {
    /**
     * A fixed serialization id keeps serialized forms compatible for as long as the value stays
     * the same.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 设备型号
     */
    private String deviceModel;
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 设备品牌
     */
    private String deviceBrand;
    /**
     * 手机号码
     */
    private String phoneNumber;
    /**
     * Android操作系统版本
     */
    private String androidVersion;
    /**
     * 网络类型
     */
    private String networkType;
    /**
     * mac地址
     */
    private String macAddress;
    /**
     * 渠道值
     */
    private String channelValue;
    /**
     * 软件版本码
     */
    private Integer versionCode;
    /**
     * 软件版本名称
     */
    private String versionName;

    /**
     * Calls the BmobObject no-argument constructor explicitly; this is the class's only
     * constructor, so every new instance starts with all of its own fields null.
     */
    public UseState() {
        super();
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getChannelValue() {
        return channelValue;
    }

    public void setChannelValue(String channelValue) {
        this.channelValue = channelValue;
    }

    /**
     * versionCode is the only numeric field, and it is a boxed Integer, so an unset value stays
     * null rather than 0.
     */
    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        // Builds a bracketed debug string of the fields in declaration order; channelValue is not
        // part of it and never shows up in this output.
        return "UseState [deviceModel=" + deviceModel + ", deviceId="
                + deviceId + ", deviceBrand=" + deviceBrand + ", phoneNumber="
                + phoneNumber + ", androidVersion=" + androidVersion
                + ", networkType=" + networkType + ", macAddress=" + macAddress
                + ", versionCode=" + versionCode + ", versionName="
                + versionName + "]";
    }
}
