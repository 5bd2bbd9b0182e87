/*
 * Copies the integer success field into a ResultSuccess. A missing key leaves the field as
 * ResultSuccess sets it; a value getInt cannot read as an integer, such as "yes", sets code 2.
 */
package com.lorvetra.valenciaentumano.app.ws.parser;

import com.lorvetra.valenciaentumano.app.ws.result.Result;
import com.lorvetra.valenciaentumano.app.ws.result.ResultSuccess;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserSuccess extends ParserJSONObject {

	@Override
	public Result parseJSONContent(JSONObject jsonObject) {
		ResultSuccess result = new ResultSuccess();

		try {

			if (jsonObject.has("success")) {

				result.success = jsonObject.getInt("success");
			}

		} catch (JSONException e) {
			result.code = 2;
		}

		return result;
	}

}
