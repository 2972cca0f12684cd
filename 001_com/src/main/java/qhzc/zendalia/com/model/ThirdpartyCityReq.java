/*
 * Request holding one city id string with its getter and setter.
 */
package qhzc.zendalia.com.model;

public class ThirdpartyCityReq {

  private String cityid;

  public String getCityid() {
    return cityid;
  }

  public void setCityid(String cityid) {
    this.cityid = cityid;
  }
}
