package qhzc.zendalia.com.model;

public class ShowAdReq {
  /**
   * Ad request fields; three private fields start with fixed preset string values.
   */
  private String adPosition = "00";
  private String channelCode = "02";
  public String cityId;
  public String latitude;
  public String longitude;
  private String picType = "4";
}
