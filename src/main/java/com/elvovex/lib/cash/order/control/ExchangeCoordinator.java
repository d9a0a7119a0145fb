/*
 * Wraps the user, product and order logic behind one object that is tied to a single exchange.
 * Most methods pass straight through, and getOrder adds the fixed exchange to the lookup. putOrder
 * stores an order and, on failure, mails a plain-text report to the monitor address through the
 * given sender. Store and mail errors are handled inside putOrder, so callers never see them as
 * exceptions.
 */
package com.elvovex.lib.cash.order.control;

import com.elvovex.lib.base.mail.Mailer;
import com.elvovex.lib.base.mail.Sender;
import com.elvovex.lib.cash.order.model.Exchange;
import com.elvovex.lib.cash.order.model.Order;
import com.elvovex.lib.cash.order.model.OrderStatus;
import com.elvovex.lib.cash.order.model.Transaction;
import com.elvovex.lib.cash.order.model.TransactionList;
import com.elvovex.lib.cash.product.control.ProductLogic;
import com.elvovex.lib.cash.product.model.Article;
import com.elvovex.lib.cash.product.model.ArticleList;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.role.user.control.UserLogic;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Contact;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The exchange coordinator acts as a proxy to the user, product and order logic.
 */
public class ExchangeCoordinator {

	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	private UserLogic userLogic;
	private ProductLogic productLogic;
	private OrderLogic orderLogic;
	private Exchange exchange;
	private Sender sender;
	/**
	 * Recipient passed as the first argument to Mailer.send for both kinds of failure report.
	 */
	private String monitor;

	public ExchangeCoordinator(Exchange exchange, UserLogic userLogic, ProductLogic productLogic, OrderLogic orderLogic, Sender sender, String monitor) {
		this.userLogic = userLogic;
		this.productLogic = productLogic;
		this.orderLogic = orderLogic;
		this.exchange = exchange;
		this.sender = sender;
		this.monitor = monitor;
	}

	// user logic
	
	public Account getAccount(long id)
			throws IOException {
		return userLogic.getAccount(id);
	}

	public Contact getContact(Account account)
			throws IOException {
		return userLogic.getContact(account);
	}

	public Account getReferrer(Account dependent) {
		// TODO: see if we can trace back the referrer, etc...
		return null;
	}

	// product logic
	
	public Product getProduct(long id)
			throws IOException {
		return productLogic.getProduct(id);
	}

	public Article getArticle(long id)
			throws IOException {
		return productLogic.getArticle(id);
	}
	
	public ArticleList getArticleList(Product product, long start, long size)
			throws IOException {
		return productLogic.getArticleList(product, start, size);
	}

	public long getArticleSize(Product product)
			throws IOException {
		return productLogic.getArticleSize(product);
	}

	// order logic
	
	public Order getOrder(String identifier)
			throws IOException {
		// Order identifiers are looked up only within the exchange given to the constructor.
		return orderLogic.getOrder(exchange, identifier);
	}
	
	/**
	 * Stores the order and then checks its status, so a FAILURE status set before the call
	 * produces the "Exchange" report only after the order has been saved.
	 */
	public void putOrder(Order order) {
		try {
			// An id of 0 marks an order that has not been stored yet, so it is created; any other
			// id updates the existing record.
			if (order.getId() == 0) {
				this.orderLogic.createOrder(order);
			} else {
				this.orderLogic.updateOrder(order);
			}
			
			if (order.getStatus() == OrderStatus.FAILURE) {
				// TODO: localize
				// send notification e-mail
				String subject = "Order Failure (Exchange)";
				// The total is held in cents, so 12345 becomes "$123.45": 12345 / 100 = 123, and
				// 12345 % 100 = 45, padded to two digits.
				String total = String.format("$%d.%02d", order.getTotal() / 100, order.getTotal() % 100);
				String content = "The following order has failed and needs immediate attention:\n" +
						"  Order ID: " + order.getId() + "\n" +
	        			"  Status: " + order.getStatus().getName() + "\n" +
	        			"  Title: " + order.getTitle() + "\n" +
	        			"  Total: " + total + "\n" +
		    			"\n" +
		    			"Transaction Log:\n"; 

				// Each transaction adds one line of the form "time | name | information" below the
				// header.
				TransactionList transactions = order.getTransactions();
				for (int i = 0; i < transactions.size(); i++) {
					Transaction t = transactions.get(i);
					content += t.getDateTime().toString() + " | " + t.getName() + " | " + t.getInformation() + "\n";
				}
				
				// A mail failure is only logged, so the order stays saved and putOrder returns
				// normally.
				try {
					Mailer.send(this.monitor, "Order Monitor", subject, content, this.sender);
				} catch (Exception e) {
					logger.log(Level.SEVERE, "Error sending order error (Exchange).", e);
				}
			}
				
		} catch (Exception e) {
			// TODO: localize
			// send notification e-mail
			String subject = "Order Failure (Database)";
			// This path runs when saving fails, or when building or sending the exchange report
			// throws. It therefore reports the order's own fields instead of a database id that
			// may not exist. Price is formatted in cents the same way as the total above.
			String price = String.format("$%d.%02d", order.getPrice() / 100, order.getPrice() % 100);
			String content = "The following order has failed and needs immediate attention:\n" +
	    			"  Order Exchange: " + order.getExchange().getName() + "\n" +
	    			"  Order Identifier: " + order.getIdentifier() + "\n" +
	    			"  First Name: " + order.getFirstName() + "\n" +
	    			"  Last Name: " + order.getLastName() + "\n" +
	    			"  Email: " + order.getEmail() + "\n" +
	    			"  Phone: " + order.getPhone() + "\n" +
	    			"  Date/Time: " + order.getDateTime().formatLocal("yyyy-MM-dd G 'at' HH:mm:ss z") + "\n" +
	    			"  Exception: " + e.getMessage() + "\n" +
	    			"  Receiver: " + (order.getReceiver() == null ? "N/A" : order.getReceiver().getName() + " (Account ID: " + order.getReceiver().getId() + ")") + "\n" +
	    			"  Title: " + order.getTitle() + "\n" +
	    			"  Product: " + order.getProduct().getName() + "\n" +
	    			"  Upgrade: " + (order.getUpgrade() == null ? "N/A" : order.getUpgrade().getName()) + "\n" +
	    			"  Count: " + order.getCount() + "\n" +
	    			"  Duration: " + order.getDuration() + "\n" +
	    			"  Quantity: " + order.getQuantity() + "\n" +
	    			"  Price: " + price + "\n";

			try {
				// This second mail attempt is also only logged, so no exception escapes putOrder
				// from either failure path.
				Mailer.send(this.monitor, "Order Monitor", subject, content, this.sender);
			} catch (Exception ex) {
				logger.log(Level.SEVERE, "Error sending order error (Database).", ex);
			}
		}
	}

	public String getLicenseCode(Order order) {
		return orderLogic.getLicenseCode(order);
	}

	public Exchange getExchange() {
		return exchange;
	}
	
}
