/*
 * Serves one order-service request per call to handle: it reads a method byte from the input,
 * decodes that method's arguments with the matching IO helpers, calls the wrapped OrderControl and
 * writes the reply. Every reply starts with a boolean: true followed by the result (nothing for
 * create, update and remove), or false followed by the OrderException message. Each case reads all
 * its arguments and closes the input before it runs the control method, then closes the output
 * once the reply is written. Read and write failures are logged and swallowed, and both streams
 * are closed on every path.
 */
package com.elvovex.lib.cash.order.control.impl;

import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.cash.order.control.OrderControl;
import com.elvovex.lib.cash.order.control.OrderException;
import com.elvovex.lib.cash.order.model.Exchange;
import com.elvovex.lib.cash.order.model.ExchangeList;
import com.elvovex.lib.cash.order.model.Order;
import com.elvovex.lib.cash.order.model.OrderList;
import com.elvovex.lib.cash.order.model.PurchaseList;
import com.elvovex.lib.cash.order.transfer.ExchangeIO;
import com.elvovex.lib.cash.order.transfer.ExchangeListIO;
import com.elvovex.lib.cash.order.transfer.OrderIO;
import com.elvovex.lib.cash.order.transfer.OrderListIO;
import com.elvovex.lib.cash.order.transfer.PurchaseListIO;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.cash.product.transfer.ProductIO;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each case number in the switch is a wire code, and the read order inside a case is the order the
 * sender must write the arguments in; the other end must use exactly the same codes and order, so
 * renumbering or reordering cases breaks the protocol.
 */
public class OrderHandlerControl implements IOHandler {
	
	/**
	 * Shared by all instances; it is only used to report IOExceptions that end a request.
	 */
	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	/**
	 * The handler makes no decisions itself: every outcome, success or denial, comes from this
	 * control, and the handler only translates between streams and calls.
	 */
	private OrderControl control;

	/**
	 * control must not be null; it is first dereferenced only after a request's arguments are
	 * read, so a null would surface as a NullPointerException in the middle of a request.
	 */
	public OrderHandlerControl(OrderControl control) {
		this.control = control;
	}

