/*
 * Enumerates the business lines. Each has a numeric code, a display name, a display kind, a
 * city-selection flag, an icon resource and an importance flag, and valueOf(int) turns a stored
 * code back into a constant. Enum constants are single shared instances, so the setters change the
 * values that every user of that constant sees.
 */
package cn.com.gallelia.fszl.contract.bean;

import android.support.annotation.DrawableRes;

import cn.com.gallelia.parkmap.R;

public enum ServiceType {
    RENT_SHORT(1, "短租自驾", ServiceViewType.MAP, false, R.drawable.ic_servicetype_shortrent, true),
    FSZL(2, "共享用车", ServiceViewType.MAP, true, R.drawable.ic_servicetype_fszl, true),
    RENT_LONG(3, "企业长租", ServiceViewType.WEB, false, R.drawable.ic_servicetype_longrent, false),
    SALE_CAR(4, "以租代购", ServiceViewType.WEB, false, R.drawable.ic_servicetype_sale, true),
    USED_CAR(5, "二手车", ServiceViewType.WEB, false, R.drawable.ic_servicetype_used, false),
    /**
     * Fallback for unknown codes: an empty name, WEB display and the same icon as FSZL.
     */
    DEFAULT(0, "", ServiceViewType.WEB, false, R.drawable.ic_servicetype_fszl, false);

    /**
     * value and selectCity are final and have no setters; the other four fields can be changed at
     * runtime.
     */
    private final int value;
    private final boolean selectCity;
    private String name;
    private ServiceViewType viewType;
    private int iconRes;
    private boolean importantBusiness;

    ServiceType(int value, String name, ServiceViewType viewType,
                boolean selectCity, @DrawableRes int iconRes, boolean importantBusiness) {
        this.value = value;
        this.name = name;
        this.viewType = viewType;
        this.selectCity = selectCity;
        this.iconRes = iconRes;
        this.importantBusiness = importantBusiness;
    }

    /**
     * Overloads the enum's own valueOf(String) by parameter type. Codes 1 to 5 map to their
     * constants, and any other int, such as 0 or 9, yields DEFAULT instead of throwing.
     */
    public static final ServiceType valueOf(int value) {
        switch (value) {
            case 1:
                return RENT_SHORT;
            case 2:
                return FSZL;
            case 3:
                return RENT_LONG;
            case 4:
                return SALE_CAR;
            case 5:
                return USED_CAR;
            default:
                return DEFAULT;
        }
    }

    public int getValue() {
        return value;
    }

    public boolean isSelectCity() {
        return selectCity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ServiceViewType getViewType() {
        return viewType;
    }

    public void setViewType(ServiceViewType viewType) {
        this.viewType = viewType;
    }

    public boolean isImportantBusiness() {
        return importantBusiness;
    }

    public void setImportantBusiness(boolean importantBusiness) {
        this.importantBusiness = importantBusiness;
    }

    public
    @DrawableRes
    int getIcon() {
        return iconRes;
    }

    public void setIcon(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }
}
