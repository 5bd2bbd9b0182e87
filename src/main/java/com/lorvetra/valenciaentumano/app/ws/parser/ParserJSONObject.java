/*
 * Reads a response stream fully as UTF-8 text the same way as the array parser, but the text must
 * be one JSON object, which goes to the subclass's parseJSONContent. There is no empty-body case
 * here: an empty response fails JSONObject parsing and yields code 2, as does any text that is not
 * an object; read errors give 2 and an unsupported charset 4.
 */
package com.lorvetra.valenciaentumano.app.ws.parser;

import com.lorvetra.valenciaentumano.app.ws.result.Result;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParserJSONObject extends ParserJSON {

	public ParserJSONObject() {
	}

	@Override
	public Result parse(InputStream stream) {
		/* Read content to a BufferedReader */
		BufferedReader reader;

		try {
			reader = new BufferedReader(new InputStreamReader(stream, "UTF8"),
					50);
		} catch (UnsupportedEncodingException e) {
			// file has not UTF8 format
			return new Result((byte) 4);
		}

		// Parse response
		StringBuilder nBuilder = new StringBuilder();
		String cadena = "";

		try {
			while ((cadena = reader.readLine()) != null) {
				nBuilder.append(cadena + "\n");
			}

			/* Close stream */
			stream.close();

		} catch (IOException e) {
			return new Result((byte) 2);
		}

		Result result;

		try {

			// Result
			JSONObject json = new JSONObject(nBuilder.toString());
			result = parseJSONContent(json);

		} catch (JSONException e) {
			result = new Result((byte) 2);
		}

		return result;
	}

	public abstract Result parseJSONContent(JSONObject jsonObject);

}
