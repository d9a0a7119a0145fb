/*
 * Implements ProductAdapter by forwarding each create, update, remove, get, list and size call to
 * the matching DAO, with no permission checks. Read methods often replace a referenced product or
 * account on the loaded record with the copy loaded from productDao or accountDao by that
 * reference's id, so callers get full referenced objects. Serial generation builds new Serial
 * records with a generated number and the current time, and persists them before returning.
 * activateSerial turns a serial's duration into membership time and its count into ownership count
 * for the serial's activator and product. The only state is the six DAOs set once by the
 * constructor.
 */
package com.elvovex.lib.cash.product.control.impl;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.cash.product.control.ProductException;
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
import com.elvovex.lib.cash.product.store.ArticleDao;
import com.elvovex.lib.cash.product.store.MembershipDao;
import com.elvovex.lib.cash.product.store.OwnershipDao;
import com.elvovex.lib.cash.product.store.ProductDao;
import com.elvovex.lib.cash.product.store.SerialDao;
import com.elvovex.lib.math.serial.SerialGenerator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.store.AccountDao;

import java.io.IOException;

/**
 * The product local adapter allows to manage products localy with product data access objects (DAO) provided. This
 * is an adapter class and does not perform security. Use ProductLocalControl if security is desired.
 * 
 */
public final class ProductLocalAdapter implements ProductAdapter {

	/**
	 * Store objects supplied by the constructor and never reassigned; every method reads or writes
	 * through them.
	 */
	private AccountDao accountDao;
	private ProductDao productDao;
	private ArticleDao articleDao;
	private MembershipDao membershipDao;
	private OwnershipDao ownershipDao;
	private SerialDao serialDao;
	
	/** New instance with dependencies. */
	public ProductLocalAdapter(AccountDao accountDao, ProductDao productDao, ArticleDao articleDao, MembershipDao membershipDao, OwnershipDao ownershipDao, SerialDao serialDao) {
		this.accountDao = accountDao;
		this.productDao = productDao;
		this.articleDao = articleDao;
		this.membershipDao = membershipDao;
		this.ownershipDao = ownershipDao;
		this.serialDao = serialDao;
	}

	@Override
	public final void createProduct(Product product) throws ProductException, IOException {
		productDao.create(product);
	}

	@Override
	public final void updateProduct(Product product) throws ProductException, IOException {
		productDao.update(product);
	}

	@Override
	public final void removeProduct(Product product) throws ProductException, IOException {
		productDao.remove(product);
	}

	@Override
	public final Product getProduct(long id) throws IOException {
		return productDao.get(id);
	}

	@Override
	public final Product getProduct(String name) throws IOException {
		return productDao.get(name);
	}

	@Override
	public final ProductList getProductList(long start, long limit) throws IOException {
		return productDao.list(start, limit);
	}

	@Override
	public final long getProductSize() throws IOException {
		return productDao.size();
	}

	@Override
	public final void createArticle(Article article) throws ProductException, IOException {
		articleDao.create(article);
	}

	@Override
	public final void updateArticle(Article article) throws ProductException, IOException {
		articleDao.update(article);
	}

	@Override
	public final void removeArticle(Article article) throws ProductException, IOException {
		articleDao.remove(article);
	}

	@Override
	public final Article getArticle(long id) throws IOException {
		// A missing id is returned as null without lookups; a found article must carry a product
		// reference, because its id is used to reload the product.
		Article article = articleDao.get(id);
		if (article != null) {
			article.setProduct(productDao.get(article.getProduct().getId()));
		}
		return article;
	}

	@Override
	public final ArticleList getArticleList(Product product, long start, long limit) throws IOException {
		// Only the upgrade product is reloaded here, and only where one is set; the article's own
		// product is left as the DAO returned it, unlike getArticle(long).
		ArticleList articles = articleDao.list(product, start, limit);
		
		// make sure we set the correct upgrade product!
		for (int i=0; i<articles.size(); i++) {
			Article article = articles.get(i);
			if (article.getUpgrade() != null) {
				article.setUpgrade(productDao.get(article.getUpgrade().getId()));
			}
		}
		return articles;
	}

	@Override
	public final long getArticleSize(Product product) throws IOException {
		return articleDao.size(product);
	}

