package com.elvovex.lib.text.translate;

/**
 * Class that localizes whatever it is given.
 */
public class Localizator {

	// the object
	private Object object;
	
	/**
	 * Constructor for an arbitrary object. When used in a context
	 * of localization, the toString() method will be used to create
	 * the text.
	 *
	 * @param object			the object to localize.
	 */
	public Localizator(Object object) {
		this.object = object;
	}

	@Override
	public String toString() {
		// The text is looked up on each call, so it follows the bundle currently set. A null
		// object throws here.
		return Translator.getString(object.toString());
	}
	
	/**
	 * Returns the original object ignoring localization.
	 */
	public Object getObject() {
		return object;
	}
	
}
