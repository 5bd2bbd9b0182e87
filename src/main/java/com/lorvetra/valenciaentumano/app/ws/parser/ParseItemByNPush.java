/*
 * Reads a JSON array into a ResultItem holding one item: each element is parsed with
 * UtilParserJSON.parseItem and replaces the previous one, so the last element wins. An empty array
 * leaves item as ResultItem initializes it; a JSONException sets code 2.
 */
package com.lorvetra.valenciaentumano.app.ws.parser;

import com.lorvetra.valenciaentumano.app.ws.result.Result;
import com.lorvetra.valenciaentumano.app.ws.result.ResultItem;
import com.lorvetra.valenciaentumano.content.model.Item;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseItemByNPush extends ParserJSONArray {

	@Override
	public Result parseJSONContent(JSONArray jsonarray) {

		ResultItem result = new ResultItem();

		try {
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject object = jsonarray.getJSONObject(i);
				Item item = UtilParserJSON.parseItem(object);
				result.item = item;
			}

		} catch (JSONException e) {
			result.code = 2;
		}

		return result;
	}

}
