/*
 * Identical to the http factory except that it passes https as the protocol, so hosts get the
 * https scheme.
 */
package com.pb.spectrum.platform.server.common.index;

/**
 * Trusts what the JVM's default SSL context trusts (the javax.net.ssl.trustStore properties).
 */
public class HttpsRestClientFactoryImpl extends HttpRestClientFactoryImpl {

  public HttpsRestClientFactoryImpl() {
    super("https");
  }

}
