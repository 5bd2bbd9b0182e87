/*
 * Prepares a GET for a single item by id, under the same path segment the events feed uses, parsed
 * by ParseEventByNPush and sent with the x-vetm-target header. initReplica targets the mirror host
 * instead.
 */
package com.lorvetra.valenciaentumano.app.ws.client;

import com.lorvetra.valenciaentumano.app.ws.client.generic.Client;
import com.lorvetra.valenciaentumano.app.ws.client.generic.ResultClientListener;
import com.lorvetra.valenciaentumano.app.ws.parser.ParseEventByNPush;

public class ClientEventByNotificationPush extends Client {

  public ClientEventByNotificationPush (ResultClientListener listener) {
    super(listener);
    parser = new ParseEventByNPush ();
  }
  
  public void init(String x_vetm_target, String idItem, String type) {
    // idItem is appended raw, without encoding, as the final path segment.
    initWithRequestGET("http://content.example/" + "item/3453754566bd839b98f41f032a68a125/" + idItem );
    addHeader("x-vetm-target", x_vetm_target);
  }
  public void initReplica(String x_vetm_target, String idItem, String type) {
    initWithRequestGET("http://content-mirror.example/" + "item/3453754566bd839b98f41f032a68a125/" + idItem);
    addHeader("x-vetm-target", x_vetm_target);
  }
}
