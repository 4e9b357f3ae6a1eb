/*
 * Creates OpenSearch client builders for the inherited address list, and adds HTTP basic
 * authentication only when a username is set.
 */
package com.pb.spectrum.platform.server.common.index;

import com.pb.spectrum.api.index.RestClientException;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.opensearch.client.RestClient;
import org.opensearch.client.RestClientBuilder;

public class HttpRestClientFactoryImpl extends AbstractRestClientFactoryImpl {

  public HttpRestClientFactoryImpl() {
    this("http");
  }

  /**
   * Package-private so that the https subclass can pass its own protocol.
   */
  HttpRestClientFactoryImpl(String protocol) {
    super(protocol);
  }

  @Override
  public RestClientBuilder createBuilder() throws RestClientException {
    RestClientBuilder builder = RestClient.builder(createHosts(this.addresses).toArray(new HttpHost[0]));
    if (this.username != null) {
      BasicCredentialsProvider credentialsProvider = new BasicCredentialsProvider();
      // AuthScope.ANY offers the credentials to every configured host, whatever its port.
      credentialsProvider.setCredentials(AuthScope.ANY,
          new UsernamePasswordCredentials(this.username, this.password));
      // This replaces any config callback already on the builder; the test shows the header goes
      // out on the first request, without a challenge.
      builder.setHttpClientConfigCallback(
          httpClientBuilder -> httpClientBuilder.setDefaultCredentialsProvider(credentialsProvider));
    }
    return builder;
  }

}
