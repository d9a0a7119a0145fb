/*
 * Guards a ProductLogic with one permission rule. Every create, update and remove, and every
 * serial operation including reads, size and activation, first asks the validator whether the
 * logon meets the configured restrictions. When it does not, the call throws ProductException and
 * the logic is never reached. Product, article, membership and ownership reads, sizes and the
 * expiry test pass straight through and ignore the logon. removeProduct also refuses while
 * articles still reference the product.
 */
package com.elvovex.lib.cash.product.control.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.cash.product.control.ProductControl;
import com.elvovex.lib.cash.product.control.ProductException;
import com.elvovex.lib.cash.product.control.ProductLogic;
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
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * The local version of the product controller allows to manage product data
 * locally using a product logic component.
 * 
 */
public class ProductLocalControl implements ProductControl {

	/**
	 * One validator and one restriction set guard every checked operation, so all writes and
	 * serial access share the same permission requirement.
	 */
	private UserValidator validator;
	private BitGroup restrictions;

	/**
	 * Receives a call only after any permission check has passed; holds all data access.
	 */
	private ProductLogic logic;
	
	/**
	 * All three dependencies are stored as given and never replaced.
	 */
	public ProductLocalControl(UserValidator validator, BitGroup restrictions, ProductLogic logic) {
		this.validator = validator;
		this.restrictions = restrictions;
		this.logic = logic;
	}

	@Override
	public void createProduct(Logon logon, Product product) throws ProductException, IOException {
		// Each refusal message begins with an error key tagged for translation, followed by a
		// readable English text; callers can match on the key.
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToCreateProduct[i18n]: No permission to create product.");
		}
		
