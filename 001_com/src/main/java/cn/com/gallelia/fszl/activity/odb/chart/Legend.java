/*
 * Describes one chart series. It holds the legend swatch colour, the display name and the fraction
 * of the bar area its largest value may fill. It also holds the bar background drawable and the
 * value range used for scaling. Equality and hash use only the name, so two Legends with the same
 * name are the same key in a PillarData map. Parcelable support writes and reads the fields in one
 * fixed order.
 */
package cn.com.gallelia.fszl.activity.odb.chart;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;

import java.util.Objects;

/**
 * 图表图例：会对应着该图例的Pillar
 */
public class Legend implements Parcelable {
    /**
     * A colour resource id, resolved to a colour only when the legend swatch is drawn.
     */
    @ColorRes
    private int colorRes; //颜色值：图例颜色值
    private String name; //图例名称：用于区分显示哪个图例
    /**
     * Fraction of the bar's measured height that a value equal to maxValue fills; e.g. 0.8 with a
     * 400 px area gives 320 px.
     */
    @FloatRange(from = 0.0, to = 1.0)
    private float maxHeight; //最大高度：修改对应柱子的最大高度，范围0-1
    @DrawableRes
    private int pillarBackground; //柱子背景：图例对应的柱子背景
    /**
     * PillarView divides by this, so it must be set to a non-zero value before bars are sized; it
     * stays 0 after the constructors.
     */
    private double maxValue; //最大值
    private double minValue; //最小值


    public int getColorRes() {
        return colorRes;
    }

    public void setColorRes(@ColorRes int colorRes) {
        this.colorRes = colorRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(@FloatRange(from = 0.0, to = 1.0) float maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getPillarBackground() {
        return pillarBackground;
    }

    public void setPillarBackground(@DrawableRes int pillarBackground) {
        this.pillarBackground = pillarBackground;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public Legend(@ColorRes int colorRes, String name, @FloatRange(from = 0.0, to = 1.0) float maxHeight, @DrawableRes int pillarBackground) {
        this.colorRes = colorRes;
        this.name = name;
        this.maxHeight = maxHeight;
        this.pillarBackground = pillarBackground;
    }

    /**
     * Leaves every field at its default: ids and numbers 0, name null.
     */
    public Legend() {

    }

    @Override
    public boolean equals(Object o) {
        // Only the name counts, so legends with different colours or ranges but one name compare
        // equal; two null names are also equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Legend legend = (Legend) o;
        return Objects.equals(name, legend.name);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field as equals, keeping map lookups consistent.
        return Objects.hash(name);
    }

    @Override
    public String toString() {
        return "Legend{" +
                "color=" + colorRes +
                ", name='" + name + '\'' +
                ", maxHeight=" + maxHeight +
                ", pillarBackground=" + pillarBackground +
                ", maxValue=" + maxValue +
                ", minValue=" + minValue +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field by field,
        // or values land in the wrong fields.
        dest.writeInt(this.colorRes);
        dest.writeString(this.name);
        dest.writeFloat(this.maxHeight);
        dest.writeInt(this.pillarBackground);
        dest.writeDouble(this.maxValue);
        dest.writeDouble(this.minValue);
    }

    /**
     * Required by the Parcelable contract to rebuild Legend instances and arrays from a Parcel.
     */
    public static final Creator<Legend> CREATOR = new Creator<Legend>() {
        public Legend createFromParcel(Parcel source) {
            return new Legend(source);
        }

        public Legend[] newArray(int size) {
            return new Legend[size];
        }
    };

    protected Legend(Parcel in) {
        this.colorRes = in.readInt();
        this.name = in.readString();
        this.maxHeight = in.readFloat();
        this.pillarBackground = in.readInt();
        this.maxValue = in.readDouble();
        this.minValue = in.readDouble();
    }
}
