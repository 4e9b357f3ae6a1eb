// Does the Spring container's part, then stores a document and reads it back.

import com.pb.spectrum.platform.server.common.index.HttpRestClientFactoryImpl;
import com.pb.spectrum.platform.server.common.index.HttpsRestClientFactoryImpl;
import com.pb.spectrum.platform.server.common.index.RestClientFactoryImpl;

import java.util.Map;

import org.apache.http.util.EntityUtils;
import org.opensearch.client.Request;
import org.opensearch.client.RestClient;

/**
 * Builds an http and an https factory from the same addresses and credentials, then lets a
 * delegating factory pick one by the first argument, which must be http or https. The arguments
 * are protocol, addresses, user, password and a JSON document.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    HttpRestClientFactoryImpl http = new HttpRestClientFactoryImpl();
    HttpsRestClientFactoryImpl https = new HttpsRestClientFactoryImpl();
    try {
      for (HttpRestClientFactoryImpl factory : new HttpRestClientFactoryImpl[] {http, https}) {
        factory.setAddresses(args[1]);
        factory.setUsername(args[2]);
        factory.setPassword(args[3]);
        // Runs only after every setter, since this is where the addresses are read; a malformed
        // entry throws RestClientException.
        factory.afterPropertiesSet();
      }
      RestClientFactoryImpl restClientFactory = new RestClientFactoryImpl();
      restClientFactory.setRestClientFactories(Map.of("http", http, "https", https));
      restClientFactory.setProtocol(args[0]);
      RestClient client = restClientFactory.getClient();
      Request put = new Request("PUT", "/example/_doc/1");
      put.setJsonEntity(args[4]);
      client.performRequest(put);
      System.out.println(EntityUtils.toString(client.performRequest(new Request("GET", "/example/_doc/1")).getEntity()));
    } finally {
      // Both are stopped, even the one not selected, since both were initialized.
      http.stop();
      https.stop();
    }
  }

}