	@Override
	public final ArticleList getArticleList(long start, long limit) throws IOException {
		// Same upgrade reload as the per-product list, applied to the unfiltered page; each
		// article with an upgrade costs one extra product lookup.
		ArticleList articles = articleDao.list(start, limit);
		
		// make sure we set the correct upgrade product!
		for (int i=0; i<articles.size(); i++) {
			Article article = articles.get(i);
			if (article.getUpgrade() != null) {
				article.setUpgrade(productDao.get(article.getUpgrade().getId()));
			}
		}
		return articles;
	}

	@Override
	public final long getArticleSize() throws IOException {
		return articleDao.size();
	}

	@Override
	public final void createMembership(Membership membership) throws ProductException, IOException {
		membershipDao.create(membership);
	}

	@Override
	public final void updateMembership(Membership membership) throws ProductException, IOException {
		membershipDao.update(membership);
	}

	@Override
	public final void removeMembership(Membership membership) throws ProductException, IOException {
		membershipDao.remove(membership);
	}

	@Override
	public final Membership getMembership(long id) throws IOException {
		// The result is dereferenced without a null check, so the id must name a stored
		// membership; owner and product are both reloaded by id.
		Membership membership = membershipDao.get(id);
		membership.setOwner(accountDao.get(membership.getOwner().getId()));
		membership.setProduct(productDao.get(membership.getProduct().getId()));
		return membership;
	}

	@Override
	public final Membership getMembership(Account account, Product product) throws IOException {
		// Returned as the DAO gives it, with no owner or product reload, unlike
		// getMembership(long).
		return membershipDao.get(account, product);
	}

	@Override
	public final MembershipList getMembershipList(Account account, long start, long limit) throws IOException {
		// Only the product is reloaded per entry; the owner is left as stored, since the list is
		// already filtered by the given account.
		MembershipList memberships = membershipDao.list(account, start, limit);
	
		for (int i=0; i<memberships.size(); i++) {
			Membership membership = memberships.get(i);
			membership.setProduct(productDao.get(membership.getProduct().getId()));
		}
		return memberships;
	}

	@Override
	public final long getMembershipSize(Account account) throws IOException {
		return membershipDao.size(account);
	}
	
	@Override
	public boolean isMembershipExpired(Membership membership) throws IOException {
		// Expired only once the current time is after the stored expiration.
		DateTime now = new DateTime();
		return now.after(membership.getExpiration());
	}

	@Override
	public final void createOwnership(Ownership ownership) throws ProductException, IOException {
		ownershipDao.create(ownership);
	}

	@Override
	public final void updateOwnership(Ownership ownership) throws ProductException, IOException {
		ownershipDao.update(ownership);
	}

	@Override
	public final void removeOwnership(Ownership ownership) throws ProductException, IOException {
		ownershipDao.remove(ownership);
	}

	@Override
	public final Ownership getOwnership(long id) throws IOException {
		// As with getMembership(long), the id must name a stored ownership, because owner and
		// product are reloaded without a null check.
		Ownership ownership = ownershipDao.get(id);
		ownership.setOwner(accountDao.get(ownership.getOwner().getId()));
		ownership.setProduct(productDao.get(ownership.getProduct().getId()));
		return ownership;
	}

	@Override
	public final Ownership getOwnership(Account account, Product product) throws IOException {
		return ownershipDao.get(account, product);
	}

	@Override
	public final OwnershipList getOwnershipList(Account account, long start, long limit) throws IOException {
		// One product lookup per entry, so a page of n ownerships makes n + 1 store calls.
		OwnershipList ownerships = ownershipDao.list(account, start, limit);
		
		for (int i=0; i<ownerships.size(); i++) {
			Ownership ownership = ownerships.get(i);
			ownership.setProduct(productDao.get(ownership.getProduct().getId()));
		}

		return ownerships;
	}

	@Override
	public final long getOwnershipSize(Account account) throws IOException {
		return ownershipDao.size(account);
	}
	
	@Override
	public void addSerial(Serial serial) throws ProductException, IOException {
		serialDao.add(serial);
	}

	@Override
	public void addSerialList(SerialList serials) throws ProductException, IOException {
		serialDao.add(serials);
	}

	@Override
	public Serial genSerial(Product product, long count, long duration, Account issuer) throws ProductException, IOException {
		Serial serial = new Serial();
		serial.setNumber(SerialGenerator.createSerial());
		serial.setProduct(product);
		serial.setCount(count);
		serial.setDuration(duration);
		serial.setIssuer(issuer);
		serial.setIssuance(new DateTime());
		serialDao.add(serial);
		return serial;
	}