		logic.createProduct(product);
	}

	@Override
	public void updateProduct(Logon logon, Product product) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToUpdateProduct[i18n]: No permission to update product.");
		}
		
		logic.updateProduct(product);
	}

	@Override
	public void removeProduct(Logon logon, Product product) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToRemoveProduct[i18n]: No permission to remove product.");
		}

		// make sure there are no articles referencing this product
		if (logic.getArticleSize(product) != 0) {
			throw new ProductException("error.ExistingReferencesCannotRemoveProduct[i18n]: Cannot remove product due to existing references.");			
		}

		// remove product
		logic.removeProduct(product);
	}

	@Override
	public Product getProduct(Logon logon, long id) throws IOException {
		// Unguarded read: the logon is accepted but never examined.
		return logic.getProduct(id);
	}

	@Override
	public Product getProduct(Logon logon, String name) throws IOException {
		return logic.getProduct(name);
	}

	@Override
	public ProductList getProductList(Logon logon, long start, long limit) throws IOException {
		return logic.getProductList(start, limit);
	}

	@Override
	public long getProductSize(Logon logon) throws IOException {
		return logic.getProductSize();
	}

	@Override
	public void createArticle(Logon logon, Article article) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToCreateArticle[i18n]: No permission to create article.");
		}

		logic.createArticle(article);
	}

	@Override
	public void updateArticle(Logon logon, Article article) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToUpdateArticle[i18n]: No permission to update article.");
		}
		
		logic.updateArticle(article);
	}

	@Override
	public void removeArticle(Logon logon, Article article) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToRemoveArticle[i18n]: No permission to remove article.");
		}

		logic.removeArticle(article);
	}

	@Override
	public Article getArticle(Logon logon, long id) throws IOException {
		// Unguarded like other non-serial reads; any reference reloading is left to the logic.
		return logic.getArticle(id);
	}

	@Override
	public ArticleList getArticleList(Logon logon, Product product, long start, long limit) throws IOException {
		// Paging values go to the logic unchanged.
		return logic.getArticleList(product, start, limit);
	}

	@Override
	public long getArticleSize(Logon logon, Product product) throws IOException {
		return logic.getArticleSize(product);
	}

	@Override
	public ArticleList getArticleList(Logon logon, long start, long limit) throws IOException {
		return logic.getArticleList(start, limit);
	}

	@Override
	public long getArticleSize(Logon logon) throws IOException {
		return logic.getArticleSize();
	}

	@Override
	public void createMembership(Logon logon, Membership membership) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToCreateMembership[i18n]: No permission to create membership.");
		}

		// Membership writes share the same restrictions as product writes.
		logic.createMembership(membership);
	}

	@Override
	public void updateMembership(Logon logon, Membership membership) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToUpdateMembership[i18n]: No permission to update membership.");
		}
		
		logic.updateMembership(membership);
	}

	@Override
	public void removeMembership(Logon logon, Membership membership) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToRemoveMembership[i18n]: No permission to remove membership.");
		}

		logic.removeMembership(membership);
	}

	@Override
	public Membership getMembership(Logon logon, long id) throws IOException {
		// Membership reads are not permission checked, even when the account differs from the
		// logon's.
		return logic.getMembership(id);
	}

	@Override
	public Membership getMembership(Logon logon, Account account, Product product) throws IOException {
		return logic.getMembership(account, product);
	}

	@Override
	public MembershipList getMembershipList(Logon logon, Account account, long start, long limit) throws IOException {
		return logic.getMembershipList(account, start, limit);
	}

	@Override
	public long getMembershipSize(Logon logon, Account account) throws IOException {
		return logic.getMembershipSize(account);
	}
	
	@Override
	public boolean isMembershipExpired(Logon logon, Membership membership) throws IOException {
		// Unguarded; the expiry decision is left entirely to the logic.
		return logic.isMembershipExpired(membership);
	}

	@Override
	public void createOwnership(Logon logon, Ownership ownership) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToCreateOwnership[i18n]: No permission to create ownership.");
		}

		logic.createOwnership(ownership);
	}

	@Override
	public void updateOwnership(Logon logon, Ownership ownership) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToUpdateOwnership[i18n]: No permission to update ownership.");
		}
		
		logic.updateOwnership(ownership);
	}

	@Override
	public void removeOwnership(Logon logon, Ownership ownership) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToRemoveOwnership[i18n]: No permission to remove ownership.");
		}

		logic.removeOwnership(ownership);
	}

	@Override
	public Ownership getOwnership(Logon logon, long id) throws IOException {
		// Ownership reads are not permission checked, like membership reads.
		return logic.getOwnership(id);
	}

	@Override
	public Ownership getOwnership(Logon logon, Account account, Product product) throws IOException {
		return logic.getOwnership(account, product);
	}

	@Override
	public OwnershipList getOwnershipList(Logon logon, Account account, long start, long limit) throws IOException {
		return logic.getOwnershipList(account, start, limit);
	}

	@Override
	public long getOwnershipSize(Logon logon, Account account) throws IOException {
		return logic.getOwnershipSize(account);
	}

	@Override
	public void addSerial(Logon logon, Serial serial) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToAddSerial[i18n]: No permission to add serial.");
		}

		// Unlike the other entity types, every serial operation, reads included, is guarded.
		logic.addSerial(serial);
	}

	@Override
	public void addSerialList(Logon logon, SerialList serials) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToAddSerials[i18n]: No permission to add serials.");
		}

		logic.addSerialList(serials);
	}

	@Override
	public Serial genSerial(Logon logon, Product product, long count, long duration, Account issuer) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToGenerateSerial[i18n]: No permission to generate serial.");
		}

		// The issuer is whatever the caller passes; nothing here ties it to the logon.
		return logic.genSerial(product, count, duration, issuer);
	}

	@Override
	public SerialList genSerialList(Logon logon, long size, Product product, long count, long duration, Account issuer) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToGenerateSerials[i18n]: No permission to generate serials.");
		}

		// A single check covers the whole batch, whatever its size.
		return logic.genSerialList(size, product, count, duration, issuer);
	}

	@Override
	public void updateSerial(Logon logon, Serial serial) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToUpdateSerial[i18n]: No permission to update serial.");
		}

		logic.updateSerial(serial);
	}

	@Override
	public void removeSerial(Logon logon, Serial serial) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToRemoveSerial[i18n]: No permission to remove serial.");
		}

		logic.removeSerial(serial);
	}

	@Override
	public Serial getSerial(Logon logon, long id) throws ProductException, IOException {
		// Serial reads need the same permission as serial writes, unlike reads of products,
		// articles, memberships and ownerships.
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToReadSerial[i18n]: No permission to read serial.");
		}
		
		return logic.getSerial(id);
	}

	@Override
	public Serial getSerial(Logon logon, String number) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToReadSerial[i18n]: No permission to read serial.");
		}
		
		return logic.getSerial(number);
	}

	@Override
	public SerialList getSerialList(Logon logon, long start, long limit) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToReadSerials[i18n]: No permission to read serials.");
		}
		
		return logic.getSerialList(start, limit);
	}

	@Override
	public long getSerialSize(Logon logon) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToReadSerials[i18n]: No permission to read serials.");
		}
		
		// Even the count of serials is guarded.
		return logic.getSerialSize();
	}

	@Override
	public void activateSerial(Logon logon, Serial serial) throws ProductException, IOException {
		if (!validator.valid(logon, restrictions)) {
			throw new ProductException("error.NoPermissionToActivateSerial[i18n]: No permission to activate serial.");
		}

		// The logon is not passed on, so the account credited by activation comes only from the
		// serial's own data.
		logic.activateSerial(serial);
	}

}
