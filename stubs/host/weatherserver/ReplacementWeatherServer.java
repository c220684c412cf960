/*
 * Stand-in for the weather service (current weather at a latitude and longitude), which cannot be
 * had here. A small HTTP server on 127.0.0.1 that the start command and the tests run, answering
 * GET <base>/weather?lat=..&lon=..&units=metric in the fields of the service's JSON that the app
 * reads. Each answer is computed: the nearest place of places.csv, its climate for that day and hour, and the
 * sunrise and sunset of that date and position.
 */
package weatherserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReplacementWeatherServer {

    /** The path the app's base URL points at, e.g. http://127.0.0.1:PORT/data/2.5/ */
    public static final String BASE_PATH = "/data/2.5/";

    static final class Place {
        double lat;
        double lon;
        int utcOffset;
        int weatherId;
        double[] monthlyMean = new double[12];
        double dailyRange;
        int humidity;
        double windSpeed;
        int windDeg;
    }

    private final List<Place> places = new ArrayList<>();
    private final HttpServer server;
    private int requestCount;

    public ReplacementWeatherServer() throws IOException {
        loadPlaces();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on a free port; returns the base URL to give the app. */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** How many weather requests were answered, so a caller can tell a cached answer from a new one. */
    public synchronized int getRequestCount() {
        return requestCount;
    }

    private void loadPlaces() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                ReplacementWeatherServer.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split(",");
                Place p = new Place();
                p.lat = Double.parseDouble(f[2]);
                p.lon = Double.parseDouble(f[3]);
                p.utcOffset = Integer.parseInt(f[4]);
                p.weatherId = Integer.parseInt(f[5]);
                for (int m = 0; m < 12; m++) {
                    p.monthlyMean[m] = Double.parseDouble(f[6 + m]);
                }
                p.dailyRange = Double.parseDouble(f[18]);
                p.humidity = Integer.parseInt(f[19]);
                p.windSpeed = Double.parseDouble(f[20]);
                p.windDeg = Integer.parseInt(f[21]);
                places.add(p);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status;
        Object body;
        // Any path other than the weather one gets 404 here, including the forecast endpoint that
        // the real service also serves under this base path.
        if (!"GET".equals(exchange.getRequestMethod()) || !path.equals(BASE_PATH + "weather")) {
            status = 404;
            body = error(404, "Not found");
        } else {
            Double lat = parseCoordinate(query.get("lat"), 90);
            Double lon = parseCoordinate(query.get("lon"), 180);
            if (lat == null || lon == null) {
                status = 400;
                body = error(400, lat == null ? "wrong latitude" : "wrong longitude");
            } else {
                status = 200;
                // The units and appid parameters are never read. The answer is always metric,
                // whereas the real service gives kelvin when units is absent. A missing or wrong
                // key is not refused with 401 as it is there.
                body = currentWeather(lat, lon, System.currentTimeMillis() / 1000);
                synchronized (this) {
                    requestCount++;
                }
            }
        }
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("cod", String.valueOf(code));
        map.put("message", message);
        return map;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static Double parseCoordinate(String value, double bound) {
        if (value == null) {
            return null;
        }
        try {
            double d = Double.parseDouble(value);
            return Math.abs(d) <= bound ? d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Place nearest(double lat, double lon) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : places) {
            double d = greatCircle(lat, lon, p.lat, p.lon);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    private static double greatCircle(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The current weather in metric units (°C, m/s), as the app asks for it. */
    Map<String, Object> currentWeather(double lat, double lon, long now) {
        Place place = nearest(lat, lon);
        long[] sun = sunriseSunset(lat, lon, now);

        // Mean of the day: the monthly means taken as mid-month values, interpolated by date.
        double dayOfYear = ((now + place.utcOffset) / 86400.0) % 365.2425;
        double monthPosition = dayOfYear / 30.44 - 0.5;
        int m0 = (int) Math.floor(monthPosition);
        double frac = monthPosition - m0;
        double mean = place.monthlyMean[Math.floorMod(m0, 12)] * (1 - frac)
                + place.monthlyMean[Math.floorMod(m0 + 1, 12)] * frac;
        // Daily swing, warmest at 15:00 local time.
        double localHour = (((now + place.utcOffset) % 86400) + 86400) % 86400 / 3600.0;
        double half = place.dailyRange / 2;
        double temp = mean + half * Math.sin(2 * Math.PI * (localHour - 9) / 24);
        double feelsLike = temp < 10 ? temp - 0.7 * place.windSpeed : temp + (place.humidity - 50) * 0.05;

        Map<String, Object> coord = new LinkedHashMap<>();
        coord.put("lon", lon);
        coord.put("lat", lat);
        Map<String, Object> weather = new LinkedHashMap<>();
        // The weather id, wind speed and wind direction are fixed per place in the table, so they
        // never change between calls, unlike the observed conditions the real service reports.
        weather.put("id", place.weatherId);
        weather.put("description", descriptionOf(place.weatherId));
        List<Object> weatherList = new ArrayList<>();
        weatherList.add(weather);
        Map<String, Object> main = new LinkedHashMap<>();
        main.put("temp", round(temp));
        main.put("feels_like", round(feelsLike));
        main.put("temp_min", round(mean - half));
        main.put("temp_max", round(mean + half));
        Map<String, Object> wind = new LinkedHashMap<>();
        wind.put("speed", place.windSpeed);
        wind.put("deg", place.windDeg);
        Map<String, Object> sys = new LinkedHashMap<>();
        sys.put("sunrise", sun[0]);
        sys.put("sunset", sun[1]);

        Map<String, Object> result = new LinkedHashMap<>();
        result.put("coord", coord);
        result.put("weather", weatherList);
        result.put("main", main);
        result.put("wind", wind);
        result.put("dt", now);
        result.put("sys", sys);
        result.put("timezone", place.utcOffset);
        return result;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String descriptionOf(int id) {
        switch (id) {
            case 800: return "clear sky";
            case 801: return "few clouds";
            case 802: return "scattered clouds";
            case 803: return "broken clouds";
            case 804: return "overcast clouds";
            case 500: return "light rain";
            // Any id other than the six listed is described as mist, whereas the real service
            // gives each id its own description.
            default: return "mist";
        }
    }

    /**
     * Sunrise and sunset (Unix seconds) of the local solar date of {@code now} at a position, by the
     * sunrise equation; {0, 0} where the sun does not rise or set that day.
     */
    static long[] sunriseSunset(double lat, double lon, long now) {
        // Days from 2000-01-01 12:00 UTC to noon of the local date.
        double n = Math.floor((now + lon / 360.0 * 86400) / 86400.0) + 2440588.0 - 2451545.0;
        double meanSolarNoon = n - lon / 360.0;
        double m = (357.5291 + 0.98560028 * meanSolarNoon) % 360;
        double mRad = Math.toRadians(m);
        double center = 1.9148 * Math.sin(mRad) + 0.0200 * Math.sin(2 * mRad) + 0.0003 * Math.sin(3 * mRad);
        double lambda = Math.toRadians((m + center + 180 + 102.9372) % 360);
        double transit = 2451545.0 + meanSolarNoon + 0.0053 * Math.sin(mRad) - 0.0069 * Math.sin(2 * lambda);
        double sinDeclination = Math.sin(lambda) * Math.sin(Math.toRadians(23.4397));
        double cosDeclination = Math.cos(Math.asin(sinDeclination));
        double phi = Math.toRadians(lat);
        double cosHourAngle = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * sinDeclination)
                / (Math.cos(phi) * cosDeclination);
        if (cosHourAngle < -1 || cosHourAngle > 1) {
            return new long[] {0, 0};
        }
        double hourAngle = Math.toDegrees(Math.acos(cosHourAngle));
        long rise = Math.round((transit - hourAngle / 360 - 2440587.5) * 86400);
        long set = Math.round((transit + hourAngle / 360 - 2440587.5) * 86400);
        return new long[] {rise, set};
    }
}
