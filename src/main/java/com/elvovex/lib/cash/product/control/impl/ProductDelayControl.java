/*
 * Wraps another ProductControl and makes every operation wait on a Delayer first, then forwards
 * the same arguments to the wrapped control and returns its result unchanged. The wait comes
 * before forwarding, whether the call reads, writes or later fails, so each operation costs one
 * delay on top of the wrapped control's own time. The only state is the two references set at
 * construction and never reassigned. Nothing is cached, so two identical calls each pay the delay
 * and each reach the wrapped control.
 */
package com.elvovex.lib.cash.product.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.cash.product.control.ProductControl;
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
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

// a delay control calls the delayer before delegating each method to the wrapped control 
public class ProductDelayControl implements ProductControl {

	/**
	 * The delegate that does the real work; its results and exceptions pass straight through every
	 * method here.
	 */
	private ProductControl control;
	/**
	 * Called once at the start of every method; if delay() throws, the delegate is never reached.
	 */
	private Delayer delayer;
	
	// default delay
	public ProductDelayControl(ProductControl control) {
		// Uses a DelayerImpl made with its no-argument constructor, so the length of the wait is
		// whatever that class defaults to.
		this(control, new DelayerImpl());
	}
	
	// custom delay
	public ProductDelayControl(ProductControl control, Delayer delayer) {
		// Both references are stored as given; a null control or delayer is not rejected here and
		// only fails on the first forwarded call.
		this.control = control;
		this.delayer = delayer;
	}
	
	@Override
	public void createProduct(Logon logon, Product product) throws ProductException, IOException {
		// Writes are delayed the same way as reads: the wait happens before the wrapped control
		// sees the product, so a create that the control rejects with ProductException still costs
		// the full delay.
		delayer.delay();
		control.createProduct(logon, product);
	}
	
	@Override
	public void updateProduct(Logon logon, Product product) throws ProductException, IOException {
		delayer.delay();
		control.updateProduct(logon, product);
	}
	
	@Override
	public void removeProduct(Logon logon, Product product) throws ProductException, IOException {
		delayer.delay();
		control.removeProduct(logon, product);
	}
	
	@Override
	public Product getProduct(Logon logon, long id) throws IOException {
		delayer.delay();
		return control.getProduct(logon, id);
	}
	
	@Override
	public Product getProduct(Logon logon, String name) throws IOException {
		delayer.delay();
		return control.getProduct(logon, name);
	}
	
	/**
	 * Paging values are forwarded untouched, and the wait does not depend on start or limit, so a
	 * large page costs no more delay here than a small one.
	 */
	@Override
	public ProductList getProductList(Logon logon, long start, long limit) throws IOException {
		delayer.delay();
		return control.getProductList(logon, start, limit);
	}
	
	@Override
	public long getProductSize(Logon logon) throws IOException {
		delayer.delay();
		return control.getProductSize(logon);
	}

	
	@Override
	public void createArticle(Logon logon, Article article) throws ProductException, IOException {
		delayer.delay();
		control.createArticle(logon, article);
	}
	
	@Override
	public void updateArticle(Logon logon, Article article) throws ProductException, IOException {
		delayer.delay();
		control.updateArticle(logon, article);
	}
	
	@Override
	public void removeArticle(Logon logon, Article article) throws ProductException, IOException {
		delayer.delay();
		control.removeArticle(logon, article);
	}
	
	@Override
	public Article getArticle(Logon logon, long id) throws IOException {
		delayer.delay();
		return control.getArticle(logon, id);
	}

	@Override
	public ArticleList getArticleList(Logon logon, Product product, long start, long limit) throws IOException {
		// Both getArticleList overloads, with and without a product, are delayed identically, so
		// choosing the unfiltered one saves no time in this layer.
		delayer.delay();
		return control.getArticleList(logon, product, start, limit);
	}
	
	@Override
	public long getArticleSize(Logon logon, Product product) throws IOException {
		delayer.delay();
		return control.getArticleSize(logon, product);
	}
	
	@Override
	public ArticleList getArticleList(Logon logon, long start, long limit) throws IOException {
		delayer.delay();
		return control.getArticleList(logon, start, limit);
	}
	
	@Override
	public long getArticleSize(Logon logon) throws IOException {
		delayer.delay();
		return control.getArticleSize(logon);
	}
	
	
	@Override
	public void createMembership(Logon logon, Membership membership) throws ProductException, IOException {
		delayer.delay();
		control.createMembership(logon, membership);
	}
	
	@Override
	public void updateMembership(Logon logon, Membership membership) throws ProductException, IOException {
		delayer.delay();
		control.updateMembership(logon, membership);
	}
	
	@Override
	public void removeMembership(Logon logon, Membership membership) throws ProductException, IOException {
		delayer.delay();
		control.removeMembership(logon, membership);
	}
	
