/*
 * Prepares the GET for a fixed offers feed with no category, parsed by ParserItems like the item
 * lists. init targets the primary host and initReplica the mirror host, and each adds the caller's
 * x-vetm-target header.
 */
package com.lorvetra.valenciaentumano.app.ws.client;

import com.lorvetra.valenciaentumano.app.ws.client.generic.Client;
import com.lorvetra.valenciaentumano.app.ws.client.generic.ResultClientListener;
import com.lorvetra.valenciaentumano.app.ws.parser.ParserItems;

public class ClientOffers extends Client {

  public ClientOffers (ResultClientListener listener) {
    super(listener);
    parser = new ParserItems();
  }

  public void init(String x_vetm_target) {
    // Nothing in the path depends on arguments.
    initWithRequestGET("http://content.example/" + "feednocat/03a9fea0d0049edc023b741113168f57/filter-20140708102054");
    addHeader("x-vetm-target", x_vetm_target);
  }
  
  public void initReplica(String x_vetm_target) {
    initWithRequestGET("http://content-mirror.example/" + "feednocat/03a9fea0d0049edc023b741113168f57/filter-20140708102054");
    addHeader("x-vetm-target", x_vetm_target);
  }
  
}
