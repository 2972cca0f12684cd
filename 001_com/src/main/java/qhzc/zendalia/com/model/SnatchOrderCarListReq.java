/*
 * Write-only request filters for a car list query: city, brand, model level and seat count, each
 * set through its own setter.
 */
package qhzc.zendalia.com.model;

public class SnatchOrderCarListReq {

   private String cityId;

  public void setBrandId(String brandId) {
    this.brandId = brandId;
  }

  private String brandId;
   private String modelLevel;
   private String seats;

  public void setModelLevel(String modelLevel) {
    this.modelLevel = modelLevel;
  }

  public void setSeats(String seats) {
    this.seats = seats;
  }

  public void setCityId(String cityId) {
    this.cityId = cityId;
  }
}
