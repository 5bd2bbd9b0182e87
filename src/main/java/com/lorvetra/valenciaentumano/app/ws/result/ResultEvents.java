/*
 * A result that carries a list of events, which starts empty rather than null.
 */
package com.lorvetra.valenciaentumano.app.ws.result;

import com.lorvetra.valenciaentumano.content.model.Event;

import java.util.ArrayList;
import java.util.List;

public class ResultEvents extends Result {

	public List<Event> events = new ArrayList<Event>();
}
