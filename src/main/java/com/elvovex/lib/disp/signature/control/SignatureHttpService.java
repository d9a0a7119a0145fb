/*
 * Fits signature handling to the HTTP service interface, holding a layout, a logic object and the
 * context path that context() reports, and declaring its responses as PNG images.
 */
package com.elvovex.lib.disp.signature.control;

import com.elvovex.lib.base.net.http.HttpException;
import com.elvovex.lib.base.net.http.HttpRequest;
import com.elvovex.lib.base.net.http.HttpResponse;
import com.elvovex.lib.base.net.http.HttpService;
import com.elvovex.lib.disp.signature.view.SignatureLayout;

public class SignatureHttpService implements HttpService {

  private SignatureLayout layout;
  private SignatureLogic logic;
  private String context;
  
  public SignatureHttpService(SignatureLayout layout, SignatureLogic logic, String context) {
    this.layout = layout;
    this.logic = logic;
    this.context = context;
  }
  
  public void handle(HttpRequest request, HttpResponse response) throws HttpException {
    throw new RuntimeException("not implemented.");
  }

  public String context() {
    return context;
  }

  public String contentType() {
    // A fixed MIME type, so every response from this service is declared as PNG.
    return "image/png";
  }

}
