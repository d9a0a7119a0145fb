/*
 * Serves two HTTP commands, chosen by the last path segment of the request: "button" renders a
 * PayPal Buy Now form for an article, and "notify" receives PayPal's instant payment notification
 * for that purchase. The form puts the buyer, receiver and referrer ids in the custom field and
 * points notify_url back at this service, so the notify branch can rebuild an Order from what
 * PayPal sends back. The notify branch loads or creates the order by transaction id, maps the
 * payment status, and checks amount, currency and business account. It then posts every parameter
 * back to PayPal and stores the order through the coordinator only when PayPal answers VERIFIED.
 * The live flag picks the PayPal endpoint that both branches talk to.
 */
package com.elvovex.lib.cash.order.control.impl.paypal;

import com.elvovex.lib.base.net.http.HttpException;
import com.elvovex.lib.base.net.http.HttpRequest;
import com.elvovex.lib.base.net.http.HttpResponse;
import com.elvovex.lib.base.net.http.HttpService;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.base.type.map.StringMap;
import com.elvovex.lib.cash.order.control.ExchangeCoordinator;
import com.elvovex.lib.cash.order.model.Order;
import com.elvovex.lib.cash.order.model.OrderStatus;
import com.elvovex.lib.cash.order.model.Transaction;
import com.elvovex.lib.cash.order.model.TransactionList;
import com.elvovex.lib.cash.product.model.Article;
import com.elvovex.lib.role.user.model.Account;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PayPalHttpService implements HttpService {
	
	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	// a run on one machine points both at its own stand-in, e.g. -Dpaypal.server=http://127.0.0.1:8090/cgi-bin/webscr
	private final String PAYPAL_LIVE_SERVER = System.getProperty("paypal.server", "https://www.paypal.com/cgi-bin/webscr");
	/**
	 * Both endpoints read the same paypal.server property, so once it is set, live and test mode
	 * post to the same URL.
	 */
	private final String PAYPAL_TEST_SERVER = System.getProperty("paypal.server", "https://www.sandbox.paypal.com/cgi-bin/webscr");

	/**
	 * The coordinator supplies articles, accounts, existing orders and the exchange account, and
	 * it is where verified orders are stored.
	 */
	private ExchangeCoordinator coordinator;
	private String context;
	
	/**
	 * Chooses PAYPAL_LIVE_SERVER or PAYPAL_TEST_SERVER, both for the form action and for the
	 * validation post.
	 */
	private boolean live;
	
	public PayPalHttpService(ExchangeCoordinator coordinator, String context, boolean live) {
		this.coordinator = coordinator;
		this.context = context;
		this.live = live;
	}
	
	/**
	 * Defaults to the live PayPal endpoint.
	 */
	public PayPalHttpService(ExchangeCoordinator coordinator, String context) {
		this(coordinator, context, true);
	}

	/** Escapes text for use inside an HTML attribute value. */
	private static String escapeHtml(String text) {
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped again; a null argument becomes the text "null" through String.valueOf.
		return String.valueOf(text).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Any command other than "button" or "notify" falls through both branches, so the response
	 * gets no body.
	 */
	@Override
	public void handle(HttpRequest request, HttpResponse response) throws HttpException {
		// get operation 
		String uri = request.getRequestURI();
		if (!uri.startsWith("http://")) {
			uri = "http://" + request.getServerAddress() + ":" + request.getServerPort() + uri;
		}
		if (uri.indexOf("?") >= 0) uri = uri.substring(0, uri.indexOf("?"));
		String command = uri.substring(uri.lastIndexOf("/")+1);
		
		StringMap parameters = request.getParameters();
		
		// consume input, we don't need
		try {
			// The parameter map has already been taken on the line above, and nothing below reads
			// the body.
			request.getInputStream().close();			
		} catch (IOException e) {
			logger.log(Level.WARNING, "Error closing input.", e);
		}
		
		// determine if button, or notify process
		if (command.equals("button")) {
			try {

				// A missing article id makes Long.parseLong throw a NumberFormatException, which
				// lands in the outer catch and is only logged.
				String articleId = parameters.get("article");
				String buyerId = parameters.get("buyer");
				String receiverId = parameters.get("receiver");
				String referrerId = parameters.get("referrer");
				String successURL = parameters.get("successURL");
				String failureURL = parameters.get("failureURL");
				
				// some defaults, if not provided
				if (buyerId == null) buyerId = "0";
				// With no ids given at all, buyer and receiver are both "0".
				if (receiverId == null) receiverId = buyerId;
				if (referrerId == null) { 
					// The referrer comes from the receiver's account; if the coordinator finds
					// none, "0" is sent so that custom always carries three ids.
					Account referrer = coordinator.getReferrer(coordinator.getAccount(Long.parseLong(receiverId)));
					if (referrer != null) referrerId = String.valueOf(referrer.getId());
					else referrerId = "0";
				}
				
				Article article = coordinator.getArticle(Long.parseLong(articleId));
				OutputStream out = response.getOutputStream();
				PrintWriter writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(out, "UTF8")));
				DateTime now = new DateTime();
				// Here the article must be strictly before its expiration, with no grace period;
				// the notify branch allows one extra day.
				if ((article != null) && ((article.getExpiration() == null) || now.before(article.getExpiration()))) {
					
					int price = article.getPrice();
					// The price is in cents and is padded to two decimals: 1205 gives "12.05",
					// 1250 gives "12.50" and 5 gives "0.05".
					String amount = (price / 100) + "." + ((price % 100 < 10) ? "0" : "") + (price % 100);
					// For example "17,42,0"; the notify branch splits this by comma and reads all
					// three entries as account ids.
					String custom = buyerId + "," + receiverId + "," + referrerId; // the user ids of the buyer, the receiver and the referrer separated by comma
					String payPalNotifyURL = uri.substring(0, uri.lastIndexOf("/"))+"/notify";
					String payPalServer;
					if (live) {
						payPalServer = PAYPAL_LIVE_SERVER;
					} else {
						payPalServer = PAYPAL_TEST_SERVER;
					}
					
					writer.println("<form action=\""+payPalServer+"\" method=\"post\">");
					writer.println("<input type=\"hidden\" name=\"cmd\" value=\"_xclick\">");
					// The notify branch compares the returned business field against this same
					// exchange account.
					writer.println("<input type=\"hidden\" name=\"business\" value=\""+coordinator.getExchange().getExchangeAccount()+"\">");
					writer.println("<input type=\"hidden\" name=\"item_name\" value=\""+article.getTitle()+"\">");
					writer.println("<input type=\"hidden\" name=\"item_number\" value=\""+article.getId()+"\">");
					writer.println("<input type=\"hidden\" name=\"custom\" value=\""+escapeHtml(custom)+"\">");
					writer.println("<input type=\"hidden\" name=\"amount\" value=\""+amount+"\">");
					writer.println("<input type=\"hidden\" name=\"no_shipping\" value=\"1\">");
					// label of the return button
					writer.println("<input type=\"hidden\" name=\"cbt\" value=\"Return to Seller\">");
					writer.println("<input type=\"hidden\" name=\"return\" value=\""+escapeHtml(successURL)+"\">");
					writer.println("<input type=\"hidden\" name=\"cancel_return\" value=\""+escapeHtml(failureURL)+"\">");
					writer.println("<input type=\"hidden\" name=\"notify_url\" value=\""+escapeHtml(payPalNotifyURL)+"\">");
					writer.println("<input type=\"hidden\" name=\"no_note\" value=\"1\">");
					writer.println("<input type=\"hidden\" name=\"currency_code\" value=\"USD\">");
					writer.println("<input type=\"hidden\" name=\"charset\" value=\"utf-8\">"); // we will provide utf-8
					writer.println("<input type=\"hidden\" name=\"bn\" value=\"PP-BuyNowBF\">");
					writer.println("<input type=\"image\" src=\"https://www.paypal.com/en_US/i/btn/btn_buynowCC_LG.gif\" border=\"0\" style=\"border: 0; background-color: transparent;\" name=\"submit\" alt=\"Make payments with PayPal - it's fast, free and secure!\">");
					writer.println("<img alt=\"\" border=\"0\" src=\"https://www.paypal.com/en_US/i/scr/pixel.gif\" width=\"1\" height=\"1\">");
					writer.println("<br>");
					writer.println(article.getTitle());
					writer.println("($"+amount+")");
					writer.println("</form>");
										
				} else {
					// Sent as a plain line under the text/html content type whenever the article
					// is missing or expired.
					writer.println("ERROR: invalid input!");
				}

				// wrap up
				writer.flush();
				// The writer is flushed and closed before the raw stream is closed; a failure on
				// that last close is only logged.
				writer.close();
				try {
					out.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "Error closing output.", e);
				}			
				
				
			} catch (Exception e) {
				// Any failure while building the form is only logged, so the client may receive an
				// empty or partly written body.
				logger.log(Level.WARNING, "Error generating button.", e);
			}

		} else if (command.equals("notify")) {
			
			// Every field comes from PayPal's notification and any of them may be null; the
			// processing block below turns null or malformed required fields into a FAILURE
			// status.
			String itemName = parameters.get("item_name");
			String itemNumber = parameters.get("item_number");
			String paymentStatus = parameters.get("payment_status");
			String pendingReason = parameters.get("pending_reason");
			String mcGross = parameters.get("mc_gross");
			String mcFee = parameters.get("mc_fee");
			String mcCurrency = parameters.get("mc_currency");
			String paymentType = parameters.get("payment_type");
			String txnId = parameters.get("txn_id");
			String txnType = parameters.get("txn_type");
			String verifySign = parameters.get("verify_sign");
			String receiverEmail = parameters.get("receiver_email");
			String business = parameters.get("business");
			String payerId = parameters.get("payer_id");
			String payerEmail = parameters.get("payer_email");
			String payerStatus = parameters.get("payer_status");
			String firstName = parameters.get("first_name");
			String lastName = parameters.get("last_name");
			String addressStreet = parameters.get("address_street");
			String addressState = parameters.get("address_state");
			String addressCity = parameters.get("address_city");
			String addressZip = parameters.get("address_zip");
			String residenceCountry = parameters.get("residence_country");
			String custom = parameters.get("custom");
			String charset = parameters.get("charset");
			String quantity = parameters.get("quantity");
			logger.log(Level.INFO, "PayPal (" + txnId + ") Notification:\n" +
						           "  item_number=" + itemNumber + "\n" +
						           "  item_name=" + itemName + "\n" +
						           "  payment_status=" + paymentStatus + "\n" +
						           "  pending_reason=" + pendingReason + "\n" +
						           "  mc_gross=" + mcGross + "\n" +
						           "  mc_fee=" + mcFee + "\n" +
						           "  mc_currency=" + mcCurrency + "\n" +
						           "  payment_type=" + paymentType + "\n" +
						           "  txn_id=" + txnId + "\n" +
						           "  txn_type=" + txnType + "\n" +
						           "  verify_sign=" + verifySign + "\n" +
						           "  receiver_email=" + receiverEmail + "\n" +
						           "  business=" + business + "\n" +
						           "  payer_id=" + payerId + "\n" +
						           "  payer_email=" + payerEmail + "\n" +
						           "  payer_status=" + payerStatus + "\n" +
						           "  first_name=" + firstName + "\n" +
						           "  last_name=" + lastName + "\n" +
						           "  address_street=" + addressStreet + "\n" +
						           "  address_state=" + addressState + "\n" +
						           "  address_city=" + addressCity + "\n" +
						           "  address_zip=" + addressZip + "\n" +
						           "  residence_country=" + residenceCountry + "\n" +
						           "  custom=" + custom + " (buyer ID,receier ID[,referrer ID])\n" +
						           "  charset=" + charset + "\n" +
						           "  quantity=" + quantity);
									
			// retrieve article and existing order
			Article article = null;
			try {
				// An IOException from the lookup leaves article null, which is handled further
				// down as "Article not found".
				article = coordinator.getArticle(Long.parseLong(itemNumber));
			} catch (IOException e) {
				// ignore/not available
			}
			Order order = null;
			try {
				// The order is looked up by PayPal's transaction id, so repeated notifications for
				// one transaction add to the same order's history.
				order = coordinator.getOrder(txnId);
			} catch (IOException e) {
				// ignore/not available
			}
			if (order == null) {
				// A fresh order starts with an empty transaction list so that the add calls below
				// never meet a null list.
				order = new Order();
				order.setTransactions(new TransactionList());
			}

			// log transaction
			order.getTransactions().add(new Transaction(new DateTime(), "PayPal Notication", 
						"PayPal notification received (" +
						           "item_number=" + itemNumber + ", " +
						           "item_name=" + itemName + ", " +
						           "payment_status=" + paymentStatus + ", " +
						           "pending_reason=" + pendingReason + ", " +
						           "mc_gross=" + mcGross + ", " +
						           "mc_fee=" + mcFee + ", " +
						           "mc_currency=" + mcCurrency + ", " +
						           "payment_type=" + paymentType + ", " +
						           "txn_id=" + txnId + ", " +
						           "txn_type=" + txnType + ", " +
						           "verify_sign=" + verifySign + ", " +
						           "receiver_email=" + receiverEmail + ", " +
						           "business=" + business + ", " +
						           "payer_id=" + payerId + ", " +
						           "payer_email=" + payerEmail + ", " +
						           "payer_status=" + payerStatus + ", " +
						           "first_name=" + firstName + ", " +
						           "last_name=" + lastName + ", " +
						           "address_street=" + addressStreet + ", " +
						           "address_state=" + addressState + ", " +
						           "address_city=" + addressCity + ", " +
						           "address_zip=" + addressZip + ", " +
						           "residence_country=" + residenceCountry + ", " +
						           "charset=" + charset + ", " +
						           "quantity=" + quantity + ")"));

			// process order
			try {
				// payment status / order status
				if ("Completed".equals(paymentStatus)) {
					// Completed and Canceled_Reversal map to COMPLETED, Refunded and Reversed to
					// REFUNDED, Denied, Expired, Failed and Voided to INCOMPLETE, and Pending,
					// Processed and Created to COMPLETING; any other value, null included, becomes
					// FAILURE.
					order.setStatus(OrderStatus.COMPLETED);
				} else if ("Canceled_Reversal".equals(paymentStatus)) {
					order.setStatus(OrderStatus.COMPLETED);
				} else if ("Refunded".equals(paymentStatus)) {
					order.setStatus(OrderStatus.REFUNDED);
				} else if ("Reversed".equals(paymentStatus)) {
					order.setStatus(OrderStatus.REFUNDED);
				} else if ("Denied".equals(paymentStatus)) {
					order.setStatus(OrderStatus.INCOMPLETE);
				} else if ("Expired".equals(paymentStatus)) {
					order.setStatus(OrderStatus.INCOMPLETE);
				} else if ("Failed".equals(paymentStatus)) {
					order.setStatus(OrderStatus.INCOMPLETE);
				} else if ("Voided".equals(paymentStatus)) {
					order.setStatus(OrderStatus.INCOMPLETE);
				} else if ("Pending".equals(paymentStatus)) {
					order.setStatus(OrderStatus.COMPLETING);
				} else if ("Processed".equals(paymentStatus)) {
					order.setStatus(OrderStatus.COMPLETING);
				} else if ("Created".equals(paymentStatus)) {
					order.setStatus(OrderStatus.COMPLETING);
				} else {
					// unknown payment status
					logger.log(Level.SEVERE, "PayPal (" + txnId + ") Payment status not implemented: " + paymentStatus);
					order.getTransactions().add(new Transaction(new DateTime(), "PayPal Error", "Payment status not implemented: " + paymentStatus));
					order.setStatus(OrderStatus.FAILURE);					
				}
				
				// other order/transaction information
				order.setExchange(coordinator.getExchange());
				// The transaction id is the identifier, matching the getOrder lookup above for
				// later notifications.
				order.setIdentifier(txnId);
				
				// retrieve accounts of buyer, receiver and referrer
				String[] customs = custom.split(",");
				// Reads the buyer, receiver and referrer ids from custom; fewer than three entries
				// or a non-number throws, and the catch below sets FAILURE.
				Account buyer = coordinator.getAccount(Long.parseLong(customs[0]));
				Account receiver = coordinator.getAccount(Long.parseLong(customs[1]));
				Account referrer = coordinator.getAccount(Long.parseLong(customs[2]));

				// PayPal -> gross amount paid
				int amountGross = Integer.parseInt(mcGross.substring(0, mcGross.indexOf(".")))*100+Integer.parseInt(mcGross.substring(mcGross.indexOf(".")+1));
				
				// amountGross above turns mc_gross into cents, the same unit as
				// article.getPrice(): "12.05" gives 12*100+5 = 1205; a value without a dot throws
				// and ends in the catch.
				order.setBuyer(buyer);
				order.setReferrer(referrer);
				order.setFirstName(firstName);
				order.setLastName(lastName);
				order.setAddress1(addressStreet);
				order.setPostal(addressZip);
				order.setCity(addressCity);
				order.setState(addressState);
				order.setCountry(residenceCountry);
				order.setEmail(payerEmail);
				order.setOrigin(payerId);
				// An existing order keeps its first date, so a later notification does not reset
				// it.
				order.setDateTime(order.getDateTime() == null ? new DateTime() : order.getDateTime());
				
				order.setReceiver(receiver);
				order.setTitle(itemName);

				// With no article, product fields are cleared and the price is zero, so the amount
				// check below also compares against that emptied order.
				if (article == null) {
					// article not found
					logger.log(Level.SEVERE, "PayPal (" + txnId + ") Article not found: " + itemNumber);
					order.getTransactions().add(new Transaction(new DateTime(), "PayPal Error", "Article not found: " + itemNumber));
					order.setStatus(OrderStatus.FAILURE);					
					order.setProduct(null);
					order.setUpgrade(null);
					order.setPrice(0);
					order.setCount(0L);
					order.setDuration(0L);										
				} else {
					// set order properties
					order.setProduct(article.getProduct());
					order.setUpgrade(article.getUpgrade());
					order.setPrice(article.getPrice());
					order.setCount(article.getCount());
					order.setDuration(article.getDuration());

					// make sure article is still valid (one day grace period)
					DateTime nowWithGracePeriod = new DateTime();
					// Moving "now" back one day means the order fails only when the article
					// expired more than a day ago, so a form shown just before expiry can still be
					// paid.
					nowWithGracePeriod.addDays(-1);
					if ((article.getExpiration() != null) && (nowWithGracePeriod.after(article.getExpiration()))) {
						// product expired
						logger.log(Level.SEVERE, "PayPal (" + txnId + ") Article expired: " + article.getExpiration());
						order.getTransactions().add(new Transaction(new DateTime(), "PayPal Error", "Article expired: " + article.getExpiration()));
						order.setStatus(OrderStatus.FAILURE);					
					}					
				}				
				// Quantity is set before the amount check because that check compares against
				// order.getTotal(); a missing quantity throws into the catch.
				order.setQuantity(Integer.parseInt(quantity));

				// check payment amount
				if (amountGross != order.getTotal()) {
					// wrong amount received!
					logger.log(Level.SEVERE, "PayPal (" + txnId + ") payment amount wrong: " + amountGross + "<>" + order.getTotal());
					// The checks do not stop one another: each failed one appends its own error
					// transaction and sets FAILURE, so one order can carry several errors.
					order.getTransactions().add(new Transaction(new DateTime(), "PayPal Error", "Wrong payment amount: " + amountGross + "<>" + order.getTotal()));
					order.setStatus(OrderStatus.FAILURE);					
				}
				
				// check payment currency
				if (!mcCurrency.equals("USD")) {
					// wrong currency received!
					logger.log(Level.SEVERE, "PayPal (" + txnId + ") payment currency wrong: " + mcCurrency);
					// Only USD is accepted, matching the currency_code written into the form.
					order.getTransactions().add(new Transaction(new DateTime(), "PayPal Error", "Wrong payment currency: " + mcCurrency));
					order.setStatus(OrderStatus.FAILURE);					
				}
				
				// check receiver email
				if (!business.equals(coordinator.getExchange().getExchangeAccount())) {
					// wrong receiver email received!
					logger.log(Level.SEVERE, "PayPal (" + txnId + ") receiver email wrong: " + receiverEmail);
					// The comparison uses the business field, while the logged and recorded value
					// is receiver_email.
					order.getTransactions().add(new Transaction(new DateTime(), "PayPal Error", "Wrong receiver email: " + receiverEmail));
					order.setStatus(OrderStatus.FAILURE);					
				}

			} catch (Exception e) {
				// error processing the order
				logger.log(Level.SEVERE, "PayPal (" + txnId + ") order error.", e);
				// After an exception, the order keeps whatever fields were set before it, and the
				// validation with PayPal below still runs.
				order.getTransactions().add(new Transaction(new DateTime(), "PayPal Error", "Order exception encountered: " + e));
				order.setStatus(OrderStatus.FAILURE);
			}

			// verify with PayPal
			String payPalResponse = null;
			try {
				StringList keys = parameters.keyList();
				// Every received parameter is sent back unchanged in value, URL-encoded in UTF-8,
				// after cmd=_notify-validate; this is the message PayPal's IPN protocol expects,
				// and it answers VERIFIED or INVALID.
				String validateParams = "cmd=_notify-validate";
				for (int i = 0; i < keys.size(); i++) {
					String paramName = keys.get(i);
					String paramValue = parameters.get(paramName);
					validateParams += "&" + paramName + "=" + URLEncoder.encode(paramValue, "UTF-8");
				}
				logger.log(Level.INFO, "PayPal (" + txnId + ") IPN Notify-Validate URI: " + validateParams);

				// send validation request to PayPal
				String serverURL = live ? PAYPAL_LIVE_SERVER : PAYPAL_TEST_SERVER;
				// setDoOutput turns the connection into a POST carrying the form-encoded body.
				URLConnection uc = new URL(serverURL).openConnection();
				uc.setDoOutput(true);
				uc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				PrintWriter pw = new PrintWriter(uc.getOutputStream());
				pw.println(validateParams);
				pw.close();
				
				// read the response from PayPal				
				BufferedReader ppIn = new BufferedReader(new InputStreamReader(uc.getInputStream()));
				// Only the first line of PayPal's answer is read and compared below.
				payPalResponse = ppIn.readLine();
				ppIn.close();
				logger.log(Level.INFO, "PayPal (" + txnId + ") IPN Notify-Validate Response: " + payPalResponse);
				order.getTransactions().add(new Transaction(new DateTime(), "PayPal Response", "PayPal IPN Validate Response Received: " + payPalResponse));
				
			} catch (Exception e) {
				// error downloading response from PayPal
				logger.log(Level.SEVERE, "PayPal (" + txnId + ") notify-validate error encountered.", e);
				order.getTransactions().add(new Transaction(new DateTime(), "PayPal Error", "PayPal notify-validate error encountered: " + e));
				// Leaves payPalResponse null, so the branch below also records a missing response.
				order.setStatus(OrderStatus.FAILURE);
			}
			
			// process PayPal validation response
			if (payPalResponse == null) {
				// no response from PayPal
				logger.log(Level.SEVERE, "PayPal (" + txnId + ") response not available");
				order.getTransactions().add(new Transaction(new DateTime(), "PayPal Error", "No PayPal response available"));
				// The order is not stored in this branch; the status change stays in memory.
				order.setStatus(OrderStatus.FAILURE);
			} else if (payPalResponse.equals("VERIFIED")) {				
				// update order
				coordinator.putOrder(order);
				logger.log(Level.INFO, "PayPal (" + txnId + ") Order Processed");

				// close the connection w/ verified send
				try {
					// The reply to PayPal is an empty body; only the close of the stream is sent.
					OutputStream out = response.getOutputStream();
					out.flush();
					out.close();
				} catch (Exception e) {
					// failed to send "response ended" to PayPal
					logger.log(Level.SEVERE, "PayPal (" + txnId + ") error sending stop IPN command.", e);
					order.getTransactions().add(new Transaction(new DateTime(), "PayPal Error", "Error sending stop IPN command: " + e));					
				}
								
			} else if (payPalResponse.equals("INVALID")) {				
				// could not verify with PayPal!
				logger.log(Level.SEVERE, "PayPal (" + txnId + ") INVALID response received");
				order.getTransactions().add(new Transaction(new DateTime(), "PayPal Error", "INVALID Response from PayPal"));
				// INVALID overwrites any earlier status with INCOMPLETE, but like the other
				// unverified branches, the order is not stored.
				order.setStatus(OrderStatus.INCOMPLETE);					

			} else {
				// unknown PayPal response
				logger.log(Level.SEVERE, "PayPal (" + txnId + ") unknown response received: " + payPalResponse);
				order.getTransactions().add(new Transaction(new DateTime(), "PayPal Error", "Unknown PayPal Response: " + payPalResponse));
				order.setStatus(OrderStatus.FAILURE);				
			}

			// ok (only orders confirmed by PayPal are stored, once, before PayPal gets its answer)
			if ("VERIFIED".equals(payPalResponse)) {
				// Only the log level differs here; storing has already happened above for verified
				// orders.
				logger.log(Level.INFO, "PayPal (" + txnId + ") Order Finalized");
			} else {
				logger.log(Level.WARNING, "PayPal (" + txnId + ") Order not stored, notification not verified");
			}
		}
	}
	
	@Override
	public String context() {
		// Returns the context string given to the constructor.
		return context;	
	}
	
	@Override
	public String contentType() {
		// Matches the UTF-8 writer used to render the button form.
		return "text/html; charset=utf-8";
	}

}
