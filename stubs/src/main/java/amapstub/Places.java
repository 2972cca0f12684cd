package amapstub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shared data of the AMap stand-ins (map, location, search): the places file amapstub/places.json and the
 * location this machine reports, from the system property {@code app.location} = "lat,lng[,city]".
 */
public final class Places {
    /** Default location: Chengdu centre, the app's own default city. */
    public static final double DEFAULT_LAT = 30.572269;
    public static final double DEFAULT_LNG = 104.066541;
    public static final String DEFAULT_CITY = "成都市";

    /** One entry of places.json. */
    public static final class Place {
        public String id;
        public String name;
        public String type;
        public String province;
        public String city;
        public String cityCode;
        public String district;
        public String adCode;
        public String township;
        public String street;
        public String number;
        public String address;
        public double lat;
        public double lng;
    }

    private static List<Place> all;

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (all == null) {
            try (InputStream in = Places.class.getResourceAsStream("/amapstub/places.json")) {
                List<Place> read = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<List<Place>>() { }.getType());
                all = Collections.unmodifiableList(read);
            } catch (Exception e) {
                throw new IllegalStateException("amapstub/places.json cannot be read", e);
            }
        }
        return all;
    }

    /** Great-circle distance in metres (haversine on the mean earth radius). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : all()) {
            double d = distance(lat, lng, place.lat, place.lng);
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        return best;
    }

    /** Places whose name, address or type hold the keyword, limited to a city (name or code) when one is given. */
    public static List<Place> search(String keyword, String type, String city) {
        List<Place> found = new ArrayList<>();
        for (Place place : all()) {
            if (!inCity(place, city)) {
                continue;
            }
            boolean byKeyword = keyword != null && !keyword.isEmpty()
                    && (contains(place.name, keyword) || contains(place.address, keyword) || contains(place.district, keyword));
            boolean byType = type != null && !type.isEmpty() && contains(place.type, type);
            if (byKeyword || byType) {
                found.add(place);
            }
        }
        return found;
    }

    public static boolean inCity(Place place, String city) {
        if (city == null || city.isEmpty()) {
            return true;
        }
        String bare = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
        return city.equals(place.cityCode) || city.equals(place.adCode) || contains(place.city, bare);
    }

    private static boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }

    /**
     * The location this machine reports: the point of the setting, with the address of the nearest place
     * in the file, and the city of the setting when it names one.
     */
    public static Place here() {
        double lat = DEFAULT_LAT, lng = DEFAULT_LNG;
        String city = DEFAULT_CITY;
        String setting = System.getProperty("app.location");
        if (setting != null && !setting.trim().isEmpty()) {
            String[] parts = setting.split(",");
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
            city = parts.length > 2 ? parts[2].trim() : null;
        }
        return at(lat, lng, city);
    }

    /** A place at the point, with the address of the nearest place in the file (and the city given, if any). */
    public static Place at(double lat, double lng, String city) {
        Place nearest = nearest(lat, lng);
        Place place = new Place();
        if (nearest != null && (city == null || inCity(nearest, city))) {
            place.name = nearest.name;
            place.province = nearest.province;
            place.city = nearest.city;
            place.cityCode = nearest.cityCode;
            place.district = nearest.district;
            place.adCode = nearest.adCode;
            place.township = nearest.township;
            place.street = nearest.street;
            place.number = nearest.number;
            place.address = nearest.address;
        } else {
            place.city = city;
            place.address = city;
        }
        place.lat = lat;
        place.lng = lng;
        return place;
    }
}
