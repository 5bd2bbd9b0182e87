/*
 * Callback receiving a request's Result, invoked on Client's background thread.
 */
package com.lorvetra.valenciaentumano.app.ws.client.generic;

import com.lorvetra.valenciaentumano.app.ws.result.Result;

public interface ResultClientListener {
	public void resultClient(Result result);
}
