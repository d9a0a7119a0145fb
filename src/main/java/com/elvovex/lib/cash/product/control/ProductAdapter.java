/*
 * Declares the persistence operations for products, articles, memberships, ownerships and serials
 * that ProductLogic reaches through its single adapter field. Each entity group follows one
 * pattern: create, update and remove take the whole object, lookups go by numeric id or by a
 * second key, and paged lists take start and limit with a matching size method taking the same
 * filter. ProductLogic wraps every create, update, remove, add, gen and activate call in a
 * transaction and calls lookups, lists and sizes without one, so implementations of the writing
 * methods run inside an open transaction.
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

import java.io.IOException;

/**
 * An adapter to a persistence layer for products, articles, memberships, etc.
 * 
 */
public interface ProductAdapter {

	/**
	 * Writing methods declare ProductException alongside IOException; ProductLogic rolls back and
	 * rethrows a ProductException unchanged, while any other exception from here is handed to
	 * rollback(e) instead.
	 */
	public void createProduct(Product product) throws ProductException, IOException;
	
	public void updateProduct(Product product) throws ProductException, IOException;
	
	public void removeProduct(Product product) throws ProductException, IOException;
	
	public Product getProduct(long id) throws IOException;

	public Product getProduct(String name) throws IOException;

	public ProductList getProductList(long start, long limit) throws IOException;

	public long getProductSize() throws IOException;

	
	public void createArticle(Article article) throws ProductException, IOException;
	
	public void updateArticle(Article article) throws ProductException, IOException;
	
	public void removeArticle(Article article) throws ProductException, IOException;
	
	public Article getArticle(long id) throws IOException;
	
	/**
	 * Two overloads of getArticleList and getArticleSize exist: these take a Product to narrow the
	 * result, the pair below takes none.
	 */
	public ArticleList getArticleList(Product product, long start, long limit) throws IOException;

	public long getArticleSize(Product product) throws IOException;

	public ArticleList getArticleList(long start, long limit) throws IOException;
	
	public long getArticleSize() throws IOException;

	
	public void createMembership(Membership membership) throws ProductException, IOException;
	
	public void updateMembership(Membership membership) throws ProductException, IOException;
	
	public void removeMembership(Membership membership) throws ProductException, IOException;
	
	public Membership getMembership(long id) throws IOException;

	/**
	 * Looks up by the account and product pair rather than by id; getOwnership further down
	 * follows the same shape.
	 */
	public Membership getMembership(Account account, Product product) throws IOException;

	public MembershipList getMembershipList(Account account, long start, long limit) throws IOException;

	public long getMembershipSize(Account account) throws IOException;

	public boolean isMembershipExpired(Membership membership) throws IOException;

	
	public void createOwnership(Ownership ownership) throws ProductException, IOException;
	
	public void updateOwnership(Ownership ownership) throws ProductException, IOException;
	
	public void removeOwnership(Ownership ownership) throws ProductException, IOException;
	
	public Ownership getOwnership(long id) throws IOException;

	public Ownership getOwnership(Account account, Product product) throws IOException;

	public OwnershipList getOwnershipList(Account account, long start, long limit) throws IOException;

	public long getOwnershipSize(Account account) throws IOException;

	
	public void addSerial(Serial serial) throws ProductException, IOException;
	
	public void addSerialList(SerialList serials) throws ProductException, IOException;
	
	/**
	 * Returns the generated Serial; genSerialList takes the same arguments plus a leading size and
	 * returns a SerialList.
	 */
	public Serial genSerial(Product product, long count, long duration, Account issuer) throws ProductException, IOException;
	
	public SerialList genSerialList(long size, Product product, long count, long duration, Account issuer) throws ProductException, IOException;
	
	public void updateSerial(Serial serial) throws ProductException, IOException;
	
	public void removeSerial(Serial serial) throws ProductException, IOException;
	
	/**
	 * Unlike the lookups of the other groups, the serial reads also declare ProductException.
	 */
	public Serial getSerial(long id) throws ProductException, IOException;
	
	public Serial getSerial(String number) throws ProductException, IOException;
	
	public SerialList getSerialList(long start, long limit) throws ProductException, IOException;

	public long getSerialSize() throws ProductException, IOException;

	public void activateSerial(Serial serial) throws ProductException, IOException;

}
