/*
 * Prepares a GET for one item, parsed by ParseItemByNPush, and always sends the x-vetm-target
 * header. The three-argument overloads build the item path from idItem on the primary or mirror
 * host. The two-argument overloads take a complete URL, so their init and initReplica produce
 * identical requests.
 */
package com.lorvetra.valenciaentumano.app.ws.client;

import com.lorvetra.valenciaentumano.app.ws.client.generic.Client;
import com.lorvetra.valenciaentumano.app.ws.client.generic.ResultClientListener;
import com.lorvetra.valenciaentumano.app.ws.parser.ParseItemByNPush;

public class ClientItemByNotificationPush extends Client {

  public ClientItemByNotificationPush (ResultClientListener listener) {
    super(listener);
    parser = new ParseItemByNPush ();
  }
  
  public void init(String x_vetm_target, String idItem, String type) {
    initWithRequestGET("http://content.example/" + "item/03a9fea0d0049edc023b741113168f57/" + idItem );
    addHeader("x-vetm-target", x_vetm_target);
  }
  
  public void initReplica(String x_vetm_target, String idItem, String type) {
    initWithRequestGET("http://content-mirror.example/" + "item/03a9fea0d0049edc023b741113168f57/" + idItem );
    addHeader("x-vetm-target", x_vetm_target);
  }
  
  public void init(String x_vetm_target, String url) {
    // url must already include scheme and host; nothing is prefixed.
    initWithRequestGET(url);
    addHeader("x-vetm-target", x_vetm_target);
  }
  
  public void initReplica(String x_vetm_target, String url) {
    initWithRequestGET(url);
    addHeader("x-vetm-target", x_vetm_target);
  }
}
