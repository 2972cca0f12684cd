/*
 * Deposit details for an order: the car deposit and violation deposit amounts as strings, a
 * deposit type code with its description, a free-deposit flag and an explanatory note. Each has a
 * getter and setter.
 */
package qhzc.zendalia.com.model;

public class ThirdOrderDepositInfoResp {

  private String carDeposit;            //车辆押金
  /**
   * Integer rather than int, so an unset type stays null, and unboxing it into an int throws
   * NullPointerException.
   */
  private Integer carDepositType;       //押金类型
  private String carDepositTypeDesc;    //描述
  /**
   * Same boxed Integer handling as carDepositType: null-check it before unboxing, or compare with
   * equals.
   */
  private Integer isFreeDeposit;        //是否免押
  private String carDepositdesc;        //信息说明
  private String carIllegalDeposit;     //违章押金

  public String getCarDeposit() {
    return carDeposit;
  }

  public void setCarDeposit(String carDeposit) {
    this.carDeposit = carDeposit;
  }

  public Integer getCarDepositType() {
    return carDepositType;
  }

  public void setCarDepositType(Integer carDepositType) {
    this.carDepositType = carDepositType;
  }

  public String getCarDepositTypeDesc() {
    return carDepositTypeDesc;
  }

  public void setCarDepositTypeDesc(String carDepositTypeDesc) {
    this.carDepositTypeDesc = carDepositTypeDesc;
  }

  public Integer getIsFreeDeposit() {
    return isFreeDeposit;
  }

  public void setIsFreeDeposit(Integer isFreeDeposit) {
    this.isFreeDeposit = isFreeDeposit;
  }

  public String getCarDepositdesc() {
    return carDepositdesc;
  }

  public void setCarDepositdesc(String carDepositdesc) {
    this.carDepositdesc = carDepositdesc;
  }

  public String getCarIllegalDeposit() {
    return carIllegalDeposit;
  }

  public void setCarIllegalDeposit(String carIllegalDeposit) {
    this.carIllegalDeposit = carIllegalDeposit;
  }


}
