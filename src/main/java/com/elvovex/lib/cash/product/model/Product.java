/*
 * A product whose identity is its id alone, so name and description play no part in equality or
 * hashing.
 */
package com.elvovex.lib.cash.product.model;

/**
 * A product: an id, a name and a description. Two products are equal when their ids are equal.
 */
public class Product {

	private long id;
	private String name;
	private String description;

	public Product() {
	}

	public Product(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean equals(Object object) {
		// A subclass instance with the same id also matches, and null fails the instanceof test
		// and gives false.
		return (object instanceof Product) && (((Product)object).id == id);
	}

	@Override
	public int hashCode() {
		// Hashes the id alone, so products that are equal by id share a hash code, as hash sets
		// and maps require.
		return Long.hashCode(id);
	}

}
