package forecastapi;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the forecast API server: answers POST /api/indexstore.php with the data set that the form's
 * "api" parameter names, read from stubs/forecastapi/(api).json, or 404 when it has none. It listens on
 * 127.0.0.1. Run from the project folder: java stubs/forecastapi/ForecastApiServer.java PORT
 */
public class ForecastApiServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/indexstore.php", exchange -> {
            String api = "";
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String param : form.split("&")) {
                String[] pair = param.split("=", 2);
                if (pair.length == 2 && "api".equals(URLDecoder.decode(pair[0], StandardCharsets.UTF_8))) {
                    api = URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
                }
            }
            File data = new File("stubs/forecastapi", api + ".json");
            byte[] body = data.isFile() ? Files.readAllBytes(data.toPath())
                    : ("no data for api " + api).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(data.isFile() ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
