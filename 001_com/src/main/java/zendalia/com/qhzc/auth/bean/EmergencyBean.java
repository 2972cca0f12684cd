/*
 * Carries one emergency contact, a name and a phone number, as two strings. It implements
 * Parcelable so the pair can be passed between Android components. Neither field is validated, and
 * either may be null.
 */
package zendalia.com.qhzc.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 紧急联系人信息
 */
public class EmergencyBean implements Parcelable {
    private String emergencyPeolpe;
    private String emergencyPhone;

    public EmergencyBean() {
    }

    /**
     * Fills both fields at once; the no-argument constructor leaves both null.
     */
    public EmergencyBean(String emergencyPeolpe, String emergencyPhone) {
        this.emergencyPeolpe = emergencyPeolpe;
        this.emergencyPhone = emergencyPhone;
    }

    public String getEmergencyPeolpe() {
        return emergencyPeolpe;
    }

    public void setEmergencyPeolpe(String emergencyPeolpe) {
        this.emergencyPeolpe = emergencyPeolpe;
    }

    public String getEmergencyPhone() {
        return emergencyPhone;
    }

    public void setEmergencyPhone(String emergencyPhone) {
        this.emergencyPhone = emergencyPhone;
    }

    @Override
    public String toString() {
        return "EmergencyBean{" +
                "emergencyPeolpe='" + emergencyPeolpe + '\'' +
                ", emergencyPhone='" + emergencyPhone + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is written before the phone, and the Parcel constructor reads them back in that
        // same order. Swapping the order on only one side would exchange the two values on the
        // receiving end.
        dest.writeString(this.emergencyPeolpe);
        dest.writeString(this.emergencyPhone);
    }

    protected EmergencyBean(Parcel in) {
        this.emergencyPeolpe = in.readString();
        this.emergencyPhone = in.readString();
    }

    public static final Creator<EmergencyBean> CREATOR = new Creator<EmergencyBean>() {
        public EmergencyBean createFromParcel(Parcel source) {
            return new EmergencyBean(source);
        }

        public EmergencyBean[] newArray(int size) {
            return new EmergencyBean[size];
        }
    };
}
