// Stand-in for the shop's SOAP service, its HTTP side: a small HTTP server answering the app's SOAP 1.1
// POSTs on /contentservice.asmx and /weixinservice.asmx (the app reaches it as its HTTP proxy, so the
// request line carries http://service.example/...), a placeholder PNG for any other GET and a small
// file at the app data's update download URL. The operations themselves are in Shop.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ShopServer {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final byte[] UPDATE_FILE = "chitu update package (placeholder)\n".getBytes(StandardCharsets.UTF_8);

    private final Shop shop = new Shop();
    private final byte[] png;
    private HttpServer http;
    private ExecutorService pool;

    private ShopServer() throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("/placeholder.png")) {
            png = in.readAllBytes();
        }
    }

    /** Binds 127.0.0.1 on the port (0 = a free port) and starts serving the seed. */
    public static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer();
        s.shop.reset();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed: no users, carts, orders, addresses, codes or pay orders. */
    public void reset() {
        shop.reset();
    }

    /** The last SMS code sent to the mobile, or null. */
    public String smsCode(String mobile) {
        return shop.smsCode(mobile);
    }

    /** Runs one operation in-process; returns the JSON text its <op>Result carries. */
    public String call(String operation, String strJson) {
        return shop.call(operation, strJson);
    }

    /** The live app data that Base_GetAppData answers (reset restores it). */
    public Map<String, Object> appData() {
        return shop.appData;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        byte[] request = ex.getRequestBody().readAllBytes();
        int status = 200;
        String type;
        byte[] body;
        if (method.equals("GET")) {
            boolean update = path.equals(URI.create(String.valueOf(appData().get("AndroidAppUpdate"))).getPath());
            type = update ? "application/vnd.android.package-archive" : "image/png";
            body = update ? UPDATE_FILE : png;
        } else if (method.equals("POST") && (path.equals("/contentservice.asmx") || path.equals("/weixinservice.asmx"))) {
            type = "text/xml; charset=utf-8";
            String xml;
            try {
                xml = soap(request);
            } catch (Exception e) {
                status = 500;
                xml = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e))
                        + "</faultstring></soap:Fault>";
            }
            body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                    + xml + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            type = "text/plain";
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Operation = the first element in the Body, strJson = its strJson child; returns the response element. */
    private String soap(byte[] request) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(request));
        Node n = doc.getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild();
        while (n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        String op = n.getLocalName();
        NodeList arg = ((Element) n).getElementsByTagNameNS("*", "strJson");
        String result = shop.call(op, arg.getLength() > 0 ? arg.item(0).getTextContent() : "");
        return "<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + escape(result) + "</" + op
                + "Result></" + op + "Response>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws Exception {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("shop server listening on 127.0.0.1:" + s.port());
    }
}