	@Override
	public void handle(Input input, Output output) throws IOException {
		try {
			// The first byte selects the operation; the cases cover 0x00 through 0x12, and any
			// other value falls to the default branch.
			int method = (int)input.readByte();
			switch (method) {
			case 0x00: // createOrder(Logon, Order)
			{
				// import
				Logon logon = LogonIO.read(input);
				Order order = OrderIO.read(input);
				// The whole request is consumed before any work starts, so the control call never
				// overlaps with reading the input.
				input.close();
				// execute
				try {
					// Only OrderException becomes a false reply; an IOException thrown by the
					// control skips the reply entirely and goes to the outer catch, so the caller
					// receives no status byte.
					this.control.createOrder(logon, order);
					// export
					output.writeBool(true);
				} catch (OrderException e) {
					// export
					output.writeBool(false);
					// For denials raised by OrderLocalControl this is its "key[i18n]: text"
					// string, sent on unchanged.
					output.writeString(e.getMessage());
				}
				// Closed here after the reply; the finally block closes it again together with the
				// input, which also covers the paths that never reach this line.
				output.close();
			}
			break;
			case 0x01: // updateOrder(Logon, Order)
			{
				// import
				Logon logon = LogonIO.read(input);
				Order order = OrderIO.read(input);
				input.close();
				// execute
				try {
					this.control.updateOrder(logon, order);
					// export
					output.writeBool(true);
				} catch (OrderException e) {
					// export
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
			}
			break;
			case 0x02: // removeOrder(Logon, Order)
			{
				// import
				Logon logon = LogonIO.read(input);
				Order order = OrderIO.read(input);
				input.close();
				// execute
				try {
					this.control.removeOrder(logon, order);
					// export
					output.writeBool(true);
				} catch (OrderException e) {
					// export
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
			}
			break;
			case 0x03: // getOrder(Logon, long)
			{
				// import
				Logon logon = LogonIO.read(input);
				// A plain long id is read here, unlike cases 0x00 to 0x02, which read a full
				// Order.
				long id = input.readLong();
				input.close();
				// execute
				try {
					Order order = this.control.getOrder(logon, id);
					// export
					output.writeBool(true);
					// The true flag is already written when the order is serialized, so a write
					// failure here leaves an incomplete reply, and the outer catch only logs it.
					OrderIO.write(output, order);
				} catch (OrderException e) {
					// export
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
			}
			break;
			case 0x04: // getLicenseCode(Logon, Order)
			{
				// import
				Logon logon = LogonIO.read(input);
				Order order = OrderIO.read(input);
				input.close();
				// execute
				try {
					String code = this.control.getLicenseCode(logon, order);
					// export				
					output.writeBool(true);
					output.writeString(code);
				} catch (OrderException e) {
					// export
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
			}
			break;
			// The two getLicenseCode overloads need separate codes: 0x04 takes an existing order,
			// while this one takes a product, an issuer account and a name.
			case 0x05: // getLicenseCode(Logon, Product, Account, String)
			{
				// import
				Logon logon = LogonIO.read(input);
				Product product = ProductIO.read(input);
				Account issuer = AccountIO.read(input);
				String name = input.readString();
				input.close();
				// execute
				try {
					String code = this.control.getLicenseCode(logon, product, issuer, name);
					// export				
					output.writeBool(true);
					output.writeString(code);
				} catch (OrderException e) {
					// export
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
			}
			break;
			case 0x06: // getOrderList(Logon, Account, Account, Account, long, long)
			{
				// import
				Logon logon = LogonIO.read(input);
				Account buyer = AccountIO.read(input);
				Account referrer = AccountIO.read(input);
				Account receiver = AccountIO.read(input);
				// start and limit are passed on unchanged; their meaning and any bounds are left
				// to the control.
				long start = input.readLong();
				long limit = input.readLong();
				input.close();
				// execute
				try {
					OrderList orders = this.control.getOrderList(logon, buyer, referrer, receiver, start, limit);
					// export
					output.writeBool(true);
					OrderListIO.write(output, orders);
				} catch (OrderException e) {
					// export
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
			}
			break;
			// Uses the same three account filters as 0x06 but takes no start and limit; the reply
			// is a single long.
			case 0x07: // getOrderSize(Logon, Account, Account, Account)
			{
				// import
				Logon logon = LogonIO.read(input);
				Account buyer = AccountIO.read(input);
				Account referrer = AccountIO.read(input);
				Account receiver = AccountIO.read(input);
				input.close();
				// execute
				try {
					long size = this.control.getOrderSize(logon, buyer, referrer, receiver);
					// export
					output.writeBool(true);
					output.writeLong(size);
				} catch (OrderException e) {
					// export
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
			}
			break;
			// Unfiltered form of 0x06: it takes paging values only, with no account filters.
			case 0x08: // getOrderList(Logon, long, long)
			{
				// import
				Logon logon = LogonIO.read(input);
				long start = input.readLong();
				long limit = input.readLong();
				input.close();
				// execute
				try {
					OrderList orders = this.control.getOrderList(logon, start, limit);
					// export
					output.writeBool(true);
					OrderListIO.write(output, orders);
				} catch (OrderException e) {
					// export
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
			}
			break;
			case 0x09: // getOrderSize(Logon)
			{
				// import
				Logon logon = LogonIO.read(input);
				input.close();
				// execute
				try {
					long size = this.control.getOrderSize(logon);
					// export
					output.writeBool(true);
					output.writeLong(size);
				} catch (OrderException e) {
					// export
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
			}
			break;
			// Filtered by a referrer account only, with the same start and limit paging as the
			// order lists.
			case 0x0A: // getPurchaseList(Logon, Account, long, long)
			{
				// import
				Logon logon = LogonIO.read(input);
				Account referrer = AccountIO.read(input);
				long start = input.readLong();
				long limit = input.readLong();
				input.close();
				// execute
				try {
					PurchaseList purchases = this.control.getPurchaseList(logon, referrer, start, limit);
					// export
					output.writeBool(true);
					PurchaseListIO.write(output, purchases);
				} catch (OrderException e) {
					// export
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
			}
			break;
			case 0x0B: // getPurchaseSize(Logon, Account)
			{
				// import
				Logon logon = LogonIO.read(input);
				Account referrer = AccountIO.read(input);
				input.close();
				// execute
				try {
					long size = this.control.getPurchaseSize(logon, referrer);
					// export
					output.writeBool(true);
					output.writeLong(size);
				} catch (OrderException e) {
					// export
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
			}
			break;
			// Cases 0x0C to 0x12 mirror the order cases for Exchange objects and use the same
			// reply shape.
			case 0x0C: // createExchange(Logon, Exchange)
			{
				// import
				Logon logon = LogonIO.read(input);
				Exchange exchange = ExchangeIO.read(input);
				input.close();
				// execute
				try {
					this.control.createExchange(logon, exchange);
					// export
					output.writeBool(true);
				} catch (OrderException e) {
					// export
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
			}
			break;
			case 0x0D: // updateExchange(Logon, Exchange)
			{
				// import
				Logon logon = LogonIO.read(input);
				Exchange exchange = ExchangeIO.read(input);
				input.close();
				// execute
				try {
					this.control.updateExchange(logon, exchange);
					// export
					output.writeBool(true);
				} catch (OrderException e) {
					// export
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
			}
			break;
			case 0x0E: // removeExchange(Logon, Exchange)
			{
				// import
				Logon logon = LogonIO.read(input);
				Exchange exchange = ExchangeIO.read(input);
				input.close();
				// execute
				try {
					this.control.removeExchange(logon, exchange);
					// export
					output.writeBool(true);
				} catch (OrderException e) {
					// export
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
			}
			break;
			case 0x0F: // getExchange(Logon, long)
			{
				// import
				Logon logon = LogonIO.read(input);
				long id = input.readLong();
				input.close();
				// execute
				try {
					Exchange exchange = this.control.getExchange(logon, id);
					// export
					output.writeBool(true);
					ExchangeIO.write(output, exchange);
				} catch (OrderException e) {
					// export
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
			}
			break;
			// Looks the exchange up by name instead of by id; the reply is identical to 0x0F.
			case 0x10: // getExchange(Logon, String)
			{
				// import
				Logon logon = LogonIO.read(input);
				String name = input.readString();
				input.close();
				// execute
				try {
					Exchange exchange = this.control.getExchange(logon, name);
					// export
					output.writeBool(true);
					ExchangeIO.write(output, exchange);

				} catch (OrderException e) {
					// export
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
			}
			break;
			case 0x11: // getExchangeList(Logon, long, long)
			{
				// import
				Logon logon = LogonIO.read(input);
				long start = input.readLong();
				long limit = input.readLong();
				input.close();
				// execute
				try {
					ExchangeList exchanges = this.control.getExchangeList(logon, start, limit);
					// export
					output.writeBool(true);
					ExchangeListIO.write(output, exchanges);
				} catch (OrderException e) {
					// export
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
			}
			break;
			case 0x12: // getExchangeSize(Logon)
			{
				// import
				Logon logon = LogonIO.read(input);
				input.close();
				// execute
				try {
					long size = this.control.getExchangeSize(logon);
					// export
					output.writeBool(true);
					output.writeLong(size);
				} catch (OrderException e) {
					// export
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
			}
			break;
			default:
				// This RuntimeException is not caught by the IOException handler below, so it
				// propagates to whoever called handle, and the finally block still closes both
				// streams; the rest of the input stays unread.
				throw new RuntimeException("Method not implemented: " + method);
			}

		} catch (IOException e) {
			// we just catch this
			logger.log(Level.WARNING, "Processing problem.", e);
		} finally {
			// Runs on every path, including a failed read before any reply and an unknown method,
			// so neither stream is left open; on the normal path the case has already closed both
			// once.
			IOUtil.closeResources(input, output);
		}
	}
}
