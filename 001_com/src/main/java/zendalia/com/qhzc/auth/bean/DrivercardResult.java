/*
 * Plain Gson data holder for licence-style fields such as address, class, validity and issue
 * dates, and licence number. Each field keeps the raw string the source sends and has a getter and
 * a setter, with no parsing or validation. Dates and validity periods are not converted, so
 * callers must interpret their formats themselves.
 */
package zendalia.com.qhzc.auth.bean;

import com.google.gson.annotations.SerializedName;

/**
 * @description：实体类
 */
public class DrivercardResult {


    private String address;
    /**
     * The JSON key "class" is a Java keyword, so it is mapped onto the field classX. Renaming the
     * field does not change which key Gson reads, as long as this annotation stays.
     */
    @SerializedName("class")
    private String classX;
    private String valid_period_to;
    private String birthday;
    private String effective_start_date;
    private String nationality;
    private String name;
    private String sex;
    private String license_no;
    private String valid_period;
    private String first_issue_date;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getClassX() {
        return classX;
    }

    public void setClassX(String classX) {
        this.classX = classX;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getFirst_issue_date() {
        return first_issue_date;
    }

    public void setFirst_issue_date(String first_issue_date) {
        this.first_issue_date = first_issue_date;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getValid_period() {
        return valid_period;
    }

    public void setValid_period(String valid_period) {
        this.valid_period = valid_period;
    }

    public String getValid_period_to() {
        return valid_period_to;
    }

    public void setValid_period_to(String valid_period_to) {
        this.valid_period_to = valid_period_to;
    }

    public String getLicense_no() {
        return license_no;
    }

    public void setLicense_no(String license_no) {
        this.license_no = license_no;
    }

    public String getEffective_start_date() {
        return effective_start_date;
    }

    public void setEffective_start_date(String effective_start_date) {
        this.effective_start_date = effective_start_date;
    }


}
