/*
 * Checked exception the client factories raise on a malformed address or an unknown protocol.
 */
package com.pb.spectrum.api.index;

public class RestClientException extends Exception {

  public RestClientException(String message) {
    super(message);
  }

}
