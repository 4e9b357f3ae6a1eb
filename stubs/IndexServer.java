// A stand-in for an OpenSearch node: keeps each PUT body under its path and returns it on GET,
// for the basic credentials it was started with. Arguments: PORT http|https USER:PASSWORD.

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

/**
 * Serves stored bodies raw: a GET returns the PUT bytes as they were sent, not wrapped under
 * _source as OpenSearch does, and a PUT gets 201 with no JSON result.
 */
public class IndexServer {

  public static void main(String[] args) throws Exception {
    InetSocketAddress address = new InetSocketAddress("localhost", Integer.parseInt(args[0]));
    HttpServer server = args[1].equals("https") ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
    if (server instanceof HttpsServer httpsServer) {
      httpsServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
    }
    String authorization = "Basic " + Base64.getEncoder().encodeToString(args[2].getBytes());
    Map<String, byte[]> documents = new ConcurrentHashMap<>();
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      byte[] body = null;
      int status = 201;
      if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
        status = 401;
      } else if (exchange.getRequestMethod().equals("PUT")) {
        documents.put(path, exchange.getRequestBody().readAllBytes());
      } else {
        body = documents.get(path);
        status = body == null ? 404 : 200;
      }
      exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
      if (body != null) {
        exchange.getResponseBody().write(body);
      }
      exchange.close();
    });
    server.start();
  }

}
