/*
 * Declares the operations ProductManager calls, mirroring ProductAdapter one for one except that
 * every method takes a Logon as its first argument. ProductManager fills that argument from its
 * UserSession on each call, so an implementation receives the session's current logon with every
 * request. The exception declarations match the adapter's: writing methods declare
 * ProductException and IOException, reads of products, articles, memberships and ownerships only
 * IOException, and every serial method both. Each entity group has write methods, lookups, and
 * paged lists with matching size methods.
 */
package com.elvovex.lib.cash.product.control;

import com.elvovex.lib.cash.product.model.Article;
import com.elvovex.lib.cash.product.model.ArticleList;
import com.elvovex.lib.cash.product.model.Membership;
import com.elvovex.lib.cash.product.model.MembershipList;
import com.elvovex.lib.cash.product.model.Ownership;
import com.elvovex.lib.cash.product.model.OwnershipList;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.cash.product.model.ProductList;
import com.elvovex.lib.cash.product.model.Serial;
import com.elvovex.lib.cash.product.model.SerialList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Public interface to control membership and products.
 * 
 */
public interface ProductControl {

	/**
	 * ProductManager passes session.getLogon() here and the product exactly as its own caller gave
	 * it.
	 */
	public void createProduct(Logon logon, Product product) throws ProductException, IOException;
	
	public void updateProduct(Logon logon, Product product) throws ProductException, IOException;
	
	public void removeProduct(Logon logon, Product product) throws ProductException, IOException;
	
	public Product getProduct(Logon logon, long id) throws IOException;

	public Product getProduct(Logon logon, String name) throws IOException;

	public ProductList getProductList(Logon logon, long start, long limit) throws IOException;

	public long getProductSize(Logon logon) throws IOException;

	
	public void createArticle(Logon logon, Article article) throws ProductException, IOException;
	
	public void updateArticle(Logon logon, Article article) throws ProductException, IOException;
	
	public void removeArticle(Logon logon, Article article) throws ProductException, IOException;
	
	public Article getArticle(Logon logon, long id) throws IOException;
	
	/**
	 * Takes both a Logon and a Product, narrowing the article list by that product; the
	 * getArticleList overload below drops the product argument.
	 */
	public ArticleList getArticleList(Logon logon, Product product, long start, long limit) throws IOException;

	public long getArticleSize(Logon logon, Product product) throws IOException;

	public ArticleList getArticleList(Logon logon, long start, long limit) throws IOException;
	
	public long getArticleSize(Logon logon) throws IOException;

	
	public void createMembership(Logon logon, Membership membership) throws ProductException, IOException;
	
	public void updateMembership(Logon logon, Membership membership) throws ProductException, IOException;
	
	public void removeMembership(Logon logon, Membership membership) throws ProductException, IOException;
	
	public Membership getMembership(Logon logon, long id) throws IOException;
	
	/**
	 * Account and product together form the lookup key here, alongside lookup by id just above.
	 */
	public Membership getMembership(Logon logon, Account account, Product product) throws IOException;
	
	/**
	 * The account is a separate argument from the logon, so the signature allows listing for an
	 * account other than the logged-on one; ProductManager passes both through as given.
	 */
	public MembershipList getMembershipList(Logon logon, Account account, long start, long limit) throws IOException;

	public long getMembershipSize(Logon logon, Account account) throws IOException;
	
	public boolean isMembershipExpired(Logon logon, Membership membership) throws IOException;
	
	
	public void createOwnership(Logon logon, Ownership ownership) throws ProductException, IOException;
	
	public void updateOwnership(Logon logon, Ownership ownership) throws ProductException, IOException;
	
	public void removeOwnership(Logon logon, Ownership ownership) throws ProductException, IOException;
	
	public Ownership getOwnership(Logon logon, long id) throws IOException;

	public Ownership getOwnership(Logon logon, Account account, Product product) throws IOException;

	public OwnershipList getOwnershipList(Logon logon, Account account, long start, long limit) throws IOException;
	
	public long getOwnershipSize(Logon logon, Account account) throws IOException;

	
	/**
	 * ProductManager wraps none of the serial methods from here on, so they are called on
	 * ProductControl directly.
	 */
	public void addSerial(Logon logon, Serial serial) throws ProductException, IOException;
	
	public void addSerialList(Logon logon, SerialList serials) throws ProductException, IOException;
	
	/**
	 * Returns a Serial for the given product and issuer; genSerialList takes a leading size with
	 * the same remaining arguments and returns a SerialList.
	 */
	public Serial genSerial(Logon logon, Product product, long count, long duration, Account issuer) throws ProductException, IOException;
	
	public SerialList genSerialList(Logon logon, long size, Product product, long count, long duration, Account issuer) throws ProductException, IOException;
	
	public void updateSerial(Logon logon, Serial serial) throws ProductException, IOException;
	
	public void removeSerial(Logon logon, Serial serial) throws ProductException, IOException;
	
	public Serial getSerial(Logon logon, long id) throws ProductException, IOException;
	
	public Serial getSerial(Logon logon, String number) throws ProductException, IOException;
	
	public SerialList getSerialList(Logon Logon, long start, long limit) throws ProductException, IOException;

	public long getSerialSize(Logon logon) throws ProductException, IOException;

	public void activateSerial(Logon logon, Serial serial) throws ProductException, IOException;

}
