/*
 * Serves one product-service request per call to handle. It reads a one-byte operation code, then
 * a Logon and that operation's arguments from the Input, closes the Input, passes the work to the
 * wrapped ProductControl, and writes the reply to the Output before closing it. Create, update and
 * remove operations, and every serial operation, answer with a boolean success flag followed by
 * either their result or the ProductException message. The plain product, article, membership and
 * ownership queries write their result with no flag. IOExceptions raised while handling are logged
 * at WARNING level rather than rethrown, and a finally block closes both streams again.
 */
package com.elvovex.lib.cash.product.control.impl;

import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.cash.product.control.ProductControl;
import com.elvovex.lib.cash.product.control.ProductException;
import com.elvovex.lib.cash.product.model.Article;
import com.elvovex.lib.cash.product.model.Membership;
import com.elvovex.lib.cash.product.model.Ownership;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.cash.product.model.Serial;
import com.elvovex.lib.cash.product.model.SerialList;
import com.elvovex.lib.cash.product.transfer.ArticleIO;
import com.elvovex.lib.cash.product.transfer.ArticleListIO;
import com.elvovex.lib.cash.product.transfer.MembershipIO;
import com.elvovex.lib.cash.product.transfer.MembershipListIO;
import com.elvovex.lib.cash.product.transfer.OwnershipIO;
import com.elvovex.lib.cash.product.transfer.OwnershipListIO;
import com.elvovex.lib.cash.product.transfer.ProductIO;
import com.elvovex.lib.cash.product.transfer.ProductListIO;
import com.elvovex.lib.cash.product.transfer.SerialIO;
import com.elvovex.lib.cash.product.transfer.SerialListIO;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handler for product related information.
 */
public class ProductHandlerControl implements IOHandler {

	/**
	 * This logger is shared by all instances. It is used only to report IOExceptions caught in
	 * handle, so a request that fails that way leaves a log entry and may leave the caller without
	 * a complete reply.
	 */
	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	/////////////////////////////////////////////////////////////////
	
	/** The control to handle requests with. */
	private ProductControl control;
		
	/////////////////////////////////////////////////////////////////
	
	/**
	 * Constructor.
	 * @param control the actual control.
	 */
	public ProductHandlerControl(ProductControl control) {
		// Every operation code is handed to this control. The handler keeps no other state between
		// calls, and no null check is made, so a null control fails on the first request that
		// reaches a control call.
		this.control = control;
	}


	/////////////////////////////////////////////////////////////////

