package com.zendalia.qhzc.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qhzc.zendalia.com.model.Promotion;

/** The change-order data crosses screens as a Parcel, with its chosen promotion inside. */
@RunWith(RobolectricTestRunner.class)
public class ChangeOrderConfirmedReqTest {

    @Test
    public void promotionSurvivesTheParcelAndLaterFieldsStayInPlace() {
        Promotion promotion = new Promotion();
        promotion.setRecordID("R1");
        promotion.setDesc("first day free");
        promotion.setCode("P01");
        ChangeOrderConfirmedReq req = new ChangeOrderConfirmedReq();
        req.orderNo = "O100";
        req.promotionInfo = promotion;
        req.rentProduct = "P11";

        Parcel parcel = Parcel.obtain();
        req.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ChangeOrderConfirmedReq copy = ChangeOrderConfirmedReq.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("O100", copy.orderNo);
        assertEquals("R1", copy.promotionInfo.getRecordID());
        assertEquals("first day free", copy.promotionInfo.getDesc());
        assertEquals("P11", copy.rentProduct);
    }
}
