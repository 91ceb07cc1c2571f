/*
 * Holds one piece of user feedback as a Bmob object: the message text, a contact string, device
 * details and a processing flag, each reached through a plain getter and setter with no checks.
 */
package com.brinoria.kuaidi.bean;

import cn.bmob.v3.BmobObject;

public class Feedback extends BmobObject {
    private static final long serialVersionUID = 1L;

    /**
     * 用户反馈
     */
    private String userFeedback;


    /**
     * 用户联系方式
     */
    private String userContact;

    /**
     * 设备信息
     */
    private String deviceInfo;

    /**
     * 是否处理
     */
    private Integer isClose;

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public Integer getIsClose() {
        return isClose;
    }

    public String getUserContact() {
        return userContact;
    }

    public String getUserFeedback() {
        return userFeedback;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * isClose is a boxed Integer, so it stays null until set; this class gives no meaning to any
     * particular value.
     */
    public void setIsClose(Integer isClose) {
        this.isClose = isClose;
    }

    public void setUserContact(String userContact) {
        this.userContact = userContact;
    }

    public void setUserFeedback(String userFeedback) {
        this.userFeedback = userFeedback;
    }
}
