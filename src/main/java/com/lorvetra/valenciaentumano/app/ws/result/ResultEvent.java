/*
 * A result that carries a single event, null until it is set.
 */
package com.lorvetra.valenciaentumano.app.ws.result;

import com.lorvetra.valenciaentumano.content.model.Event;

public class ResultEvent extends Result {

	public Event event;
}
