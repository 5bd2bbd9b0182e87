/*
 * Builds a ResultItems list by parsing each array element with UtilParserJSON.parseItem in order.
 * A JSONException stops the loop and sets code 2, keeping items already added; an empty array
 * gives an empty list.
 */
package com.lorvetra.valenciaentumano.app.ws.parser;

import com.lorvetra.valenciaentumano.app.ws.result.Result;
import com.lorvetra.valenciaentumano.app.ws.result.ResultItems;
import com.lorvetra.valenciaentumano.content.model.Item;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserItems extends ParserJSONArray {

	@Override
	public Result parseJSONContent(JSONArray jsonarray) {

		ResultItems result = new ResultItems();

		try {
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject object = jsonarray.getJSONObject(i);
				Item item = UtilParserJSON.parseItem(object);
				result.items.add(item);
			}

		} catch (JSONException e) {
			result.code = 2;
		}

		return result;
	}

}
