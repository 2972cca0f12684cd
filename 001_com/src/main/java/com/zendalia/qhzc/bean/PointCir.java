/*
 * Mutable float x, y and cir; neither constructor sets cir, leaving 0.
 */
package com.zendalia.qhzc.bean;

public class PointCir {
    public float x;
    public float y;
    public float cir;

    public PointCir(){}
    public PointCir(float x,float y){
        this.x = x;
        this.y = y;

    }

}
