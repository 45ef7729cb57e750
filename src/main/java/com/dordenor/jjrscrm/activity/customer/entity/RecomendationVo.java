/*
 * Serializable value object carrying a customer id, a house id, a current status and a map of new
 * status values, exposed only through plain getters and setters that do no validation.
 */
package com.dordenor.jjrscrm.activity.customer.entity;

import java.io.Serializable;
import java.util.Map;

public class RecomendationVo implements Serializable{

    private static final long serialVersionUID = 1L;
    /**客户id**/
    private String hid;
    /**房源id**/
    private String house;
    /**当前状态**/
    private String curstatus;
    /**新状态**/
    private Map<String, String> updates;

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getCurstatus() {
        return curstatus;
    }

    public void setCurstatus(String curstatus) {
        this.curstatus = curstatus;
    }

    public Map<String, String> getUpdates() {
        return updates;
    }

    /**
     * Stores the caller's map reference as is, so later changes to that map also show through
     * getUpdates.
     */
    public void setUpdates(Map<String, String> updates) {
        this.updates = updates;
    }

}
