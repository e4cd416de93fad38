/*
 * Stand-ins, on loopback, for the two servers the payment code talks to: the platform's pay gateway
 * (http://pay-gateway.example/gamesdk/gameOrder) and the Alipay update server
 * (https://msp.alipay.com/x.htm). The JVM's hosts file (stubs/hosts, -Djdk.net.hosts.file) points
 * both names at this machine; the TLS key is the self-signed one that the build makes and the JVM
 * trusts (-Djavax.net.ssl.trustStore).
 */
package stub;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Servers {

    /** The version of the secure-pay service that the update server offers. */
    public static final String SERVICE_VERSION = "2.2.0";

    /** The last order that reached the gateway. */
    public static volatile JSONObject lastOrder;

    private static HttpServer gateway;
    private static HttpServer update;

    interface Answer {
        JSONObject answer(JSONObject request) throws Exception;
    }

    public static synchronized void start() throws Exception {
        if (gateway == null) {
            gateway = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0),
                    "/gamesdk/gameOrder", Servers::order);
        }
        if (update == null) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            update = serve(https, "/x.htm", Servers::update);
        }
    }

    /** Takes the gateway off the network, until the next start(). */
    public static synchronized void stopGateway() {
        gateway.stop(0);
        gateway = null;
    }

    private static HttpServer serve(HttpServer server, String path, Answer answer) {
        server.createContext(path, exchange -> {
            try {
                String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                byte[] body = answer.answer(new JSONObject(request)).toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (Exception e) {
                exchange.sendResponseHeaders(400, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Takes an order with a product and a positive fee, under a fresh trade number. */
    static JSONObject order(JSONObject order) throws Exception {
        lastOrder = order;
        String fee = order.optString("totalFee");
        if (order.optString("productName").isEmpty()) {
            return new JSONObject().put("errorCode", 2001).put("errorMsg", "商品名称为空");
        }
        if (!fee.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(fee).signum() <= 0) {
            return new JSONObject().put("errorCode", 2002).put("errorMsg", "金额无效");
        }
        return new JSONObject().put("errorCode", 0)
                .put("outTradeNo", UUID.randomUUID().toString().replace("-", ""));
    }

    /** Offers the update when the version sent is older than SERVICE_VERSION. */
    static JSONObject update(JSONObject request) throws Exception {
        String[] sent = request.getJSONObject("data").getString("version").split("\\.");
        String[] own = SERVICE_VERSION.split("\\.");
        int cmp = 0;
        for (int i = 0; cmp == 0 && i < Math.max(sent.length, own.length); i++) {
            cmp = Integer.compare(i < sent.length ? Integer.parseInt(sent[i]) : 0,
                    i < own.length ? Integer.parseInt(own[i]) : 0);
        }
        JSONObject answer = new JSONObject().put("needUpdate", String.valueOf(cmp < 0));
        return cmp < 0 ? answer.put("updateUrl", "https://msp.alipay.com/alipay_msp_" + SERVICE_VERSION + ".apk") : answer;
    }

    private static SSLContext tls() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
