/*
 * Holds a per-city set of daily entries keyed by a ban number and a timestamp, all Serializable so
 * the object can be stored or passed as a whole. Each nested BanVo keeps a raw date plus flag
 * strings, and lazily derives a display date and weekday from that date through DateUtils.
 */
package qhzc.zendalia.com.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util.DateUtils;

public class CarBanSeparateVo implements Serializable {

    private String banNo;
    private List<BanVo> banVo;
    private String cityId;
    private String cityName;
    private long timeStamp;

    public String getBanNo() {
        return banNo;
    }

    public void setBanNo(String banNo) {
        this.banNo = banNo;
    }

    /**
     * Replaces a null list with a new empty ArrayList and keeps it. Callers can iterate or add
     * without a null check, even after `setBanVo(null)`.
     */
    public List<BanVo> getBanVo() {
        if (banVo == null)
            banVo = new ArrayList<>();
        return banVo;
    }

    public void setBanVo(List<BanVo> banVo) {
        this.banVo = banVo;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Must be Serializable itself, because Java serialization of the outer object also writes
     * every element of banVo.
     */
    public static class BanVo implements Serializable {
        private String date;
        private String isBan;
        private String isToday;
        private String today;
        private String week;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getIsBan() {
            return isBan;
        }

        public void setIsBan(String isBan) {
            this.isBan = isBan;
        }

        public String getIsToday() {
            return isToday;
        }

        public void setIsToday(String isToday) {
            this.isToday = isToday;
        }

        /**
         * Computed once from date and cached in the field. A later `setDate` does not refresh an
         * already-derived value; only `setToday` replaces it. If date is null, null is returned
         * and nothing is cached.
         */
        public String getToday() {
            if (today == null && date != null)
                today = DateUtils.convertDate(date, DateUtils.FORMAT_SOURCE, DateUtils.FORMAT_TARGET);
            return today;
        }

        public void setToday(String today) {
            this.today = today;
        }

        /**
         * Same lazy caching as `getToday()`: derived from date on first call, then reused until
         * `setWeek` overwrites it.
         */
        public String getWeek() {
            if (week == null && date != null)
                week = DateUtils.getWeekOfDate(date);
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }
    }
}
