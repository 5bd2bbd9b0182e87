/*
 * Base for parsers that turn a response stream into a Result.
 */
package com.lorvetra.valenciaentumano.app.ws.parser;

import com.lorvetra.valenciaentumano.app.ws.result.Result;

import java.io.InputStream;

public abstract class ParserJSON {

	public abstract Result parse(InputStream stream);

}
