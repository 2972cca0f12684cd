/*
 * Bundles one damage photo with its position on the car and a two-level damage type taken from
 * AuditDamagedTypeResp. The four references are set independently through plain setters; none is
 * required, so any of them may be null when read.
 */
package com.zendalia.qhzc.bean;

import qhzc.zendalia.com.model.AuditDamagedTypeResp;
import qhzc.zendalia.com.model.ReturnCarPicBean;

/**
 * 车损图片信息
 */
public class CarDamagePicBean {
    private ReturnCarPicBean picBean;
    private AuditDamagedPositionType auditDamagedPositionType;
    /**
     * Both levels share one type; only the setter used decides which slot a bean fills, and
     * nothing links the second level to the first.
     */
    private AuditDamagedTypeResp.AuditDamagedTypeBean oneLevelBean, twoLevelBean;

    public ReturnCarPicBean getPicBean() {
        return picBean;
    }

    public void setPicBean(ReturnCarPicBean picBean) {
        this.picBean = picBean;
    }

    public AuditDamagedPositionType getAuditDamagedPositionType() {
        return auditDamagedPositionType;
    }

    public void setAuditDamagedPositionType(AuditDamagedPositionType auditDamagedPositionType) {
        this.auditDamagedPositionType = auditDamagedPositionType;
    }

    public AuditDamagedTypeResp.AuditDamagedTypeBean getOneLevelBean() {
        return oneLevelBean;
    }

    public void setOneLevelBean(AuditDamagedTypeResp.AuditDamagedTypeBean oneLevelBean) {
        this.oneLevelBean = oneLevelBean;
    }

    public AuditDamagedTypeResp.AuditDamagedTypeBean getTwoLevelBean() {
        return twoLevelBean;
    }

    public void setTwoLevelBean(AuditDamagedTypeResp.AuditDamagedTypeBean twoLevelBean) {
        this.twoLevelBean = twoLevelBean;
    }
}
