/*
 * A result that carries a list of categories, which starts empty rather than null.
 */
package com.lorvetra.valenciaentumano.app.ws.result;

import com.lorvetra.valenciaentumano.content.model.Category;

import java.util.ArrayList;
import java.util.List;

public class ResultCategories extends Result {

	public List<Category> categories = new ArrayList<Category>();
}
