/*
 * A result that carries a list of items, which starts empty rather than null.
 */
package com.lorvetra.valenciaentumano.app.ws.result;

import com.lorvetra.valenciaentumano.content.model.Item;

import java.util.ArrayList;
import java.util.List;

public class ResultItems extends Result {

	public List<Item> items = new ArrayList<Item>();
}
