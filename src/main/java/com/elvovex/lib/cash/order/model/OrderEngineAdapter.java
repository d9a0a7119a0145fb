/*
 * Base OrderEngine that turns order creation and update events into user notifications. Both
 * create and update pass the store to one private routine that reads the order and its status,
 * formats the total and sends messages through the store's user notifier. Only COMPLETED and
 * REFUNDED orders send anything. An order with a receiver account is an account order, addressed
 * through the user adapter's contact lookup. An order without a receiver is a code order,
 * addressed by email and name.
 */
package com.elvovex.lib.cash.order.model;

import com.elvovex.lib.cash.order.control.OrderException;

import java.io.IOException;

public abstract class OrderEngineAdapter implements OrderEngine {
	
	public OrderEngineAdapter(){
	}
	
	
	/**
	 * A no-op, so engines built on this base need not handle arguments.
	 */
	@Override
	public void init(String args) throws OrderException, IOException {
	}
	
	/**
	 * Creation and update are handled alike, so an update to an order that is already COMPLETED
	 * sends the completion message again.
	 */
	@Override
	public void create(OrderStore store) throws OrderException, IOException {
		notify(store);
	}
	
	@Override
	public void update(OrderStore store) throws OrderException, IOException {
		notify(store);
	}
	
	
	// internal helpers
	
	private void notify(OrderStore store) throws OrderException, IOException {
		final Order order = store.getOrder();
		final OrderStatus status = order.getStatus();
		
		// The total is split into whole units and a two-digit remainder, with a zero added below
		// ten: an integer total of 1905 gives "$19.05" and 1980 gives "$19.80". The refund branch
		// uses "-$" instead.
		if (status == OrderStatus.COMPLETED) {
			// send notification about successful purchase... 
			final String total = "$" + (order.getTotal()/100) + "." + ((order.getTotal() % 100) < 10 ? "0" : "") + (order.getTotal() % 100);
		
			if (order.getReceiver() != null) {
				// account order
				
				// notify the buyer
				String title = "Order Completed";
				String message = 	"You have successfully purchased the following product for account \"" + order.getReceiver().getUsername() + "\":\n" +
									"  Order ID: " + order.getId() + "\n" +
									"  Product: " + order.getTitle() + "\n" +
									"  Total: " + total + "\n" +
									"\n" +
									"Thank you for your patronage & support!\n" +
									"\n" +
									"The order is in effect immediately. Contact us if you have any inquiries about this purchase. Please don't forget to include your order ID in your request.\n"; 
				// The buyer always gets the completion message. The receiver gets a separate one
				// only when the buyer account does not equal the receiver.
				store.getUserNotifier().notify(order.getBuyer(), store.getUserAdapter().getContact(order.getBuyer()), title, message); 
				
				// if buyer is not receiver, let's let the receiver know
				if (!order.getBuyer().equals(order.getReceiver())) {
					// notify the receiver
					title = "Order Received";
					message = 	"The following purchase was made for your account \"" + order.getReceiver().getUsername() + "\":\n" +
								"  Order ID: " + order.getId() + "\n" +
								"  Product: " + order.getTitle() + "\n" +
								"  Buyer: " + order.getBuyer().getUsername() + "\n" +
								"\n" +
								"The order is in effect immediately.\n" +
								"\n" +
								"Enjoy!\n"; 
					store.getUserNotifier().notify(order.getReceiver(), store.getUserAdapter().getContact(order.getReceiver()), title, message); 
				}
				
			} else {
				// code order
				
				// notify buyer & pass on the activation code
				String title = "Order Received";
				// Code orders have no account, so the store's license code goes into the message,
				// which is sent to the order's email and name.
				String message = 	"You made the following purchase:\n" +
									"  Order ID: " + order.getId() + "\n" +
									"  Product: " + order.getTitle() + "\n" +
									"  Buyer: " + order.getFirstName() + " " + order.getLastName() + "\n" +
									"\n" +
									"Please use the license code below to activate your product:\n" +
									store.getLicenseCode() + "\n" +
									"Enjoy!\n"; 
				store.getUserNotifier().notify(order.getEmail(), order.getFirstName(), order.getLastName(), title, message); 
			}
			
		} else if (status == OrderStatus.REFUNDED) {

			// send notification about refund... 
			final String total = "-$" + (order.getTotal()/100) + "." + ((order.getTotal() % 100) < 10 ? "0" : "") + (order.getTotal() % 100);
			
			// When an account order is refunded, only the buyer is notified, even if the receiver
			// is someone else.
			if (order.getReceiver() != null) {
				// account order
				
				// notify the buyer
				String title = "Order Refunded";
				String message = 	"You have received a refund for the following product and account \"" + order.getReceiver().getUsername() + "\":\n" +
									"  Order ID: " + order.getId() + "\n" +
									"  Product: " + order.getTitle() + "\n" +
									"  Total Refund: " + total + "\n" +
									"\n" +
									"The refund is in effect immediately. Contact us if you have any inquiries about this order change. Please don't forget to include your order ID in your request.\n"; 
				store.getUserNotifier().notify(order.getBuyer(), store.getUserAdapter().getContact(order.getBuyer()), title, message); 

			} else {
				// code order
				
				// notify the buyer
				String title = "Order Refunded";
				String message = 	"You have received a refund for the following product:\n" +
									"  Order ID: " + order.getId() + "\n" +
									"  Product: " + order.getTitle() + "\n" +
									"  Total Refund: " + total + "\n" +
									"\n" +
									"The refund is in effect immediately. Contact us if you have any inquiries about this order change. Please don't forget to include your order ID in your request.\n"; 
				store.getUserNotifier().notify(order.getEmail(), order.getFirstName(), order.getLastName(), title, message); 
			}
			
		}
	}
	
}
