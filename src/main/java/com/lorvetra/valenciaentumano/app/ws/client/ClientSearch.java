/*
 * Prepares a free-text search GET on the primary host, parsed by ParserItems and sent with the
 * x-vetm-target header. Uri.encode turns "a b" into "a%20b", so the text stays one path segment.
 */
package com.lorvetra.valenciaentumano.app.ws.client;

import android.net.Uri;

import com.lorvetra.valenciaentumano.app.ws.client.generic.Client;
import com.lorvetra.valenciaentumano.app.ws.client.generic.ResultClientListener;
import com.lorvetra.valenciaentumano.app.ws.parser.ParserItems;

public class ClientSearch extends Client {
  
  public ClientSearch (ResultClientListener listener) {
    super(listener);
    parser = new ParserItems ();
  }

  public void init(String x_vetm_target, String cadena) {
    initWithRequestGET("http://content.example/"+("search/".concat(Uri.encode(cadena))));
    addHeader("x-vetm-target", x_vetm_target);
  }
}
