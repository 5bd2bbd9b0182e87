/*
 * Reads a JSON array into a ResultEvent holding one event: each element is parsed with
 * UtilParserJSON.parseEvent and replaces the previous one, so the last element wins. An empty
 * array leaves event as ResultEvent initializes it; a JSONException sets code 2.
 */
package com.lorvetra.valenciaentumano.app.ws.parser;

import com.lorvetra.valenciaentumano.app.ws.result.Result;
import com.lorvetra.valenciaentumano.app.ws.result.ResultEvent;
import com.lorvetra.valenciaentumano.content.model.Event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseEventByNPush extends ParserJSONArray {

	@Override
	public Result parseJSONContent(JSONArray jsonarray) {

		ResultEvent result = new ResultEvent();

		try {
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject object = jsonarray.getJSONObject(i);
				Event event = UtilParserJSON.parseEvent(object);
				result.event = event;
			}

		} catch (JSONException e) {
			result.code = 2;
		}

		return result;
	}

}
