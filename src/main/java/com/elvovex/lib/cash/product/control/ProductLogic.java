/*
 * Runs each writing operation on products, articles, memberships, ownerships and serials inside a
 * transaction and forwards each read straight to the ProductAdapter given at construction. Every
 * writing method obtains the transaction from TransactionManager.getUberTransaction(), then calls
 * begin, the matching adapter method and commit, all in one try block. A ProductException is
 * rolled back with rollback() and rethrown unchanged; any other exception, including one from
 * begin or commit, goes to rollback(e) and is not rethrown by the method itself. Lookups, lists
 * and size methods run without a transaction.
 */
package com.elvovex.lib.cash.product.control;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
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
 * Main logic connecting the persistence layer with the presentation layer.
 * Implements generic business rules for products, articles, ownership, etc.
 * Takes care of ACID transactions. Ensures consistency of actions.
 * 
 */
public class ProductLogic {

	/**
	 * Set once by the constructor and used by every method; the constructor stores the given
	 * adapter as is.
	 */
	private ProductAdapter adapter;
	
	public ProductLogic(ProductAdapter adapter) {
		this.adapter = adapter;
	}


	public void createProduct(Product product) throws ProductException, IOException {
		// Obtained before the try so both catch blocks can roll back this same transaction; if
		// getUberTransaction itself throws, nothing has begun and the exception leaves the method.
		UberTransaction ut = TransactionManager.getUberTransaction();
		// begin sits inside the try, so a failure while beginning also reaches a catch block and
		// is rolled back.
		try {
			ut.begin();
			adapter.createProduct(product);
			ut.commit();
		} catch (ProductException e) {
			// Reached for a ProductException, whose catch clause has to stay before catch
			// (Exception e) as Java requires when a narrower type is caught alongside Exception;
			// the no-argument rollback is used because the exception is rethrown right after.
			ut.rollback();
			throw e;
		} catch (Exception e) {
			// Catches everything else, including IOException from the adapter and failures in
			// begin or commit; rollback(e) receives the cause, and since nothing is rethrown here,
			// the method returns normally whenever rollback(e) does.
			ut.rollback(e);
		}
	}
	
