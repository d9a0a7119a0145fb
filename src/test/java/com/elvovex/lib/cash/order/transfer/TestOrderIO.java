/*
 * Writes an order into a byte buffer with OrderIO.write over a StreamOutput, then reads it back
 * with OrderIO.read over a StreamInput on the same bytes. It checks that the status, the
 * identifier and the nested transaction list come out equal.
 */
package com.elvovex.lib.cash.order.transfer;

import static org.junit.Assert.assertEquals;

import com.elvovex.lib.base.io.impl.StreamInput;
import com.elvovex.lib.base.io.impl.StreamOutput;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.order.model.Order;
import com.elvovex.lib.cash.order.model.OrderStatus;
import com.elvovex.lib.cash.order.model.Transaction;
import com.elvovex.lib.cash.order.model.TransactionList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * An order with its exchange's transactions crosses the binary protocol intact.
 */
public class TestOrderIO {

	@Test
	public void orderWithTransactionsSurvivesTheWire() throws Exception {
		Order order = new Order();
		order.setStatus(OrderStatus.REFUNDED);
		order.setIdentifier("txn-1");
		TransactionList transactions = new TransactionList();
		transactions.add(new Transaction(new DateTime(1234567L), "PayPal", "Refunded"));
		order.setTransactions(transactions);

		// The buffer is turned into an array only after the write returns, so the reader sees the
		// whole encoding. Writer and reader must use the same field order for the fields to line
		// up.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OrderIO.write(new StreamOutput(bytes), order);
		Order read = OrderIO.read(new StreamInput(new ByteArrayInputStream(bytes.toByteArray())));

		assertEquals(OrderStatus.REFUNDED, read.getStatus());
		assertEquals("txn-1", read.getIdentifier());
		Transaction transaction = read.getTransactions().get(0);
		assertEquals(new DateTime(1234567L), transaction.getDateTime());
		assertEquals("PayPal", transaction.getName());
		assertEquals("Refunded", transaction.getInformation());
	}

}
