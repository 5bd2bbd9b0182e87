/*
 * Prepares category feed requests for the inherited Client, whose results are parsed by
 * ParseCategories. Each init method issues a GET and adds the caller's x-vetm-target header. The
 * Replica variants differ only in using the mirror host instead of the primary host.
 */
package com.lorvetra.valenciaentumano.app.ws.client;

import com.lorvetra.valenciaentumano.app.ws.client.generic.Client;
import com.lorvetra.valenciaentumano.app.ws.client.generic.ResultClientListener;
import com.lorvetra.valenciaentumano.app.ws.parser.ParseCategories;

public class ClientCategories extends Client {

  public ClientCategories (ResultClientListener listener) {
    super(listener);
    parser = new ParseCategories ();
  }
  
  public void initMainCategories (String x_vetm_target){
    initWithRequestGET("http://content.example/" + "feed/03a9fea0d0049edc023b741113168f57/filter-20140708101942");
    addHeader("x-vetm-target", x_vetm_target);
  }
  
  public void initMainCategoriesReplica(String x_vetm_target) {
    initWithRequestGET("http://content-mirror.example/" + "feed/03a9fea0d0049edc023b741113168f57/filter-20140708101942");
    addHeader("x-vetm-target", x_vetm_target);
  }
  
  /**
   * URL is appended after the host's trailing slash, so a value starting with "/" yields a double
   * slash.
   */
  public void init(String URL, String x_vetm_target) {
    initWithRequestGET("http://content.example/" + URL);
    addHeader("x-vetm-target", x_vetm_target);
  }
  
  public void initReplica(String URL, String x_vetm_target) {
    initWithRequestGET("http://content-mirror.example/" + URL);
    addHeader("x-vetm-target", x_vetm_target);
  }
}
