/*
 * Prepares the GET that reports a push registration id, parsed by ParserSuccess. The id goes
 * unencoded between a fixed push segment and a trailing "ANDROID" segment, and no x-vetm-target
 * header is sent.
 */
package com.lorvetra.valenciaentumano.app.ws.client;

import com.lorvetra.valenciaentumano.app.ws.client.generic.Client;
import com.lorvetra.valenciaentumano.app.ws.client.generic.ResultClientListener;
import com.lorvetra.valenciaentumano.app.ws.parser.ParserSuccess;

public class ClientSetPushNotification extends Client {

  public ClientSetPushNotification (ResultClientListener listener) {
    super(listener);
    parser = new ParserSuccess ();
  }
  
  public void init(String gmc) {
    initWithRequestGET("http://content.example/"+("push/03a9fea0d0049edc023b741113168f57" +
          "/".concat(gmc)
          .concat("/ANDROID")));
  }
  
}
