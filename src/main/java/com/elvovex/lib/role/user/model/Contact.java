/*
 * Plain data holder for the contact details of one account. Every field is stored and returned as
 * given, with no format checks, and any of them may be null.
 */
package com.elvovex.lib.role.user.model;

/**
 * The contact details of an account; its id is the account id.
 */
public class Contact {

	private long id;
	/**
	 * UserLocalNotifier reads this address in its account-based notify, and a null here makes it
	 * send nothing.
	 */
	private String email;
	private String phone;
	/**
	 * Kept as two fields; UserLocalNotifier's name-based notify takes them separately and joins
	 * them with a space.
	 */
	private String firstName;
	private String lastName;
	/**
	 * Two free address lines, followed by postal code, city, state and country as separate
	 * strings.
	 */
	private String address1;
	private String address2;
	private String postal;
	private String city;
	private String state;
	private String country;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getPostal() {
		return postal;
	}

	public void setPostal(String postal) {
		this.postal = postal;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

}
