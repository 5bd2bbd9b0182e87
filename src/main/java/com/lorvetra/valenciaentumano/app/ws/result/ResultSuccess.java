/*
 * A result that carries an integer success value, which is 0 until it is set.
 */
package com.lorvetra.valenciaentumano.app.ws.result;

public class ResultSuccess extends Result {

	public int success;
}
