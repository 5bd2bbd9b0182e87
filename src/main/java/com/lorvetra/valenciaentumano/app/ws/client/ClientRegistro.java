/*
 * Builds a registration GET whose last path segment carries the user's name, age, sex and email.
 * init joins the non-empty fields in that fixed order as key=value pairs, URL-encodes the whole
 * string, and appends it to the register path. No header is added.
 */
package com.lorvetra.valenciaentumano.app.ws.client;

import com.lorvetra.valenciaentumano.app.ws.client.generic.Client;
import com.lorvetra.valenciaentumano.app.ws.client.generic.ResultClientListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ClientRegistro extends Client {

  public ClientRegistro (ResultClientListener listener) {
    super(listener);
  }
  
  public void init(String Nombre, String Edad, String Sexo, String Email) {
    
    // Records whether a pair was already written, so later pairs get a leading "&". Example:
    // Nombre "Ana", Edad "", Sexo "M" and Email null give "Nombre=Ana&Sexo=M".
    boolean insertadaInterrogacion = false;
    
    String paramsURL = "";
    if (Nombre != null && !Nombre.equals("")) {
      paramsURL = paramsURL.concat("Nombre=").concat(Nombre);
      insertadaInterrogacion = true;
    }
    if (Edad != null && !Edad.equals("")) {
      if (insertadaInterrogacion) {
        paramsURL = paramsURL.concat("&Edad=").concat(Edad);
      } else {
        paramsURL = paramsURL.concat("Edad=").concat(Edad);
        insertadaInterrogacion = true;
      }
    }
    if (Sexo != null && !Sexo.equals("")) {
      if (insertadaInterrogacion) {
        paramsURL = paramsURL.concat("&Sexo=").concat(Sexo);
      } else {
        paramsURL = paramsURL.concat("Sexo=").concat(Sexo);
        insertadaInterrogacion = true;
      }
    }
    if (Email != null && !Email.equals("")) {
      if (insertadaInterrogacion) {
        paramsURL = paramsURL.concat("&Email=").concat(Email);
      } else {
        paramsURL = paramsURL.concat("Email=").concat(Email);
      }
    }
    
    try {
      // The separators are encoded too, so the example becomes "Nombre%3DAna%26Sexo%3DM". With
      // every field empty, the URL ends at the trailing slash.
      paramsURL = URLEncoder.encode(paramsURL, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      paramsURL = "";
      e.printStackTrace();
    }
    
    System.out.println("http://content.example/" + "register/03a9fea0d0049edc023b741113168f57/" + paramsURL);
    
    initWithRequestGET("http://content.example/" + "register/03a9fea0d0049edc023b741113168f57/" + paramsURL);
  }
  
}
