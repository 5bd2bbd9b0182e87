/*
 * Turns a JSON array of category objects into a ResultCategories by converting each element in
 * order with UtilParserJSON.parseCategory. A JSONException stops the loop and sets code 2 but
 * keeps what was added: three elements with a bad third give two categories and code 2.
 */
package com.lorvetra.valenciaentumano.app.ws.parser;

import com.lorvetra.valenciaentumano.app.ws.result.Result;
import com.lorvetra.valenciaentumano.app.ws.result.ResultCategories;
import com.lorvetra.valenciaentumano.content.model.Category;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseCategories extends ParserJSONArray {

	@Override
	public Result parseJSONContent(JSONArray jsonarray) {

		ResultCategories result = new ResultCategories();

		try {
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject object = jsonarray.getJSONObject(i);
				Category category = UtilParserJSON.parseCategory(object);
				result.categories.add(category);
			}

		} catch (JSONException e) {
			result.code = 2;
		}

		return result;
	}

}
