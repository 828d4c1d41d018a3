/*
 * Serves fixed temperatures from a five-place table, picking the place nearest the requested
 * point, and returns only name, coord and main.temp; the real service reports live weather with
 * many more fields.
 */
package owm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Replacement for OpenWeatherMap's current-weather service (stubs/): a small HTTP server on
 * 127.0.0.1 that answers GET ?lat=..&lon=..&units=..&appid=.. with the temperature of the nearest
 * place of a small table, in the requested units.
 */
public class WeatherServer {
    /** Name, latitude, longitude, temperature in °C. */
    private static final Object[][] PLACES = {
            {"Paris", 48.857, 2.352, 12.4},
            {"London", 51.507, -0.128, 9.6},
            {"New York", 40.713, -74.006, 4.8},
            {"Tokyo", 35.676, 139.650, 16.3},
            {"Sydney", -33.869, 151.209, 23.5},
    };

    private final HttpServer mServer;

    public WeatherServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/data/2.5/weather", this::answer);
        mServer.start();
    }

    /**
     * @return the address of the current-weather request
     */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/data/2.5/weather";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int equal = pair.indexOf('=');
            if (equal > 0) {
                query.put(pair.substring(0, equal), pair.substring(equal + 1));
            }
        }
        int status = 200;
        String body;
        // Any non-empty appid is accepted here, whereas the real service rejects keys it does not
        // know with 401.
        if (query.getOrDefault("appid", "").isEmpty()) {
            status = 401;
            body = "{\"cod\":401,\"message\":\"Invalid API key.\"}";
        } else {
            try {
                double lat = Double.parseDouble(query.get("lat"));
                double lon = Double.parseDouble(query.get("lon"));
                Object[] place = nearest(lat, lon);
                double celsius = (Double) place[3];
                String units = query.getOrDefault("units", "standard");
                double temp = units.equals("metric") ? celsius : units.equals("imperial") ? celsius * 9 / 5 + 32 : celsius + 273.15;
                body = String.format(Locale.US, "{\"name\":\"%s\",\"coord\":{\"lat\":%s,\"lon\":%s},\"main\":{\"temp\":%.2f}}", place[0], lat, lon, temp);
            } catch (NullPointerException | NumberFormatException e) {
                status = 400;
                body = "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object[] nearest(double lat, double lon) {
        Object[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object[] place : PLACES) {
            double dLat = lat - (Double) place[1];
            double dLon = (lon - (Double) place[2]) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }
}
