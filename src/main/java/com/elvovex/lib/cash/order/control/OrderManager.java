/*
 * Binds an order-control object to one user session so callers can manage orders, license codes,
 * purchases and exchanges without passing a logon themselves. Each method forwards its arguments
 * unchanged to the matching method on the control object, with the session's current logon
 * inserted as the first argument, and returns that call's result or lets its exceptions propagate.
 * No state is kept beyond the two references.
 */
package com.elvovex.lib.cash.order.control;

import com.elvovex.lib.cash.order.model.Exchange;
import com.elvovex.lib.cash.order.model.ExchangeList;
import com.elvovex.lib.cash.order.model.Order;
import com.elvovex.lib.cash.order.model.OrderList;
import com.elvovex.lib.cash.order.model.PurchaseList;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

public class OrderManager {

  /**
   * Receives every call; this class adds no checks, caching or transactions of its own.
   */
  private OrderControl control;
  /**
   * Read through getLogon() on each call rather than once at construction, so a logon change in
   * the session applies to the very next call.
   */
  private UserSession session;

  /**
   * Neither argument is checked here; a null control or session only fails at the first method
   * call.
   */
  public OrderManager(OrderControl control, UserSession session) {
    this.control = control;
    this.session = session;
  }

  public void createOrder(Order order) throws OrderException, IOException {
    control.createOrder(session.getLogon(), order);
  }

  public void updateOrder(Order order) throws OrderException, IOException {
    control.updateOrder(session.getLogon(), order);
  }

  public void removeOrder(Order order) throws OrderException, IOException {
    control.removeOrder(session.getLogon(), order);
  }

  /**
   * Whether an unknown id yields null or an exception is decided entirely by the control object.
   */
  public Order getOrder(long id) throws OrderException, IOException {
    return control.getOrder(session.getLogon(), id);
  }

  public String getLicenseCode(Order order) throws OrderException, IOException {
    return control.getLicenseCode(session.getLogon(), order);
  }

  public String getLicenseCode(Product product, Account issuer, String name) throws OrderException, IOException {
    return control.getLicenseCode(session.getLogon(), product, issuer, name);
  }

  /**
   * Filter accounts, start and limit pass through as given, so any meaning of null filters comes
   * from the control object.
   */
  public OrderList getOrderList(Account buyer, Account referrer, Account receiver, long start, long limit) throws OrderException, IOException {
    return control.getOrderList(session.getLogon(), buyer, referrer, receiver, start, limit);
  }

  public long getOrderSize(Account buyer, Account referrer, Account receiver) throws OrderException, IOException {
    return control.getOrderSize(session.getLogon(), buyer, referrer, receiver);
  }

  public OrderList getOrderList(long start, long limit) throws OrderException, IOException {
    return control.getOrderList(session.getLogon(), start, limit);
  }

  public long getOrderSize() throws OrderException, IOException {
    return control.getOrderSize(session.getLogon());
  }

  public PurchaseList getPurchaseList(Account referrer, long start, long limit) throws OrderException, IOException {
    return control.getPurchaseList(session.getLogon(), referrer, start, limit);
  }

  public long getPurchaseSize(Account referrer) throws OrderException, IOException {
    return control.getPurchaseSize(session.getLogon(), referrer);
  }

  /**
   * Exchange operations follow the same pattern as orders: logon first, then the caller's
   * arguments in their original order.
   */
  public void createExchange(Exchange exchange) throws OrderException, IOException {
    control.createExchange(session.getLogon(), exchange);
  }

  public void updateExchange(Exchange exchange) throws OrderException, IOException {
    control.updateExchange(session.getLogon(), exchange);
  }

  public void removeExchange(Exchange exchange) throws OrderException, IOException {
    control.removeExchange(session.getLogon(), exchange);
  }

  public Exchange getExchange(long id) throws OrderException, IOException {
    return control.getExchange(session.getLogon(), id);
  }

  public Exchange getExchange(String name) throws OrderException, IOException {
    return control.getExchange(session.getLogon(), name);
  }

  public ExchangeList getExchangeList(long start, long limit) throws OrderException, IOException {
    return control.getExchangeList(session.getLogon(), start, limit);
  }

  public long getExchangeSize() throws OrderException, IOException {
    return control.getExchangeSize(session.getLogon());
  }

}
