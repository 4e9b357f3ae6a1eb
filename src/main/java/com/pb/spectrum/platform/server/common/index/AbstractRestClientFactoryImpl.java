/*
 * Base factory that builds one OpenSearch RestClient from a comma-separated host list, a default
 * port and optional credentials. The setters supply the configuration. Spring's InitializingBean
 * hook then calls afterPropertiesSet, which gets a builder from the subclass's createBuilder,
 * applies connection timeouts and keeps the built client for getClient. createHosts turns the
 * address list into HttpHost entries using the protocol fixed at construction. stop closes the
 * client and discards any IOException.
 */
package com.pb.spectrum.platform.server.common.index;

import com.pb.spectrum.api.index.RestClientException;
import com.pb.spectrum.api.index.RestClientFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.opensearch.client.RestClient;
import org.opensearch.client.RestClientBuilder;
import org.springframework.beans.factory.InitializingBean;

public abstract class AbstractRestClientFactoryImpl implements RestClientFactory, InitializingBean {

  private static final int DEFAULT_PORT = 9200;

  private String protocol;

  protected String addresses;

  protected int port = DEFAULT_PORT;

  protected String username;

  protected String password;

  private RestClient restClient;

  AbstractRestClientFactoryImpl(String protocol) {
    // The assert only runs when assertions are enabled with -ea; otherwise a null protocol is
    // stored as given.
    assert (protocol != null) : "protocol cannot be null";
    this.protocol = protocol;
  }

  public void setAddresses(String addresses) {
    this.addresses = addresses;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * Does nothing if afterPropertiesSet never ran, since the client is still null.
   */
  public void stop() {
    if (this.restClient != null) {
      try {
        this.restClient.close();
      } catch (IOException ignore) {
      }
    }
  }

  @Override
  public void afterPropertiesSet() throws RestClientException {
    RestClientBuilder builder = createBuilder();

    builder.setRequestConfigCallback(new RestClientBuilder.RequestConfigCallback() {
      @Override
      public RequestConfig.Builder customizeRequestConfig(RequestConfig.Builder requestConfigBuilder) {
        // Values are in milliseconds, so 5000 gives a 5-second connect timeout and 60000 a
        // 60-second socket timeout.
        requestConfigBuilder.setConnectTimeout(5000).setSocketTimeout(60000);
        return requestConfigBuilder;
      }
    });

    // getClient returns null until this assignment has run.
    this.restClient = builder.build();
  }

  @Override
  public abstract RestClientBuilder createBuilder() throws RestClientException;

  /**
   * With port 9200 and protocol "http", the input "es1, es2:9300" gives es1:9200 and es2:9300. A
   * non-numeric port makes Integer.parseInt throw NumberFormatException rather than
   * RestClientException.
   */
  List<HttpHost> createHosts(String addresses) throws RestClientException {
    assert (addresses != null) : "addresses cannot be null";

    List<HttpHost> httpHosts = new ArrayList<>();

    // The character class matches one comma, so this is a plain comma split.
    String[] addrs = addresses.split("[,]");
    for (String addr : addrs) {
      String[] parts = addr.trim().split(":");
      if (parts.length == 1) {
        String hostname = parts[0].trim();
        // An entry without an explicit port uses DEFAULT_PORT, or the port given through setPort.
        httpHosts.add(new HttpHost(hostname, this.port, protocol));
      } else if (parts.length == 2) {
        String hostname = parts[0].trim();
        int port = Integer.parseInt(parts[1].trim());
        httpHosts.add(new HttpHost(hostname, port, protocol));
      } else {
        throw new RestClientException("Invalid rest client host: " + Arrays.toString(parts));
      }
    }

    return httpHosts;
  }

  /**
   * Provides the rest client previously configured based on the property values set.
   * @return rest client
   */
  @Override
  public RestClient getClient() {
    return this.restClient;
  }

}