	public void updateProduct(Product product) throws ProductException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.updateProduct(product);
			ut.commit();
		} catch (ProductException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	public void removeProduct(Product product) throws ProductException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.removeProduct(product);
			ut.commit();
		} catch (ProductException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	/**
	 * Reads call the adapter directly, with no transaction and no exception handling, so an
	 * IOException reaches the caller unchanged.
	 */
	public Product getProduct(long id) throws IOException {
		return adapter.getProduct(id);
	}

	public Product getProduct(String name) throws IOException {
		return adapter.getProduct(name);
	}

	public ProductList getProductList(long start, long limit) throws IOException {
		return adapter.getProductList(start, limit);
	}

	public long getProductSize() throws IOException {
		return adapter.getProductSize();
	}

	
	public void createArticle(Article article) throws ProductException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.createArticle(article);
			ut.commit();
		} catch (ProductException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	public void updateArticle(Article article) throws ProductException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.updateArticle(article);
			ut.commit();
		} catch (ProductException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	public void removeArticle(Article article) throws ProductException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.removeArticle(article);
			ut.commit();
		} catch (ProductException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	public Article getArticle(long id) throws IOException {
		return adapter.getArticle(id);
	}
	
	public ArticleList getArticleList(Product product, long start, long limit) throws IOException {
		return adapter.getArticleList(product, start, limit);
	}

	public long getArticleSize(Product product) throws IOException {
		return adapter.getArticleSize(product);
	}

	public ArticleList getArticleList(long start, long limit) throws IOException {
		return adapter.getArticleList(start, limit);
	}

	public long getArticleSize() throws IOException {
		return adapter.getArticleSize();
	}

	
	/**
	 * Membership writes follow the same begin, call, commit pattern; each call gets its own
	 * transaction, so creating a membership and then an ownership are two separate commits.
	 */
	public void createMembership(Membership membership) throws ProductException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.createMembership(membership);
			ut.commit();
		} catch (ProductException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	public void updateMembership(Membership membership) throws ProductException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.updateMembership(membership);
			ut.commit();
		} catch (ProductException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	public void removeMembership(Membership membership) throws ProductException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.removeMembership(membership);
			ut.commit();
		} catch (ProductException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	public Membership getMembership(long id) throws IOException {
		return adapter.getMembership(id);
	}
	
	public Membership getMembership(Account account, Product product) throws IOException {
		return adapter.getMembership(account, product);
	}
	
	public MembershipList getMembershipList(Account account, long start, long limit) throws IOException {
		return adapter.getMembershipList(account, start, limit);
	}

	public long getMembershipSize(Account account) throws IOException {
		return adapter.getMembershipSize(account);
	}
	
	/**
	 * Expiry is decided entirely by the adapter; this method adds nothing to its result.
	 */
	public boolean isMembershipExpired(Membership membership) throws IOException {
		return adapter.isMembershipExpired(membership);
	}
	
	
	public void createOwnership(Ownership ownership) throws ProductException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.createOwnership(ownership);
			ut.commit();
		} catch (ProductException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	public void updateOwnership(Ownership ownership) throws ProductException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.updateOwnership(ownership);
			ut.commit();
		} catch (ProductException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	public void removeOwnership(Ownership ownership) throws ProductException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.removeOwnership(ownership);
			ut.commit();
		} catch (ProductException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	public Ownership getOwnership(long id) throws IOException {
		return adapter.getOwnership(id);
	}
	
	public Ownership getOwnership(Account account, Product product) throws IOException {
		return adapter.getOwnership(account, product);
	}
	
	public OwnershipList getOwnershipList(Account account, long start, long limit) throws IOException {
		return adapter.getOwnershipList(account, start, limit);
	}

	public long getOwnershipSize(Account account) throws IOException {
		return adapter.getOwnershipSize(account);
	}

	
	public void addSerial(Serial serial) throws ProductException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.addSerial(serial);
			ut.commit();
		} catch (ProductException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	/**
	 * All entries are added inside one begin and commit pair, so a rollback covers the whole call
	 * rather than single entries.
	 */
	public void addSerialList(SerialList serials) throws ProductException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.addSerialList(serials);
			ut.commit();
		} catch (ProductException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	/**
	 * Declared outside the try so both the success path and the catch path can assign it before
	 * the single return.
	 */
	public Serial genSerial(Product product, long count, long duration, Account issuer) throws ProductException, IOException {
		Serial serial;
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			// The generated serial is assigned before commit but returned only if commit also
			// succeeds; a failing commit goes to the Exception clause, which replaces it with
			// null.
			serial = adapter.genSerial(product, count, duration, issuer);
			ut.commit();
		} catch (ProductException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
			// If rollback(e) returns normally, callers get null instead of an exception, so they
			// must check the result; a ProductException never reaches this line because it is
			// rethrown above.
			serial = null;
		}
		return serial;
	}
	
	/**
	 * Same transaction pattern as genSerial; size is passed first to the adapter unchanged,
	 * together with the arguments genSerial also takes.
	 */
	public SerialList genSerialList(long size, Product product, long count, long duration, Account issuer) throws ProductException, IOException {
		SerialList serials;
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			serials = adapter.genSerialList(size, product, count, duration, issuer);
			ut.commit();
		} catch (ProductException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
			// As in genSerial, any failure other than a ProductException yields null when
			// rollback(e) returns normally.
			serials = null;
		}
		return serials;
	}

	public void updateSerial(Serial serial) throws ProductException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.updateSerial(serial);
			ut.commit();
		} catch (ProductException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	public void removeSerial(Serial serial) throws ProductException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.removeSerial(serial);
			ut.commit();
		} catch (ProductException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	/**
	 * Serial reads declare ProductException and let it pass through from the adapter unchanged,
	 * still without a transaction.
	 */
	public Serial getSerial(long id) throws ProductException, IOException {
		return adapter.getSerial(id);
	}
	
	public Serial getSerial(String number) throws ProductException, IOException {
		return adapter.getSerial(number);
	}
	
	public SerialList getSerialList(long start, long limit) throws ProductException, IOException {
		return adapter.getSerialList(start, limit);
	}

	public long getSerialSize() throws ProductException, IOException {
		return adapter.getSerialSize();
	}

	/**
	 * Activation runs in its own transaction like the other writes; the serial object is passed as
	 * given.
	 */
	public void activateSerial(Serial serial) throws ProductException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.activateSerial(serial);
			ut.commit();
		} catch (ProductException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

}
