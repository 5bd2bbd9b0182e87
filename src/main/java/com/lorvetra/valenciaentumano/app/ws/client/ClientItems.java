/*
 * Prepares item-list requests parsed by ParserItems: a caller-supplied feed path, an offers feed
 * for a category hash, and a text search. Each comes in a primary-host form and a mirror-host
 * form, and each adds the x-vetm-target header.
 */
package com.lorvetra.valenciaentumano.app.ws.client;

import android.net.Uri;

import com.lorvetra.valenciaentumano.app.ws.client.generic.Client;
import com.lorvetra.valenciaentumano.app.ws.client.generic.ResultClientListener;
import com.lorvetra.valenciaentumano.app.ws.parser.ParserItems;

public class ClientItems extends Client {
  
  public ClientItems (ResultClientListener listener) {
    super(listener);
    parser = new ParserItems ();
  }

  public void init(String URL, String x_vetm_target) {
    // URL is appended after the host's trailing slash as given, without encoding.
    initWithRequestGET("http://content.example/" + URL);
    addHeader("x-vetm-target", x_vetm_target);
  }

  public void initReplica(String URL, String x_vetm_target){
    initWithRequestGET("http://content-mirror.example/" + URL);
    addHeader("x-vetm-target", x_vetm_target);
  }
  
  
  
  /* OFFERS */
  
  public void initViewingOffers(String x_vetm_target, String hashCategory) {
    // hashCategory is appended raw after "feednocat/", unlike the search text below.
    initWithRequestGET("http://content.example/" + "feednocat/".concat(hashCategory));
    addHeader("x-vetm-target", x_vetm_target);
  }
  
  public void initViewingOffersReplica(String x_vetm_target, String hashCategory) {
    initWithRequestGET("http://content-mirror.example/" + "feednocat/".concat(hashCategory));
    addHeader("x-vetm-target", x_vetm_target);
  }
  
  
  
  /* SEARCH */
  
  public void initSearching(String x_vetm_target, String cadena) {
    // Uri.encode keeps the search text in one path segment: "casa azul/2" becomes
    // "casa%20azul%2F2", followed by the fixed item and filter segments.
    initWithRequestGET("http://content.example/"+("search/".concat(Uri.encode(cadena))) + "/" + "03a9fea0d0049edc023b741113168f57" + "/filter-20140708101942");
    addHeader("x-vetm-target", x_vetm_target);
  }
  
  public void initSearchingReplica(String x_vetm_target, String cadena) {
    initWithRequestGET("http://content-mirror.example/"+("search/".concat(Uri.encode(cadena))) + "/" + "03a9fea0d0049edc023b741113168f57" + "/filter-20140708101942");
    addHeader("x-vetm-target", x_vetm_target);
  }
}
