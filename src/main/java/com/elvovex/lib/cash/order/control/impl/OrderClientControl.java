package com.elvovex.lib.cash.order.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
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

/**
 * The client to invoke OrderControl.
 * 
 */
public class OrderClientControl implements OrderControl {

	// the connection to connect to the server 
	private IOClient client;
	
	/**
	 * Every call opens its own channel from this client, so one instance carries no per-call state
	 * between requests.
	 */
	public OrderClientControl(IOClient client) {
		this.client = client;
	}
	
	@Override
	public void createOrder(Logon logon, Order order) throws OrderException, IOException {
		// Declared outside the try so the finally block can close whatever channel was opened.
		IOChannel channel = null;
		try {
			// communicate with server and send input
			channel = client.open();

			// setup output stream
			Output output = channel.getOutput();
			// The command id selects the server-side handler and must match it exactly; ids 0 to
			// 18 are used once each in this class, so a new call needs an unused id on both sides.
			output.writeByte((byte)0); // command id
			LogonIO.write(output, logon);
			OrderIO.write(output, order);
			// Closing the output ends the request, and must come before reading the reply, which
			// is read from the same channel.
			output.close();

			// get results if successful
			Input input = channel.getInput();
			// Every reply starts with a success flag; on false the next field is the error text,
			// raised as OrderException, and nothing else is read.
			if (!input.readBool()) throw new OrderException(input.readString());
			
		} finally {
			// Runs on success, on server error and on I/O failure alike, so each call opens and
			// releases exactly one channel; channel stays null if open() failed.
			IOUtil.closeResource(channel);
		}
	}

	
	@Override
	public void updateOrder(Logon logon, Order order) throws OrderException,
			IOException {
		IOChannel channel = null;
		try {
			// communicate with server and send input
			channel = client.open();

			// setup output stream
			Output output = channel.getOutput();
			output.writeByte((byte)1); // command id
			LogonIO.write(output, logon);
			OrderIO.write(output, order);
			output.close();

			// get results if successful
			Input input = channel.getInput();
			if (!input.readBool()) throw new OrderException(input.readString());
			
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public void removeOrder(Logon logon, Order order) throws OrderException,
			IOException {
		IOChannel channel = null;
		try {
			// communicate with server and send input
			channel = client.open();

			// setup output stream
			Output output = channel.getOutput();
			output.writeByte((byte)2); // command id
			LogonIO.write(output, logon);
			OrderIO.write(output, order);
			output.close();

			// get results if successful
			Input input = channel.getInput();
			if (!input.readBool()) throw new OrderException(input.readString());
			
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public Order getOrder(Logon logon, long id) throws OrderException,
			IOException {
		IOChannel channel = null;
		try {
			// communicate with server and send input
			channel = client.open();

			// setup output stream
			Output output = channel.getOutput();
			// A lookup by id sends only the logon and the raw long, not a whole Order.
			output.writeByte((byte)3); // command id
			LogonIO.write(output, logon);
			output.writeLong(id);
			output.close();

			// get results if successful
			Input input = channel.getInput();
			if (!input.readBool()) throw new OrderException(input.readString());

			// get results
			return OrderIO.read(input);
		
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public String getLicenseCode(Logon logon, Order order) throws OrderException,
			IOException {
		IOChannel channel = null;
		try {
			// communicate with server and send input
			channel = client.open();

			// setup output stream
			Output output = channel.getOutput();
			// Sends the whole order and expects a single string back on success.
			output.writeByte((byte)4); // command id
			LogonIO.write(output, logon);
			OrderIO.write(output, order);
			output.close();

			// get results if successful
			Input input = channel.getInput();
			if (!input.readBool()) throw new OrderException(input.readString());

			// get results
			return input.readString();
		
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	@Override
	public String getLicenseCode(Logon logon, Product product, Account issuer,
			String name) throws OrderException, IOException {
		IOChannel channel = null;
		try {
			// communicate with server and send input
			channel = client.open();

			// setup output stream
			Output output = channel.getOutput();
			// The field order product, issuer, name is part of the wire format and must match what
			// the server reads.
			output.writeByte((byte)5); // command id
			LogonIO.write(output, logon);
			ProductIO.write(output, product);
			AccountIO.write(output, issuer);
			output.writeString(name);
			output.close();

			// get results if successful
			Input input = channel.getInput();
			if (!input.readBool()) throw new OrderException(input.readString());

			// get results
			return input.readString();
		
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public OrderList getOrderList(Logon logon, Account buyer, Account referrer, Account receiver, 
			long start, long limit) throws OrderException, IOException {
		IOChannel channel = null;
		try {
			// communicate with server and send input
			channel = client.open();

			// setup output stream
			Output output = channel.getOutput();
			// Three account filters are written in the fixed order buyer, referrer, receiver,
			// followed by start and limit as longs.
			output.writeByte((byte)6); // command id
			LogonIO.write(output, logon);
			AccountIO.write(output, buyer);
			AccountIO.write(output, referrer);
			AccountIO.write(output, receiver);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();

			// get results if successful
			Input input = channel.getInput();
			if (!input.readBool()) throw new OrderException(input.readString());

			// get results
			return OrderListIO.read(input);
		
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public long getOrderSize(Logon logon, Account buyer, Account referrer, Account receiver)
			throws OrderException, IOException {
		IOChannel channel = null;
		try {
			// communicate with server and send input
			channel = client.open();

			// setup output stream
			Output output = channel.getOutput();
			// Same filters as command 6 but without paging; returns the matching count as a long.
			output.writeByte((byte)7); // command id
			LogonIO.write(output, logon);
			AccountIO.write(output, buyer);
			AccountIO.write(output, referrer);
			AccountIO.write(output, receiver);
			output.close();

			// get results if successful
			Input input = channel.getInput();
			if (!input.readBool()) throw new OrderException(input.readString());

			// get results
			return input.readLong();
		
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public OrderList getOrderList(Logon logon, long start, long limit)
			throws OrderException, IOException {
		IOChannel channel = null;
		try {
			// communicate with server and send input
			channel = client.open();

			// setup output stream
			Output output = channel.getOutput();
			// Unfiltered paged listing: only the logon, start and limit are sent.
			output.writeByte((byte)8); // command id
			LogonIO.write(output, logon);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();

			// get results if successful
			Input input = channel.getInput();
			if (!input.readBool()) throw new OrderException(input.readString());

			// get results
			return OrderListIO.read(input);
		
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public long getOrderSize(Logon logon) throws OrderException, IOException {
		IOChannel channel = null;
		try {
			// communicate with server and send input
			channel = client.open();

			// setup output stream
			Output output = channel.getOutput();
			// Unfiltered count, paired with command 8.
			output.writeByte((byte)9); // command id
			LogonIO.write(output, logon);
			output.close();

			// get results if successful
			Input input = channel.getInput();
			if (!input.readBool()) throw new OrderException(input.readString());

			// get results
			return input.readLong();
		
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public PurchaseList getPurchaseList(Logon logon, Account referrer,
			long start, long limit) throws OrderException, IOException {
		IOChannel channel = null;
		try {
			// communicate with server and send input
			channel = client.open();

			// setup output stream
			Output output = channel.getOutput();
			// Paged purchases for one referrer; start and limit are written after the account.
			output.writeByte((byte)10); // command id
			LogonIO.write(output, logon);
			AccountIO.write(output, referrer);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();

			// get results if successful
			Input input = channel.getInput();
			if (!input.readBool()) throw new OrderException(input.readString());

			// get results
			return PurchaseListIO.read(input);
		
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	@Override
	public long getPurchaseSize(Logon logon, Account referrer)
			throws OrderException, IOException {
		IOChannel channel = null;
		try {
			// communicate with server and send input
			channel = client.open();

			// setup output stream
			Output output = channel.getOutput();
			// Count paired with command 10, with the same referrer filter.
			output.writeByte((byte)11); // command id
			LogonIO.write(output, logon);
			AccountIO.write(output, referrer);
			output.close();

			// get results if successful
			Input input = channel.getInput();
			if (!input.readBool()) throw new OrderException(input.readString());

			// get results
			return input.readLong();
		
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	@Override
	public void createExchange(Logon logon, Exchange exchange) throws OrderException, IOException {
		IOChannel channel = null;
		try {
			// communicate with server and send input
			channel = client.open();

			// setup output stream
			Output output = channel.getOutput();
			// Exchange commands run 12 to 18 and use the same reply layout as the order commands.
			output.writeByte((byte)12); // command id
			LogonIO.write(output, logon);
			ExchangeIO.write(output, exchange);
			output.close();

			// get results if successful
			Input input = channel.getInput();
			if (!input.readBool()) throw new OrderException(input.readString());
			
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	@Override
	public void updateExchange(Logon logon, Exchange exchange) throws OrderException, IOException {
		IOChannel channel = null;
		try {
			// communicate with server and send input
			channel = client.open();

			// setup output stream
			Output output = channel.getOutput();
			output.writeByte((byte)13); // command id
			LogonIO.write(output, logon);
			ExchangeIO.write(output, exchange);
			output.close();

			// get results if successful
			Input input = channel.getInput();
			if (!input.readBool()) throw new OrderException(input.readString());
			
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	@Override
	public void removeExchange(Logon logon, Exchange exchange) throws OrderException, IOException {
		IOChannel channel = null;
		try {
			// communicate with server and send input
			channel = client.open();

			// setup output stream
			Output output = channel.getOutput();
			output.writeByte((byte)14); // command id
			LogonIO.write(output, logon);
			ExchangeIO.write(output, exchange);
			output.close();

			// get results if successful
			Input input = channel.getInput();
			if (!input.readBool()) throw new OrderException(input.readString());
			
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	@Override
	public Exchange getExchange(Logon logon, long id) throws OrderException, IOException {
		IOChannel channel = null;
		try {
			// communicate with server and send input
			channel = client.open();

			// setup output stream
			Output output = channel.getOutput();
			// Lookup by numeric id; command 16 is the same lookup by name.
			output.writeByte((byte)15); // command id
			LogonIO.write(output, logon);
			output.writeLong(id);
			output.close();

			// get results if successful
			Input input = channel.getInput();
			if (!input.readBool()) throw new OrderException(input.readString());

			// get results
			return ExchangeIO.read(input);
		
		} finally {
			IOUtil.closeResource(channel);
		}		
	}
	
	@Override
	public Exchange getExchange(Logon logon, String name) throws OrderException, IOException {
		IOChannel channel = null;
		try {
			// communicate with server and send input
			channel = client.open();

			// setup output stream
			Output output = channel.getOutput();
			// Lookup by name, written as a string after the logon.
			output.writeByte((byte)16); // command id
			LogonIO.write(output, logon);
			output.writeString(name);
			output.close();

			// get results if successful
			Input input = channel.getInput();
			if (!input.readBool()) throw new OrderException(input.readString());

			// get results
			return ExchangeIO.read(input);
		
		} finally {
			IOUtil.closeResource(channel);
		}		
	}
	
	@Override
	public ExchangeList getExchangeList(Logon logon, long start, long limit) throws OrderException, IOException {
		IOChannel channel = null;
		try {
			// communicate with server and send input
			channel = client.open();

			// setup output stream
			Output output = channel.getOutput();
			// Paged exchange listing; command 18 returns its total count.
			output.writeByte((byte)17); // command id
			LogonIO.write(output, logon);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();

			// get results if successful
			Input input = channel.getInput();
			if (!input.readBool()) throw new OrderException(input.readString());

			// get results
			return ExchangeListIO.read(input);
		
		} finally {
			IOUtil.closeResource(channel);
		}
	}
	
	@Override
	public long getExchangeSize(Logon logon) throws OrderException, IOException {
		IOChannel channel = null;
		try {
			// communicate with server and send input
			channel = client.open();

			// setup output stream
			Output output = channel.getOutput();
			output.writeByte((byte)18); // command id
			LogonIO.write(output, logon);
			output.close();

			// get results if successful
			Input input = channel.getInput();
			if (!input.readBool()) throw new OrderException(input.readString());

			// get results
			return input.readLong();
		
		} finally {
			IOUtil.closeResource(channel);
		}
	}

}
