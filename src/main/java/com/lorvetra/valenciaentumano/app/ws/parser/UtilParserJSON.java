/*
 * Converts single JSON objects from the web service into Category, Item and Event models. Text
 * fields are localized by appending Domain.Singleton.idioma to the key, falling back to the plain
 * key when that value is empty, and stored file names become URLs by prefixing
 * Domain.Singleton.server plus "resources/". Keys read with getString without a has check are
 * required: a missing one throws JSONException, which the array parsers turn into code 2.
 * doNumeric converts price text that uses either a comma or a dot as decimal separator.
 */
package com.lorvetra.valenciaentumano.app.ws.parser;

import com.lorvetra.valenciaentumano.content.data.Domain;
import com.lorvetra.valenciaentumano.content.model.Category;
import com.lorvetra.valenciaentumano.content.model.Event;
import com.lorvetra.valenciaentumano.content.model.Item;
import com.lorvetra.valenciaentumano.content.model.Location;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilParserJSON {

	public static Category parseCategory(JSONObject obj) throws JSONException {

		// Parse category
		Category cat = new Category();

		cat.id = obj.getString("id");
		// The localized key must exist even when its value is empty; only an empty value falls
		// back, a missing key throws.
		cat.name = obj.getString("name" + Domain.Singleton.idioma);
		if (obj.getString("name" + Domain.Singleton.idioma).isEmpty()) {
			cat.name = obj.getString("name");
		}
		
		if (obj.has("image_cat")){
			
			// An empty name leaves image_cat as Category initializes it instead of building a bare
			// "resources/" URL.
			if (!obj.getString("image_cat").equals("")){
				cat.image_cat = Domain.Singleton.server + "resources/"
						+ obj.getString("image_cat");
			}
		}
		
		if (obj.has("image_subcat")){
			
			if (!obj.getString("image_subcat").equals("")){
				cat.image_subcat = Domain.Singleton.server + "resources/"
						+ obj.getString("image_subcat");
			}
		}
		
		
		// getBoolean accepts a JSON boolean or the text "true" or "false"; anything else throws.
		cat.hasChildren = obj.getBoolean("hasChildren");
		
		cat.splash = obj.getString("splash");
		cat.splash_type = obj.getString("splash_type");
		// Prefixed without an emptiness check, so an empty splash_image yields just the server
		// plus "resources/".
		cat.splash_image = Domain.Singleton.server + "resources/"
				+ obj.getString("splash_image");
		cat.splash_link = obj.getString("splash_link");
		cat.splash_item = obj.getString("splash_item");

		return cat;
	}
	
	
	public static Item parseItem(JSONObject obj) throws JSONException {

		// Parse item
		Item item = new Item();

		item.id = obj.getString("id");	
		
		item.oferta_texto = obj.getString("oferta_texto"+ Domain.Singleton.idioma);
		if (obj.getString("oferta_texto"+ Domain.Singleton.idioma).isEmpty()) {
			item.oferta_texto  = obj.getString("oferta_texto");
		}				

		// A missing or empty offer image is stored as null.
		if (obj.has("oferta_imagen") && !obj.getString("oferta_imagen").isEmpty()){
			item.oferta_imagen  = Domain.Singleton.server + "resources/"
					+ obj.getString("oferta_imagen");
		} else {
			item.oferta_imagen = null;
		}
		
		item.facebook = obj.getString("facebook");
		
		if (obj.has("imagenes")){
			String vectorImagenes = obj.getString("imagenes");
			
			if (!vectorImagenes.equals("")){			
				// Splits on commas and trims spaces around them: "a.jpg , b.jpg" gives two names,
				// each becoming server + "resources/a.jpg" and so on. Arrays.asList returns a
				// fixed-size list backed by this array.
				String[] imagenes =vectorImagenes.split("\\s*,\\s*");
				for(int i=0; i<imagenes.length; ++i){				
					imagenes[i] = Domain.Singleton.server + "resources/"
							+ imagenes[i];				
				}							
				item.imagenes = Arrays.asList(imagenes);
			}	
		}		
		
		if (obj.has("logo") && !obj.getString("logo").isEmpty()){
			item.logo = Domain.Singleton.server + "resources/"
					+ obj.getString("logo");
		}
		
		
		item.descripcion = obj.getString("descripcion"+ Domain.Singleton.idioma);
		if (obj.getString("descripcion"+ Domain.Singleton.idioma).isEmpty()) {
			item.descripcion = obj.getString("descripcion");
		}

		item.slogan = obj.getString("slogan"+ Domain.Singleton.idioma);
		if (obj.getString("slogan"+ Domain.Singleton.idioma).isEmpty()) {
			item.slogan = obj.getString("slogan");
		}
		
		item.nombre = obj.getString("nombre");
		item.email = obj.getString("email");
		item.web = obj.getString("web");
		item.telefono = obj.getString("telefono");
		
		String localizacion = obj.getString("localizacion");
		// Expects "lat, lon" text: "1.5, 2.25" gives Location(1.5f, 2.25f); with fewer than two
		// parts localizacion is not assigned.
		String loc[] = localizacion.split("\\s*,\\s*");
		
		if (loc.length > 1) {
			item.localizacion = new Location(Float.parseFloat(loc[0]), Float.parseFloat(loc[1]));
		}
		
		item.direccion = obj.getString("direccion");
		item.poblacion = obj.getString("poblacion");
		item.cp = obj.getString("cp");
		
		
		// Missing or empty tipo defaults to 1; otherwise the text goes through Integer.parseInt.
		if (obj.has("tipo") && !obj.getString("tipo").isEmpty()) {
			item.tipo = Integer.parseInt(obj.getString("tipo"));
		} else {
			item.tipo = 1;
		}
		
		if (obj.has("oferta_activa") && !obj.getString("oferta_activa").isEmpty()){
			// Only the value 1 marks the offer active, any other number gives false; an absent or
			// empty key leaves the field untouched.
			item.oferta_activa = (obj.getInt("oferta_activa") == 1);
		}
		
		// An absent key stores "0" as the date.
		if (obj.has("oferta_fecha_ini") && obj.getString("oferta_fecha_ini") != "0"){
			item.oferta_fecha_ini = obj.getString("oferta_fecha_ini");
		} else {
			item.oferta_fecha_ini = "0";
		}
		
		if (obj.has("oferta_fecha_fin") && obj.getString("oferta_fecha_fin") != "0"){
			item.oferta_fecha_fin = obj.getString("oferta_fecha_fin");
		} else {
			item.oferta_fecha_fin = "0";
		}
		
		if (obj.has("oferta_precio_ini") && !obj.getString("oferta_precio_ini").isEmpty()){
			// Uses doNumeric, so "12,50" becomes 12.5; missing or empty prices become 0.0.
			item.oferta_precio_ini = doNumeric(obj.getString("oferta_precio_ini"));
		} else{
			item.oferta_precio_ini = 0.0;
		}
		
		if (obj.has("oferta_precio_fin") && !obj.getString("oferta_precio_fin").isEmpty()){
			item.oferta_precio_fin = doNumeric(obj.getString("oferta_precio_fin"));
		} else{
			item.oferta_precio_fin = 0.0;
		}								
		
		// The offer title, slogan and conditions are read only when their plain key is present.
		if (obj.has("oferta_titulo")){
			// The localized key must exist too; the plain key is read only when the localized
			// value is empty.
			item.oferta_titulo = obj.getString("oferta_titulo"+ Domain.Singleton.idioma);
			if (item.oferta_titulo.isEmpty()) {
				item.oferta_titulo = obj.getString("oferta_titulo");
			}
		}
		
		if (obj.has("oferta_slogan")){
			item.oferta_slogan = obj.getString("oferta_slogan"+ Domain.Singleton.idioma);
			if (item.oferta_slogan.isEmpty()) {
				item.oferta_slogan = obj.getString("oferta_slogan");
			}
		}
		
		if (obj.has("oferta_condiciones")){
			item.oferta_condiciones = obj.getString("oferta_condiciones"+ Domain.Singleton.idioma);
			if (item.oferta_condiciones.isEmpty()) {
				item.oferta_condiciones = obj.getString("oferta_condiciones");
			}
		}
		
		return item;
	}
	
	public static Event parseEvent(JSONObject obj) throws JSONException {
		// Parse event
		Event evento = new Event();
		
		evento.id = obj.getString("id");
		
		// Same localized lookup as categories: the localized key is required, an empty value falls
		// back to plain nombre.
		evento.nombre = obj.getString("nombre" + Domain.Singleton.idioma);
		if (obj.getString("nombre"
				+ Domain.Singleton.idioma).isEmpty()) {
			evento.nombre = obj.getString("nombre");
		}
		evento.descripcion = obj.getString("descripcion" + Domain.Singleton.idioma);
		if (obj.getString("descripcion"
				+ Domain.Singleton.idioma).isEmpty()) {
			evento.descripcion = obj.getString("descripcion");
		}
		
		// image is required and always prefixed, so an empty value yields the server plus
		// "resources/".
		evento.image = Domain.Singleton.server + "resources/"
				+ obj.getString("image");
		
		// Dates arrive as numeric text parsed to long, e.g. "12345" gives 12345L.
		evento.startDate = Long.parseLong(obj.getString("startDate"));
		
	    evento.finishDate = Long.parseLong(obj.getString("finishDate"));
	    
	    // Optional; without it poblacion keeps the Event default.
	    if (obj.has("poblacion")){
	    	evento.poblacion = obj.getString("poblacion");
	    }	    

		return evento;

	}
	
	/**
	 * Replaces commas with dots before parsing, so "3,5" and "3.5" both give 3.5, while text that
	 * is not a number, like "abc", gives 0.0.
	 */
	public static double doNumeric(String value) {
        double number = 0.0;
        try {
            number = Double.parseDouble(value.replace(",", "."));
        } catch (NumberFormatException e) {
            // Unparseable values are treated as 0
        }
        return number;
    }

}
