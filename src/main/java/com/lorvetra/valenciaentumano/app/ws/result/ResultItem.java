/*
 * A result that carries one item; ItemDetailsFragmentv2 reads it after a passing status.
 */
package com.lorvetra.valenciaentumano.app.ws.result;

import com.lorvetra.valenciaentumano.content.model.Item;

public class ResultItem extends Result {

	public Item item;
}