	@Override
	public void handle(Input input, Output output) throws IOException {
		// Local final ints set from literals are compile-time constants, which is what lets the
		// switch below use them as case labels. The codes run from 0 to 40 with no gaps and are
		// the only link between a request byte and its operation, so renumbering one changes which
		// operation an existing sender reaches. The try also covers reading the code, so an
		// IOException at that point is logged as well.
		try {
			// product...
			
			// create product...
			final int CREATE_PRODUCT = 0;		

			// update product...
			final int UPDATE_PRODUCT = 1;
			
			// remove product...
			final int REMOVE_PRODUCT = 2;

			// get product...
			final int GET_PRODUCT = 3;

			// get product by name...
			final int GET_PRODUCT_BY_NAME = 4;
			
			// get product list...
			final int GET_PRODUCT_LIST = 5;

			// get product size...
			final int GET_PRODUCT_SIZE = 6;
			

			// article...
			
			// create article...
			final int CREATE_ARTICLE = 7;		

			// update article...
			final int UPDATE_ARTICLE = 8;
			
			// remove article...
			final int REMOVE_ARTICLE = 9;

			// get article...
			final int GET_ARTICLE = 10;

			// get article list for product...
			final int GET_ARTICLE_LIST_FOR_PRODUCT = 11;
			
			// get article size for product...
			final int GET_ARTICLE_SIZE_FOR_PRODUCT = 12;
			
			// get article list...
			final int GET_ARTICLE_LIST = 13;

			// get article size...
			final int GET_ARTICLE_SIZE = 14;
			

			// membership...

			// create membership...
			final int CREATE_MEMBERSHIP = 15;		

			// update membership...
			final int UPDATE_MEMBERSHIP = 16;
			
			// remove membership...
			final int REMOVE_MEMBERSHIP = 17;

			// get membership...
			final int GET_MEMBERSHIP = 18;

			// get membership by account...
			final int GET_MEMBERSHIP_BY_ACCOUNT = 19;
			
			// get membership list for account...
			final int GET_MEMBERSHIP_LIST_FOR_ACCOUNT = 20;
			
			// get membership size for account...
			final int GET_MEMBERSHIP_SIZE_FOR_ACCOUNT = 21;

			// is membership expired...
			final int IS_MEMBERSHIP_EXPIRED = 22;
			

			// ownership...

			// create ownership...
			final int CREATE_OWNERSHIP = 23;		

			// update ownership...
			final int UPDATE_OWNERSHIP = 24;
			
			// remove ownership...
			final int REMOVE_OWNERSHIP = 25;

			// get ownership...
			final int GET_OWNERSHIP = 26;

			// get ownership by account...
			final int GET_OWNERSHIP_BY_ACCOUNT = 27;
			
			// get ownership list for account...
			final int GET_OWNERSHIP_LIST_FOR_ACCOUNT = 28;
			
			// get ownership size for account...
			final int GET_OWNERSHIP_SIZE_FOR_ACCOUNT = 29;


			// serial...
			
			// add serial...
			final int ADD_SERIAL = 30;
			
			// add serial list...
			final int ADD_SERIAL_LIST = 31;		

			// generate serial...
			final int GEN_SERIAL = 32;

			// generate serial list...
			final int GEN_SERIAL_LIST = 33;		

			// update serial...
			final int UPDATE_SERIAL = 34;

			// remove serial...
			final int REMOVE_SERIAL = 35;		

			// get serial...
			final int GET_SERIAL = 36;

			// get serial by number...
			final int GET_SERIAL_BY_NUMBER = 37;
			
			// get serial list with offset...
			final int GET_SERIAL_LIST_WITH_OFFSET = 38;
			
			// get serial size...
			final int GET_SERIAL_SIZE = 39;
			
			// activate serial...
			final int ACTIVATE_SERIAL = 40;


			// request...
			int method = input.readByte();
			// Each case follows the same steps in the same order: read the Logon, read the
			// arguments in a fixed sequence, close the input, call the control, write the reply,
			// close the output. The reads must follow the order in which the request was written;
			// reading one field too few or too many shifts every later field.
			switch (method) {
				case CREATE_PRODUCT:				
					Logon logon0 = LogonIO.read(input);
					Product product0 = ProductIO.read(input);
					// The input is closed before the control runs, so every value the control
					// needs must already have been read. A new argument added to this request has
					// to be read above this line.
					input.close();
					try {
						// The reply sends product0.getId(), read after createProduct returns. It
						// therefore carries whatever id the control left on this instance, and if
						// the control sets none, the id decoded from the request is echoed back.
						control.createProduct(logon0, product0);
						output.writeBool(true);
						output.writeLong(product0.getId());
					} catch (ProductException e) {
						// This is the failure reply: false, then the exception message in place of
						// the id. A reader checks the flag first to know which of the two values
						// follows.
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					// Closing the output here ends the reply. The finally block closes both
					// streams a second time through IOUtil.closeResources.
					output.close();		
					break;
					
				case UPDATE_PRODUCT:				
					Logon logon1 = LogonIO.read(input);
					Product product1 = ProductIO.read(input);
					input.close();
					try {
						control.updateProduct(logon1, product1);
						// An update reply carries only the success flag, with no payload after it.
						output.writeBool(true);
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();		
					break;
					
				case REMOVE_PRODUCT:				
					Logon logon2 = LogonIO.read(input);
					Product product2 = ProductIO.read(input);
					input.close();
					try {
						control.removeProduct(logon2, product2);
						output.writeBool(true);
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();		
					break;
					
				// Lookups by id have no try block and no success flag. The reply is only what
				// ProductIO.write produces for the value the control returns.
				case GET_PRODUCT:
					Logon logon3 = LogonIO.read(input);
					long id3 = input.readLong();
					input.close();
					ProductIO.write(output, control.getProduct(logon3, id3));
					output.close();
					break;
					
				// The reply matches GET_PRODUCT, but the key is a string. The control's getProduct
				// is overloaded on long and String.
				case GET_PRODUCT_BY_NAME:
					Logon logon4 = LogonIO.read(input);
					String name4 = input.readString();
					input.close();
					ProductIO.write(output, control.getProduct(logon4, name4));
					output.close();
					break;

				// Paging arguments are two longs, start then limit. Both are passed to the control
				// unchecked, so any bounds handling is left to the control.
				case GET_PRODUCT_LIST:
					Logon logon5 = LogonIO.read(input);
					long start5 = input.readLong();
					long limit5 = input.readLong();
					input.close();
					ProductListIO.write(output, control.getProductList(logon5, start5, limit5));
					output.close();
					break;
					
				// The count is sent as a bare long, with no flag in front of it.
				case GET_PRODUCT_SIZE:
					Logon logon6 = LogonIO.read(input);
					input.close();
					output.writeLong(control.getProductSize(logon6));
					output.close();
					break;
					
					
				case CREATE_ARTICLE:				
					Logon logon7 = LogonIO.read(input);
					Article article7 = ArticleIO.read(input);
					input.close();
					try {
						control.createArticle(logon7, article7);
						output.writeBool(true);
						output.writeLong(article7.getId());
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();		
					break;
					
				case UPDATE_ARTICLE:				
					Logon logon8 = LogonIO.read(input);
					Article article8 = ArticleIO.read(input);
					input.close();
					try {
						control.updateArticle(logon8, article8);
						output.writeBool(true);
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();		
					break;
					
				case REMOVE_ARTICLE:				
					Logon logon9 = LogonIO.read(input);
					Article article9 = ArticleIO.read(input);
					input.close();
					try {
						control.removeArticle(logon9, article9);
						output.writeBool(true);
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();		
					break;
					
				case GET_ARTICLE:
					Logon logon10 = LogonIO.read(input);
					long id10 = input.readLong();
					input.close();
					ArticleIO.write(output, control.getArticle(logon10, id10));
					output.close();
					break;
					
				// This request carries a serialized Product between the Logon and the two paging
				// longs. It then calls the getArticleList overload that takes a Product, not the
				// one GET_ARTICLE_LIST uses.
				case GET_ARTICLE_LIST_FOR_PRODUCT:
					Logon logon11 = LogonIO.read(input);
					Product product11 = ProductIO.read(input);
					long start11 = input.readLong();
					long limit11 = input.readLong();
					input.close();
					ArticleListIO.write(output, control.getArticleList(logon11, product11, start11, limit11));
					output.close();
					break;
					
				case GET_ARTICLE_SIZE_FOR_PRODUCT:
					Logon logon12 = LogonIO.read(input);
					Product product12 = ProductIO.read(input);
					input.close();
					output.writeLong(control.getArticleSize(logon12, product12));
					output.close();
					break;

				case GET_ARTICLE_LIST:
					Logon logon13 = LogonIO.read(input);
					long start13 = input.readLong();
					long limit13 = input.readLong();
					input.close();
					ArticleListIO.write(output, control.getArticleList(logon13, start13, limit13));
					output.close();
					break;
					
				case GET_ARTICLE_SIZE:
					Logon logon14 = LogonIO.read(input);
					input.close();
					output.writeLong(control.getArticleSize(logon14));
					output.close();
					break;
					
					
				case CREATE_MEMBERSHIP:				
					Logon logon15 = LogonIO.read(input);
					Membership membership15 = MembershipIO.read(input);
					input.close();
					try {
						control.createMembership(logon15, membership15);
						output.writeBool(true);
						output.writeLong(membership15.getId());
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();		
					break;
					
				case UPDATE_MEMBERSHIP:				
					Logon logon16 = LogonIO.read(input);
					Membership membership16 = MembershipIO.read(input);
					input.close();
					try {
						control.updateMembership(logon16, membership16);
						output.writeBool(true);
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();		
					break;
					
				case REMOVE_MEMBERSHIP:				
					Logon logon17 = LogonIO.read(input);
					Membership membership17 = MembershipIO.read(input);
					input.close();
					try {
						control.removeMembership(logon17, membership17);
						output.writeBool(true);
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();		
					break;
					
				case GET_MEMBERSHIP:
					Logon logon18 = LogonIO.read(input);
					long id18 = input.readLong();
					input.close();
					MembershipIO.write(output, control.getMembership(logon18, id18));
					output.close();
					break;
					
				case GET_MEMBERSHIP_BY_ACCOUNT:
					Logon logon19 = LogonIO.read(input);
					// The account is read before the product, and both are passed on to select one
					// membership. GET_OWNERSHIP_BY_ACCOUNT uses the same layout.
					Account account19 = AccountIO.read(input);
					Product product19 = ProductIO.read(input);
					input.close();
					MembershipIO.write(output, control.getMembership(logon19, account19, product19));
					output.close();
					break;
					
				case GET_MEMBERSHIP_LIST_FOR_ACCOUNT:
					Logon logon20 = LogonIO.read(input);
					Account account20 = AccountIO.read(input);
					long start20 = input.readLong();
					long limit20 = input.readLong();
					input.close();
					MembershipListIO.write(output, control.getMembershipList(logon20, account20, start20, limit20));
					output.close();
					break;
					
				case GET_MEMBERSHIP_SIZE_FOR_ACCOUNT:
					Logon logon21 = LogonIO.read(input);
					Account account21 = AccountIO.read(input);
					input.close();
					output.writeLong(control.getMembershipSize(logon21, account21));
					output.close();
					break;
					
				case IS_MEMBERSHIP_EXPIRED:
					Logon logon22 = LogonIO.read(input);
					Membership membership22 = MembershipIO.read(input);
					input.close();
					// The boolean written here is the control's answer itself, not the success
					// flag that the mutating cases write.
					output.writeBool(control.isMembershipExpired(logon22, membership22));
					output.close();
					break;
					

				case CREATE_OWNERSHIP:				
					Logon logon23 = LogonIO.read(input);
					Ownership ownership23 = OwnershipIO.read(input);
					input.close();
					try {
						control.createOwnership(logon23, ownership23);
						output.writeBool(true);
						// The id is read back from ownership23 once createOwnership returns, the
						// same way as in the other create cases.
						output.writeLong(ownership23.getId());
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();		
					break;
					
				case UPDATE_OWNERSHIP:				
					Logon logon24 = LogonIO.read(input);
					Ownership ownership24 = OwnershipIO.read(input);
					input.close();
					try {
						control.updateOwnership(logon24, ownership24);
						output.writeBool(true);
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();		
					break;
					
				case REMOVE_OWNERSHIP:				
					Logon logon25 = LogonIO.read(input);
					Ownership ownership25 = OwnershipIO.read(input);
					input.close();
					try {
						control.removeOwnership(logon25, ownership25);
						output.writeBool(true);
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();		
					break;
					
				case GET_OWNERSHIP:
					Logon logon26 = LogonIO.read(input);
					long id26 = input.readLong();
					input.close();
					OwnershipIO.write(output, control.getOwnership(logon26, id26));
					output.close();
					break;
					
				case GET_OWNERSHIP_BY_ACCOUNT:
					Logon logon27 = LogonIO.read(input);
					Account account27 = AccountIO.read(input);
					Product product27 = ProductIO.read(input);
					input.close();
					OwnershipIO.write(output, control.getOwnership(logon27, account27, product27));
					output.close();
					break;
					
				case GET_OWNERSHIP_LIST_FOR_ACCOUNT:
					Logon logon28 = LogonIO.read(input);
					Account account28 = AccountIO.read(input);
					long start28 = input.readLong();
					long limit28 = input.readLong();
					input.close();
					OwnershipListIO.write(output, control.getOwnershipList(logon28, account28, start28, limit28));
					output.close();
					break;
					
				case GET_OWNERSHIP_SIZE_FOR_ACCOUNT:
					Logon logon29 = LogonIO.read(input);
					Account account29 = AccountIO.read(input);
					input.close();
					output.writeLong(control.getOwnershipSize(logon29, account29));
					output.close();
					break;
					

				case ADD_SERIAL:					
					Logon logon30 = LogonIO.read(input);
					Serial serial30 = SerialIO.read(input);
					input.close();
					try {
						control.addSerial(logon30, serial30);
						output.writeBool(true);
						// On success the reply is true followed by the id the control left on
						// serial30. The id is read back in the same way as in the create cases.
						output.writeLong(serial30.getId());
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;

				case ADD_SERIAL_LIST:					
					Logon logon31 = LogonIO.read(input);
					SerialList serialList31 = SerialListIO.read(input);
					input.close();
					try {
						control.addSerialList(logon31, serialList31);
						output.writeBool(true);
						// After the flag comes one long per serial, in list order, with no count
						// written first, so the reader must already know how many serials it sent.
						// For example, sending three serials gives true followed by three ids. The
						// ids are read from serialList31 after addSerialList returns, so they
						// reflect whatever the control set on those entries.
						for (int i=0; i<serialList31.size(); i++) {
							output.writeLong(serialList31.get(i).getId());
						}
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
					
				case GEN_SERIAL:
					Logon logon32 = LogonIO.read(input);
					Product product32 = ProductIO.read(input);
					// The field order is Logon, Product, max, durationDays, then the issuer
					// Account. The sender must write them in exactly this order.
					long max32 = input.readLong();
					long durationDays32 = input.readLong();
					Account issuer32 = AccountIO.read(input);
					input.close();
					try {
						// Unlike ADD_SERIAL, the reply carries the whole serial returned by
						// genSerial, not just an id.
						com.elvovex.lib.cash.product.model.Serial serial32 = control.genSerial(logon32, product32, max32, durationDays32, issuer32);
						output.writeBool(true);
						SerialIO.write(output, serial32);
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;

				case GEN_SERIAL_LIST:
					Logon logon33 = LogonIO.read(input);
					// Here quantity is read before the Product, so in this request it is the
					// second field, right after the Logon, unlike the GEN_SERIAL layout.
					long quantity33 = input.readLong();
					Product product33 = ProductIO.read(input);
					long max33 = input.readLong();
					long durationDays33 = input.readLong();
					Account issuer33 = AccountIO.read(input);
					input.close();
					try {
						SerialList serialList33 = control.genSerialList(logon33, quantity33, product33, max33, durationDays33, issuer33);
						output.writeBool(true);
						// The whole returned list is written through SerialListIO, rather than as
						// one id per entry the way ADD_SERIAL_LIST replies.
						SerialListIO.write(output, serialList33);
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
					
				case UPDATE_SERIAL:					
					Logon logon34 = LogonIO.read(input);
					Serial serial34 = SerialIO.read(input);
					input.close();
					try {
						control.updateSerial(logon34, serial34);
						output.writeBool(true);
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();		
					break;
					
				case REMOVE_SERIAL:					
					Logon logon35 = LogonIO.read(input);
					Serial serial35 = SerialIO.read(input);
					input.close();
					try {
						control.removeSerial(logon35, serial35);
						output.writeBool(true);
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();		
					break;
					
				// Unlike the other lookup cases, serial lookups sit in a try block and put a
				// success flag before the result. A ProductException from the control is therefore
				// reported as false plus its message instead of leaving handle.
				case GET_SERIAL:
					Logon logon36 = LogonIO.read(input);
					long id36 = input.readLong();
					input.close();
					try {
						// The serial is fetched before the flag is written, so a failure leaves no
						// stray true in the stream ahead of the error message.
						com.elvovex.lib.cash.product.model.Serial serial36 = control.getSerial(logon36, id36);
						output.writeBool(true);
						SerialIO.write(output, serial36);
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
					
				case GET_SERIAL_BY_NUMBER:
					Logon logon37 = LogonIO.read(input);
					String number37 = input.readString();
					input.close();
					try {
						com.elvovex.lib.cash.product.model.Serial serial37 = control.getSerial(logon37, number37);
						output.writeBool(true);
						SerialIO.write(output, serial37);
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;

				// Paging uses the same start and limit pair as the other list requests, but this
				// reply is wrapped in the success flag.
				case GET_SERIAL_LIST_WITH_OFFSET:
					Logon logon38 = LogonIO.read(input);
					long start38 = input.readLong();
					long limit38 = input.readLong();
					input.close();
					try {
						SerialList list38 = control.getSerialList(logon38, start38, limit38);
						output.writeBool(true);
						SerialListIO.write(output, list38);
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
					
				case GET_SERIAL_SIZE:
					Logon logon39 = LogonIO.read(input);
					input.close();
					try {
						// The size is computed before true is written, for the same reason as in
						// GET_SERIAL: a failure then produces only false and the message.
						long size39 = control.getSerialSize(logon39);
						output.writeBool(true);
						output.writeLong(size39);
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
					
				case ACTIVATE_SERIAL:
					Logon logon40 = LogonIO.read(input);
					Serial serial40 = SerialIO.read(input);
					input.close();
					try {
						// Activation replies with the success flag alone. Any change the control
						// makes stays on its side, and serial40 is not written back.
						control.activateSerial(logon40, serial40);
						output.writeBool(true);
					} catch (ProductException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
					
				default:
					// An unknown code raises a RuntimeException, which the IOException handler
					// does not catch. It leaves handle after the finally block has closed both
					// streams, and no reply is written; a code of 41, for example, ends here.
					throw new RuntimeException("Method not implemented: " + method);
			}

		} catch (IOException e) {
			// connection problem...
			logger.log(Level.WARNING, "Processing problem.", e);

		} finally {
			// This runs on every path, including after the per-case closes and on the
			// RuntimeException from an unknown code. Both streams are therefore closed even when a
			// read or a write fails partway through.
			IOUtil.closeResources(input, output);
		}
	}
	
}
