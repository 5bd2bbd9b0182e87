/*
 * Prepares the GET for the fixed events feed, parsed by ParseEvents. init uses the primary host
 * and initReplica the mirror host, and both add the caller's x-vetm-target header.
 */
package com.lorvetra.valenciaentumano.app.ws.client;

import com.lorvetra.valenciaentumano.app.ws.client.generic.Client;
import com.lorvetra.valenciaentumano.app.ws.client.generic.ResultClientListener;
import com.lorvetra.valenciaentumano.app.ws.parser.ParseEvents;

public class ClientEvents extends Client {

  public ClientEvents (ResultClientListener listener) {
    super(listener);
    parser = new ParseEvents ();
  }

  public void init(String x_vetm_target) {
    // The feed path is fixed; only the header varies between calls.
    initWithRequestGET("http://content.example/" + "feed/3453754566bd839b98f41f032a68a125/filter-20140708122848");
    addHeader("x-vetm-target", x_vetm_target);
  }
  
  public void initReplica(String x_vetm_target) {
    initWithRequestGET("http://content-mirror.example/" + "feed/3453754566bd839b98f41f032a68a125/filter-20140708122848");
    addHeader("x-vetm-target", x_vetm_target);
  }
  
}
