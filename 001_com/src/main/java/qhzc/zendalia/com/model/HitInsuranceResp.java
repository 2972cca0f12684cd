/*
 * Holds a hit message and a nested InsuranceDto that carries the insurance number. Reading the
 * number takes getInsuranceDto().getInsuranceNo(), so callers need a null check on the nested
 * object first, since it stays null unless set.
 */
package qhzc.zendalia.com.model;

public class HitInsuranceResp {

    /**
     * hitedMessege : string
     * insuranceDto : {"insuranceNo":"string"}
     */

    private String hitedMessege;
    public InsuranceDto insuranceDto;

    public String getHitedMessege() {
        return hitedMessege;
    }

    public void setHitedMessege(String hitedMessege) {
        this.hitedMessege = hitedMessege;
    }

    public InsuranceDto getInsuranceDto() {
        return insuranceDto;
    }

    public void setInsuranceDto(InsuranceDto insuranceDto) {
        this.insuranceDto = insuranceDto;
    }

    /**
     * Wraps only the insurance number.
     */
    public static class InsuranceDto {
        /**
         * insuranceNo : string
         */

        private String insuranceNo;

        public String getInsuranceNo() {
            return insuranceNo;
        }

        public void setInsuranceNo(String insuranceNo) {
            this.insuranceNo = insuranceNo;
        }
    }
}
