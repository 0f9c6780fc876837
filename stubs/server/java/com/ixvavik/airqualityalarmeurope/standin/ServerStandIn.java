/*
 * Stand-in for the app's servers (server.example, api.example, gribs.airmaps.example). Test code only: it
 * listens on 127.0.0.1 and the app's JVM reaches it through http.proxyHost/http.proxyPort, so requests come
 * in proxy form (absolute URI) and are matched on the path only. It answers from two small files on the
 * class path: standin/ciudades.csv (indice;ciudad;latitud;longitud) and standin/rejilla.csv (the data date,
 * then lat;lon;pollutant;17 levels for 00h, 06h, ..., 96h).
 */
package com.ixvavik.airqualityalarmeurope.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class ServerStandIn {

    static final String[] POLLUTANTS = {"co", "no2", "o3", "pm10", "pm25", "so2"};
    // colour of each level 0..11
    static final int[] LEVEL_COLOURS = {0x2E7D32, 0x43A047, 0x7CB342, 0xC0CA33, 0xFDD835, 0xFFB300,
            0xFB8C00, 0xF4511E, 0xE53935, 0xC62828, 0x8E24AA, 0x4A148C};
    static final Pattern MAP_PATH = Pattern.compile("/maps/(co|no2|o3|pm10|pm25|so2)_(\\d\\d)H\\.png");
    static final int MAP_WIDTH = 320;
    static final int MAP_HEIGHT = 320;

    /** One grid point: its position and 17 levels per pollutant. */
    static class Punto {
        final double lat;
        final double lon;
        final Map<String, int[]> niveles = new HashMap<>();

        Punto(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }
    }

    private final List<String[]> ciudades = new ArrayList<>();
    private final Map<String, Punto> rejilla = new LinkedHashMap<>();
    private String fecha;
    private final Map<String, List<Map<String, String>>> posts = new HashMap<>();
    private final List<String> pedidos = new ArrayList<>();
    private HttpServer server;
    private ExecutorService pool;

    /** Starts it on a free loopback port and points the JVM's HTTP proxy at it. */
    public static ServerStandIn start() {
        ServerStandIn standIn = new ServerStandIn();
        try {
            standIn.leeDatos();
            standIn.arranca();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("server stand-in did not start", e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.server.getAddress().getPort()));
        return standIn;
    }

    /** Stops it and points the proxy back at the closed port 9. */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        System.setProperty("http.proxyPort", "9");
    }

    /** The form fields of each POST received on that path, in order. */
    public synchronized List<Map<String, String>> posted(String path) {
        return new ArrayList<>(posts.getOrDefault(path, new ArrayList<>()));
    }

    /** The paths of every request received, in order. */
    public synchronized List<String> requested() {
        return new ArrayList<>(pedidos);
    }

    private void arranca() throws IOException, InterruptedException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context on / takes every path, and the host named in the proxied URI is never
        // checked, so this one handler answers for all three servers.
        server.createContext("/", this::atiende);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        // the server's dispatcher thread takes the daemon flag of the thread that starts it
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    private void leeDatos() throws IOException {
        for (String linea : lineas("/standin/ciudades.csv")) {
            ciudades.add(linea.split(";"));
        }
        List<String> filas = lineas("/standin/rejilla.csv");
        fecha = filas.get(0);
        for (String fila : filas.subList(1, filas.size())) {
            String[] campos = fila.split(";");
            Punto punto = rejilla.computeIfAbsent(campos[0] + ";" + campos[1],
                    k -> new Punto(Double.parseDouble(campos[0]), Double.parseDouble(campos[1])));
            int[] niveles = new int[17];
            for (int i = 0; i < 17; i++) {
                niveles[i] = Integer.parseInt(campos[3 + i]);
            }
            punto.niveles.put(campos[2], niveles);
        }
    }

    private static List<String> lineas(String recurso) throws IOException {
        List<String> lineas = new ArrayList<>();
        try (InputStream in = ServerStandIn.class.getResourceAsStream(recurso)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String linea;
            while ((linea = reader.readLine()) != null) {
                if (!linea.isBlank()) {
                    lineas.add(linea.trim());
                }
            }
        }
        return lineas;
    }

    private void atiende(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (this) {
            pedidos.add(path);
        }
        String method = exchange.getRequestMethod();
        Map<String, String> query = formulario(exchange.getRequestURI().getRawQuery());
        Matcher mapa = MAP_PATH.matcher(path);

        if (path.equals("/alergia/dame_coordenadas_de_ciudad15000.php")) {
            responde(exchange, 200, "application/json; charset=utf-8", buscaCiudades(query.get("ciudad")));
        } else if (path.equals("/alergia/dame_prevision_calidad_aire15000.php")) {
            responde(exchange, 200, "application/json; charset=utf-8", prevision(query.get("lat"), query.get("lon")));
        } else if (mapa.matches() && Integer.parseInt(mapa.group(2)) % 6 == 0
                && Integer.parseInt(mapa.group(2)) <= 96) {
            responde(exchange, 200, "image/png", pintaMapa(mapa.group(1), Integer.parseInt(mapa.group(2)) / 6));
        } else if (method.equals("POST") && (path.equals("/air_quality_europe/callhome.php")
                || path.equals("/air_quality_europe/add_usos.php"))) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                // Every POST to these two paths is recorded and answered with success 1, whatever
                // its fields are.
                posts.computeIfAbsent(path, k -> new ArrayList<>()).add(formulario(body));
            }
            responde(exchange, 200, "application/json; charset=utf-8", "{\"success\":1}");
        } else {
            responde(exchange, 404, "text/plain; charset=utf-8", "Not found");
        }
    }

    private String buscaCiudades(String patron) {
        Pattern like = like(patron == null ? "" : patron);
        StringBuilder json = new StringBuilder();
        for (String[] ciudad : ciudades) {
            if (like.matcher(ciudad[1]).matches()) {
                json.append(json.length() == 0 ? "" : ",")
                        .append("{\"indice\":").append(texto(ciudad[0]))
                        .append(",\"ciudad\":").append(texto(ciudad[1]))
                        .append(",\"latitud\":").append(texto(ciudad[2]))
                        .append(",\"longitud\":").append(texto(ciudad[3])).append("}");
            }
        }
        if (json.length() == 0) {
            return "{\"success\":0,\"message\":\"No se han encontrado ciudades\"}";
        }
        return "{\"success\":1,\"coordenadas\":[" + json + "]}";
    }

    /** SQL LIKE as a regular expression: % any run, _ one character, the rest literal, any case. */
    static Pattern like(String patron) {
        StringBuilder re = new StringBuilder();
        patron.codePoints().forEach(c -> re.append(c == '%' ? ".*" : c == '_' ? "."
                : Pattern.quote(new String(Character.toChars(c)))));
        return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
    }

    private String prevision(String lat, String lon) {
        double y;
        double x;
        try {
            y = Double.parseDouble(lat.replace(',', '.'));
            x = Double.parseDouble(lon.replace(',', '.'));
        } catch (NullPointerException | NumberFormatException e) {
            return "{\"success\":0,\"message\":\"Faltan o no valen lat y lon\"}";
        }
        Punto cerca = null;
        for (Punto punto : rejilla.values()) {
            // The nearest point is found by squared degree distance, with no scaling for latitude
            // and no wrap at ±180. On a tie the strict < keeps the earlier point in file order.
            if (cerca == null || distancia(punto, y, x) < distancia(cerca, y, x)) {
                cerca = punto;
            }
        }
        StringBuilder json = new StringBuilder("{\"success\":1,\"fecha_ultimo_grib\":").append(texto(fecha));
        for (String pollutant : POLLUTANTS) {
            json.append(",\"").append(pollutant).append("\":[");
            int[] niveles = cerca.niveles.get(pollutant);
            for (int i = 0; i < niveles.length; i++) {
                json.append(i == 0 ? "\"" : ",\"").append(niveles[i]).append("\"");
            }
            json.append("]");
        }
        return json.append("}").toString();
    }

    private static double distancia(Punto punto, double lat, double lon) {
        return (punto.lat - lat) * (punto.lat - lat) + (punto.lon - lon) * (punto.lon - lon);
    }

    /** One filled cell per grid point, placed by lat/lon over the grid's bounding box, north up. */
    private byte[] pintaMapa(String pollutant, int paso) {
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
        List<Double> lats = new ArrayList<>();
        List<Double> lons = new ArrayList<>();
        for (Punto punto : rejilla.values()) {
            minLat = Math.min(minLat, punto.lat);
            maxLat = Math.max(maxLat, punto.lat);
            minLon = Math.min(minLon, punto.lon);
            maxLon = Math.max(maxLon, punto.lon);
            if (!lats.contains(punto.lat)) lats.add(punto.lat);
            if (!lons.contains(punto.lon)) lons.add(punto.lon);
        }
        int celdaAncho = MAP_WIDTH / lons.size();
        int celdaAlto = MAP_HEIGHT / lats.size();
        BufferedImage imagen = new BufferedImage(MAP_WIDTH, MAP_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = imagen.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, MAP_WIDTH, MAP_HEIGHT);
        for (Punto punto : rejilla.values()) {
            int[] niveles = punto.niveles.get(pollutant);
            // With 4 distinct longitudes celdaAncho is 80, so px runs from 0 to 240 and the
            // eastmost cell ends at the right edge. The 1e-9 floor makes a single column map to 0
            // instead of dividing by zero.
            int px = (int) Math.round((punto.lon - minLon) / Math.max(maxLon - minLon, 1e-9) * (MAP_WIDTH - celdaAncho));
            int py = (int) Math.round((maxLat - punto.lat) / Math.max(maxLat - minLat, 1e-9) * (MAP_HEIGHT - celdaAlto));
            g.setColor(new Color(LEVEL_COLOURS[niveles[paso]]));
            g.fillRect(px, py, celdaAncho - 1, celdaAlto - 1);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(imagen, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    /** key=value&... with both sides URL-decoded (UTF-8), in order. */
    static Map<String, String> formulario(String texto) {
        Map<String, String> campos = new LinkedHashMap<>();
        if (texto == null || texto.isEmpty()) {
            return campos;
        }
        for (String par : texto.split("&")) {
            int igual = par.indexOf('=');
            String clave = igual < 0 ? par : par.substring(0, igual);
            String valor = igual < 0 ? "" : par.substring(igual + 1);
            campos.put(URLDecoder.decode(clave, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
        }
        return campos;
    }

    /** A JSON string; anything outside ASCII goes as \\uXXXX so the reader's charset does not matter. */
    static String texto(String s) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7E) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }

    private static void responde(HttpExchange exchange, int code, String tipo, String cuerpo) throws IOException {
        responde(exchange, code, tipo, cuerpo.getBytes(StandardCharsets.UTF_8));
    }

    private static void responde(HttpExchange exchange, int code, String tipo, byte[] cuerpo) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", tipo);
        exchange.sendResponseHeaders(code, cuerpo.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(cuerpo);
        }
    }
}
