/*
 * Reads a response stream fully as UTF-8 text, line by line with "\n" rejoining the lines, closes
 * it, parses the text as a JSON array and lets the subclass's parseJSONContent build the Result. A
 * read failure returns code 2 and an unsupported charset code 4; text that is not a JSON array
 * returns code 2 without calling the subclass. An empty body is treated as an empty array, so
 * subclasses still return their own empty result type.
 */
package com.lorvetra.valenciaentumano.app.ws.parser;

import com.lorvetra.valenciaentumano.app.ws.result.Result;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class ParserJSONArray extends ParserJSON{
	
	public ParserJSONArray(){	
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

			stream.close();

		} catch (IOException e) {
			return new Result((byte) 2);
		}

		Result result;	
		try {

			if (nBuilder.length() == 0) {
				/* Result empty */
				result = parseJSONContent(new JSONArray("[]"));
			} else {
				// Result
				JSONArray json = new JSONArray(nBuilder.toString());
				result = parseJSONContent(json);
			}

		} catch (JSONException e) {
			result = new Result((byte) 2);
		}

		return result;
	}
	
	public abstract Result parseJSONContent(JSONArray jsonarray);

}
