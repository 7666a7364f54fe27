package forecastapi;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the forecast API server: answers POST /api/indexstore.php with the data set that the form's
 * "api" parameter names, read from stubs/forecastapi/(api).json, or 404 when it has none. It listens on
 * 127.0.0.1 over HTTPS, with the key and certificate for 127.0.0.1 in stubs/forecastapi/forecastapi.p12
 * (password "forecastapi"), which the tests trust. Run from the project folder:
 * java stubs/forecastapi/ForecastApiServer.java PORT
 */
public class ForecastApiServer {

    public static HttpServer start(int port) throws IOException, GeneralSecurityException {
        char[] password = "forecastapi".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/forecastapi/forecastapi.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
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

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]));
    }
}
