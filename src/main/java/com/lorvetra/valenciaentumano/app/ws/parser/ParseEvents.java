/*
 * Builds a ResultEvents list by parsing each array element with UtilParserJSON.parseEvent in
 * order. A JSONException stops the loop and sets code 2, keeping events already added; an empty
 * array gives an empty list.
 */
package com.lorvetra.valenciaentumano.app.ws.parser;

import com.lorvetra.valenciaentumano.app.ws.result.Result;
import com.lorvetra.valenciaentumano.app.ws.result.ResultEvents;
import com.lorvetra.valenciaentumano.content.model.Event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseEvents extends ParserJSONArray {

	@Override
	public Result parseJSONContent(JSONArray jsonarray) {

		ResultEvents result = new ResultEvents();

		try {
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject object = jsonarray.getJSONObject(i);
				Event event = UtilParserJSON.parseEvent(object);
				result.events.add(event);
			}

		} catch (JSONException e) {
			result.code = 2;
		}

		return result;
	}

}