	@Override
	public SerialList genSerialList(long size, Product product, long count, long duration, Account issuer) throws ProductException, IOException {
		SerialList serials = new SerialList();
		for (long i=0; i<size; i++) {
			Serial serial = new Serial();
			serial.setNumber(SerialGenerator.createSerial());
			serial.setProduct(product);
			serial.setCount(count);
			serial.setDuration(duration);
			serial.setIssuer(issuer);
			serial.setIssuance(new DateTime());
			serials.add(serial);
		}
		serialDao.add(serials);
		return serials;
	}

	@Override
	public void updateSerial(Serial serial) throws ProductException, IOException {
		serialDao.update(serial);
	}

	@Override
	public void removeSerial(Serial serial) throws ProductException, IOException {
		serialDao.remove(serial);
	}

	@Override
	public Serial getSerial(long id) throws ProductException, IOException {
		// Null when no serial has this id. Product and issuer must be present on a stored serial;
		// the activator is reloaded only when set.
		Serial serial = serialDao.get(id);
		if (serial == null) {
			return null;
		}
		serial.setProduct(productDao.get(serial.getProduct().getId()));
		serial.setIssuer(accountDao.get(serial.getIssuer().getId()));
		serial.setActivator(serial.getActivator() == null ? null : accountDao.get(serial.getActivator().getId()));
		return serial;
	}

	@Override
	public Serial getSerial(String number) throws ProductException, IOException {
		// Same reference reload as getSerial(long), keyed by the serial number instead of the id.
		Serial serial = serialDao.get(number);
		if (serial == null) {
			return null;
		}
		serial.setProduct(productDao.get(serial.getProduct().getId()));
		serial.setIssuer(accountDao.get(serial.getIssuer().getId()));
		serial.setActivator(serial.getActivator() == null ? null : accountDao.get(serial.getActivator().getId()));
		return serial;
	}

	@Override
	public SerialList getSerialList(long start, long limit) throws ProductException, IOException {
		// Each entry costs two or three account and product lookups, depending on whether it has
		// an activator.
		SerialList serials = serialDao.list(start, limit);
		for (int i=0; i<serials.size(); i++) {
			Serial serial = serials.get(i);
			serial.setProduct(productDao.get(serial.getProduct().getId()));
			serial.setIssuer(accountDao.get(serial.getIssuer().getId()));
			serial.setActivator(serial.getActivator() == null ? null : accountDao.get(serial.getActivator().getId()));
		}
		return serials;
	}

	@Override
	public long getSerialSize() throws ProductException, IOException {
		return serialDao.size();
	}

	@Override
	public void activateSerial(Serial serial) throws ProductException, IOException {
		// Activator and product come from the serial itself, so the caller must set the activator
		// before calling. The serial record is not updated here.
		Account account = serial.getActivator();
		Product product = serial.getProduct();
		
		// handle membership as long as there is value
		if (serial.getDuration() > 0) {
			// fetch the matching membership (will be null first time)
			Membership membership = membershipDao.get(account, product);			
			
			// create a new membership as needed
			if (membership == null) {
				// A first activation stores a membership expiring now, so the update below always
				// has a stored record; the duration is then added on top.
				membership = new Membership();
				membership.setOwner(account);
				membership.setProduct(product);
				membership.setExpiration(new DateTime());  // by default now
				membershipDao.create(membership);
			}
			
			// start from now, or from the current expiration if not yet expired
			DateTime now = new DateTime();
			DateTime expiration = membership.getExpiration();
			if (now.after(expiration)) {
				expiration = now;
			}
			
			// add seconds according to the duration
			expiration.addSeconds((int)serial.getDuration());

			// update the new expiration date
			membership.setExpiration(expiration);
			membershipDao.update(membership);
		}
		
		// handle product ownership as long as there is value
		if (serial.getCount() > 0) {
			// fetch the matching ownership (will be null first time)
			Ownership ownership = ownershipDao.get(account, product);
			
			// create a new ownership as needed
			if (ownership == null) {
				// A first activation stores an ownership with count 0, so the addition below
				// starts from zero.
				ownership = new Ownership();
				ownership.setOwner(account);
				ownership.setProduct(product);
				ownership.setCount(0);
				ownershipDao.create(ownership);
			}
			
			// first get count
			long count = ownership.getCount();

			// add count accordingly to the serial
			count += serial.getCount();

			// update the new ownership data
			ownership.setCount(count);
			ownershipDao.update(ownership);
		}		
	}
	
}
