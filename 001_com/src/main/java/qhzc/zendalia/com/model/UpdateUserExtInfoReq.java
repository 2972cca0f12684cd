/*
 * Request holder for the user's education and profession values, each written through its own
 * setter.
 */
package qhzc.zendalia.com.model;

public class UpdateUserExtInfoReq {
    private String education;
    private String profession;

    public void setEducation(String education) {
        this.education = education;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }
}
