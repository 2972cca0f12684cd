/*
 * Serializable holder of a car's display data: name, model, feature name, picture and plate
 * number.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;

public class CarBean implements Serializable {

    public String carFeatureName;
    public String carModel;
    public String carName;
    public String carPic;
    public String plateNo;
}
