/*
 * Contract for getting a configured OpenSearch RestClient, or a builder that makes one, failing
 * with RestClientException.
 */
package com.pb.spectrum.api.index;

import org.opensearch.client.RestClient;
import org.opensearch.client.RestClientBuilder;

public interface RestClientFactory {

  RestClient getClient() throws RestClientException;

  RestClientBuilder createBuilder() throws RestClientException;

}
