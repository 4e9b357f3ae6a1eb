/*
 * Runs the factories against a local JDK HttpServer, or against hosts that are never contacted.
 * The tests check basic credentials on the wire, shutdown by stop, address parsing and delegation
 * by protocol key. Each test calls the setters, then afterPropertiesSet, then getClient, which is
 * the order used throughout.
 */
package com.pb.spectrum.platform.server.common.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.pb.spectrum.api.index.RestClientException;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.opensearch.client.Request;

public class RestClientFactoriesTest {

  @Test
  public void httpSendsBasicCredentialsAndStopClosesTheClient() throws Exception {
    List<String> authorizations = new ArrayList<>();
    // Port 0 lets the system choose a free port, which is read back when the address is set.
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/", exchange -> {
      authorizations.add(exchange.getRequestHeaders().getFirst("Authorization"));
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.start();
    HttpRestClientFactoryImpl factory = new HttpRestClientFactoryImpl();
    try {
      factory.setAddresses("localhost:" + server.getAddress().getPort());
      factory.setUsername("user");
      factory.setPassword("secret");
      factory.afterPropertiesSet();
      factory.getClient().performRequest(new Request("GET", "/"));
      assertEquals(List.of("Basic dXNlcjpzZWNyZXQ="), authorizations); // user:secret
    } finally {
      factory.stop();
      server.stop(0);
    }
    // After stop, getClient still returns the closed client rather than failing.
    assertFalse(factory.getClient().isRunning());
  }

  @Test
  public void httpsHostsTakeTheDefaultPortAndAMalformedEntryIsRefused() throws Exception {
    HttpsRestClientFactoryImpl factory = new HttpsRestClientFactoryImpl();
    // Spaces after commas are dropped, and a host without a port gets 9200.
    factory.setAddresses("a, b:9300");
    factory.afterPropertiesSet();
    assertEquals(List.of("https://a:9200", "https://b:9300"), factory.getClient().getNodes().stream()
        .map(node -> node.getHost().toURI()).toList());
    factory.stop();
    // The setter accepts three colon-separated parts, and only afterPropertiesSet refuses them.
    factory.setAddresses("a:1:2");
    assertThrows(RestClientException.class, factory::afterPropertiesSet);
  }

  @Test
  public void delegatesByProtocolAndRefusesAnUnregisteredOne() throws Exception {
    HttpsRestClientFactoryImpl https = new HttpsRestClientFactoryImpl();
    // Nothing listens here, and building the client needs no connection.
    https.setAddresses("localhost");
    https.afterPropertiesSet();
    RestClientFactoryImpl factory = new RestClientFactoryImpl();
    // The http entry is never initialized, which does no harm because only https is selected.
    factory.setRestClientFactories(Map.of("http", new HttpRestClientFactoryImpl(), "https", https));
    factory.setProtocol("https");
    assertSame(https.getClient(), factory.getClient());
    assertNotNull(factory.createBuilder());
    https.stop();
    // The setter does not reject an unknown key; the failure comes only when a client or builder
    // is requested.
    factory.setProtocol("ftp");
    assertThrows(RestClientException.class, factory::getClient);
    assertThrows(RestClientException.class, factory::createBuilder);
  }

}
