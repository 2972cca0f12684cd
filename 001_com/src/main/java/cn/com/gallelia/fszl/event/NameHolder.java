/*
 * Mutable wrapper for one name string, filled from the constructor's cityName argument.
 */
package cn.com.gallelia.fszl.event;

public class NameHolder {
    private String name;

    public NameHolder(String cityName) {
        this.name = cityName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