	/**
	 * Lookups by id and by account and product each add the same single delay before reaching the
	 * wrapped control.
	 */
	@Override
	public Membership getMembership(Logon logon, long id) throws IOException {
		delayer.delay();
		return control.getMembership(logon, id);
	}
	
	@Override
	public Membership getMembership(Logon logon, Account account, Product product) throws IOException {
		delayer.delay();
		return control.getMembership(logon, account, product);
	}
	
	@Override
	public MembershipList getMembershipList(Logon logon, Account account, long start, long limit) throws IOException {
		delayer.delay();
		return control.getMembershipList(logon, account, start, limit);
	}

	@Override
	public long getMembershipSize(Logon logon, Account account) throws IOException {
		delayer.delay();
		return control.getMembershipSize(logon, account);
	}

	/**
	 * Even a yes-or-no check like this waits before the wrapped control answers.
	 */
	@Override
	public boolean isMembershipExpired(Logon logon, Membership membership) throws IOException {
		delayer.delay();
		return control.isMembershipExpired(logon, membership);
	}
	
	
	@Override
	public void createOwnership(Logon logon, Ownership ownership) throws ProductException, IOException {
		// Ownership changes follow the same pattern as memberships: one delay, then the call
		// forwarded unchanged, with any ProductException passing through.
		delayer.delay();
		control.createOwnership(logon, ownership);
	}
	
	@Override
	public void updateOwnership(Logon logon, Ownership ownership) throws ProductException, IOException {
		delayer.delay();
		control.updateOwnership(logon, ownership);
	}
	
	@Override
	public void removeOwnership(Logon logon, Ownership ownership) throws ProductException, IOException {
		delayer.delay();
		control.removeOwnership(logon, ownership);
	}
	
	@Override
	public Ownership getOwnership(Logon logon, long id) throws IOException {
		delayer.delay();
		return control.getOwnership(logon, id);
	}

	@Override
	public Ownership getOwnership(Logon logon, Account account, Product product) throws IOException {
		delayer.delay();
		return control.getOwnership(logon, account, product);
	}

	@Override
	public OwnershipList getOwnershipList(Logon logon, Account account, long start, long limit) throws IOException {
		delayer.delay();
		return control.getOwnershipList(logon, account, start, limit);
	}

	@Override
	public long getOwnershipSize(Logon logon, Account account) throws IOException {
		delayer.delay();
		return control.getOwnershipSize(logon, account);
	}
	
	
	@Override
	public void addSerial(Logon logon, Serial serial) throws ProductException, IOException {
		delayer.delay();
		control.addSerial(logon, serial);
	}
	
	@Override
	public void addSerialList(Logon logon, SerialList serials) throws ProductException, IOException {
		// One delay covers the whole list: a list of 50 serials waits once, whereas 50 separate
		// addSerial calls would wait 50 times.
		delayer.delay();
		control.addSerialList(logon, serials);
	}
	
	@Override
	public Serial genSerial(Logon logon, Product product, long count, long duration, Account issuer) throws ProductException, IOException {
		// All five arguments are forwarded in the order received, so the wrapped control sees
		// exactly what the caller sent.
		delayer.delay();
		return control.genSerial(logon, product, count, duration, issuer);
	}
	
	@Override
	public SerialList genSerialList(Logon logon, long size, Product product, long count, long duration, Account issuer) throws ProductException, IOException {
		// One delay regardless of size: asking for 100 serials waits once, just as asking for 1
		// does.
		delayer.delay();
		return control.genSerialList(logon, size, product, count, duration, issuer);
	}
	
	@Override
	public void updateSerial(Logon logon, Serial serial) throws ProductException, IOException {
		delayer.delay();
		control.updateSerial(logon, serial);
	}
	
	@Override
	public void removeSerial(Logon logon, Serial serial) throws ProductException, IOException {
		delayer.delay();
		control.removeSerial(logon, serial);
	}
	
	/**
	 * Whatever the wrapped control returns or throws for this lookup, the caller has already paid
	 * the delay.
	 */
	@Override
	public Serial getSerial(Logon logon, long id) throws ProductException, IOException {
		delayer.delay();
		return control.getSerial(logon, id);
	}

	@Override
	public Serial getSerial(Logon logon, String number) throws ProductException, IOException {
		delayer.delay();
		return control.getSerial(logon, number);
	}

	@Override
	public SerialList getSerialList(Logon logon, long start, long limit) throws ProductException, IOException {
		delayer.delay();
		return control.getSerialList(logon, start, limit);
	}

	@Override
	public long getSerialSize(Logon logon) throws ProductException, IOException {
		delayer.delay();
		return control.getSerialSize(logon);
	}

	@Override
	public void activateSerial(Logon logon, Serial serial) throws ProductException, IOException {
		// Like every other method here, activation adds exactly one delay and no other behavior.
		delayer.delay();
		control.activateSerial(logon, serial);
	}

}
