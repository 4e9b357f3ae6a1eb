/*
 * Delegating factory that picks one of several RestClientFactory instances by the configured
 * protocol key and forwards getClient and createBuilder to it. The map lookup runs on every call,
 * so no client is cached here.
 */
package com.pb.spectrum.platform.server.common.index;

import com.pb.spectrum.api.index.RestClientException;
import com.pb.spectrum.api.index.RestClientFactory;

import java.util.Map;

import org.opensearch.client.RestClient;
import org.opensearch.client.RestClientBuilder;

public class RestClientFactoryImpl implements RestClientFactory {

  private String protocol;

  private Map<String, RestClientFactory> restClientFactories;

  public RestClientFactoryImpl() {
  }

  public void setProtocol(String protocol) {
    this.protocol = protocol;
  }

  public void setRestClientFactories(Map<String, RestClientFactory> restClientFactories) {
    this.restClientFactories = restClientFactories;
  }

  @Override
  public RestClient getClient() throws RestClientException {
    // For example, protocol "https" with map keys "http" and "https" selects the "https" factory.
    // A protocol missing from the map gets a RestClientException.
    RestClientFactory factory = this.restClientFactories.get(this.protocol);
    if (factory == null) {
      throw new RestClientException("Unsupported index protocol: " + this.protocol);
    }

    return factory.getClient();
  }

  @Override
  public RestClientBuilder createBuilder() throws RestClientException {
    // This does the same lookup as getClient, so an unsupported protocol fails in the same way.
    RestClientFactory factory = this.restClientFactories.get(this.protocol);
    if (factory == null) {
      throw new RestClientException("Unsupported index protocol: " + this.protocol);
    }

    return factory.createBuilder();
  }

}
