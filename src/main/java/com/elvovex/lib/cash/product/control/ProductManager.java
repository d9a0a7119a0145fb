/*
 * Gives a caller the product, article, membership and ownership operations of a ProductControl
 * without passing a Logon each time. Each method reads session.getLogon() at the moment it is
 * called. It passes that logon, followed by its own arguments unchanged, to the matching
 * ProductControl method and returns the result as is. The logon is not cached, so a change in the
 * session shows up on the next call. The serial operations of ProductControl are not wrapped here.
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
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Holds no state of its own besides the two references set in the constructor; every result comes
 * from control.
 */
public class ProductManager {
	
	/**
	 * Every operation is delegated to this control; no exceptions are caught, so ProductException
	 * and IOException from it reach the caller.
	 */
	private ProductControl control;
	/**
	 * Only getLogon is used from the session, and it is called once per method invocation.
	 */
	private UserSession session;

	/**
	 * Stores both references as given; neither is read until the first method call.
	 */
	public ProductManager(ProductControl control, UserSession session) {
		this.control = control;
		this.session = session;
	}


	public void createProduct(Product product) throws ProductException, IOException {
		// Returns nothing; any failure arrives as ProductException or IOException from control.
		control.createProduct(session.getLogon(), product);
	}

	public void updateProduct(Product product) throws ProductException, IOException {
		control.updateProduct(session.getLogon(), product);
	}

	public void removeProduct(Product product) throws ProductException, IOException {
		control.removeProduct(session.getLogon(), product);
	}

	/**
	 * Reads declare only IOException, matching the ProductControl signatures.
	 */
	public Product getProduct(long id) throws IOException {
		return control.getProduct(session.getLogon(), id);
	}
	
	public Product getProduct(String name) throws IOException {
		return control.getProduct(session.getLogon(), name);
	}
	
	public ProductList getProductList(long start, long limit) throws IOException {
		return control.getProductList(session.getLogon(), start, limit);
	}

	public long getProductSize() throws IOException {
		return control.getProductSize(session.getLogon());
	}
	

	public void createArticle(Article article) throws ProductException, IOException {
		control.createArticle(session.getLogon(), article);
	}

	public void updateArticle(Article article) throws ProductException, IOException {
		control.updateArticle(session.getLogon(), article);
	}

	public void removeArticle(Article article) throws ProductException, IOException {
		control.removeArticle(session.getLogon(), article);
	}

	public Article getArticle(long id) throws IOException {
		return control.getArticle(session.getLogon(), id);
	}
	
	/**
	 * The article overloads stay distinct: this one forwards the product filter, the one below
	 * forwards none.
	 */
	public ArticleList getArticleList(Product product, long start, long limit) throws IOException {
		return control.getArticleList(session.getLogon(), product, start, limit);
	}

	public long getArticleSize(Product product) throws IOException {
		return control.getArticleSize(session.getLogon(), product);
	}

	public ArticleList getArticleList(long start, long limit) throws IOException {
		return control.getArticleList(session.getLogon(), start, limit);
	}

	public long getArticleSize() throws IOException {
		return control.getArticleSize(session.getLogon());
	}
	
	
	public void createMembership(Membership membership) throws ProductException, IOException {
		control.createMembership(session.getLogon(), membership);
	}

	public void updateMembership(Membership membership) throws ProductException, IOException {
		control.updateMembership(session.getLogon(), membership);
	}

	public void removeMembership(Membership membership) throws ProductException, IOException {
		control.removeMembership(session.getLogon(), membership);
	}

	public Membership getMembership(long id) throws IOException {
		return control.getMembership(session.getLogon(), id);
	}
	
	/**
	 * The account here is the one the caller passes, separate from the session's logon that goes
	 * first.
	 */
	public Membership getMembership(Account account, Product product) throws IOException {
		return control.getMembership(session.getLogon(), account, product);
	}
	
	public MembershipList getMembershipList(Account account, long start, long limit) throws IOException {
		return control.getMembershipList(session.getLogon(), account, start, limit);
	}

	public long getMembershipSize(Account account) throws IOException {
		return control.getMembershipSize(session.getLogon(), account);
	}
	
	/**
	 * Expiry is answered by control; the membership is passed as given.
	 */
	public boolean isMembershipExpired(Membership membership) throws IOException {
		return control.isMembershipExpired(session.getLogon(), membership);
	}
	
	
	public void createOwnership(Ownership ownership) throws ProductException, IOException {
		control.createOwnership(session.getLogon(), ownership);
	}

	public void updateOwnership(Ownership ownership) throws ProductException, IOException {
		control.updateOwnership(session.getLogon(), ownership);
	}

	public void removeOwnership(Ownership ownership) throws ProductException, IOException {
		control.removeOwnership(session.getLogon(), ownership);
	}

	public Ownership getOwnership(long id) throws IOException {
		return control.getOwnership(session.getLogon(), id);
	}
	
	public Ownership getOwnership(Account account, Product product) throws IOException {
		return control.getOwnership(session.getLogon(), account, product);
	}
	
	/**
	 * start and limit are forwarded unchanged; no range check happens in this class.
	 */
	public OwnershipList getOwnershipList(Account account, long start, long limit) throws IOException {
		return control.getOwnershipList(session.getLogon(), account, start, limit);
	}

	public long getOwnershipSize(Account account) throws IOException {
		return control.getOwnershipSize(session.getLogon(), account);
	}
	
}
