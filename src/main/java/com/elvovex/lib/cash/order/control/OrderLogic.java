package com.elvovex.lib.cash.order.control;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.order.model.Exchange;
import com.elvovex.lib.cash.order.model.ExchangeList;
import com.elvovex.lib.cash.order.model.License;
import com.elvovex.lib.cash.order.model.Order;
import com.elvovex.lib.cash.order.model.OrderEngine;
import com.elvovex.lib.cash.order.model.OrderList;
import com.elvovex.lib.cash.order.model.OrderStatus;
import com.elvovex.lib.cash.order.model.OrderStore;
import com.elvovex.lib.cash.order.model.Purchase;
import com.elvovex.lib.cash.order.model.PurchaseList;
import com.elvovex.lib.cash.order.model.PurchaseStatus;
import com.elvovex.lib.cash.order.store.ExchangeDao;
import com.elvovex.lib.cash.order.store.OrderDao;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.cash.product.model.Membership;
import com.elvovex.lib.cash.product.model.Ownership;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.cash.product.store.MembershipDao;
import com.elvovex.lib.cash.product.store.OwnershipDao;
import com.elvovex.lib.cash.product.store.ProductDao;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.store.AccountDao;

import java.io.IOException;
import java.security.PrivateKey;

/**
 * OrderLogic will take care of managing orders.
 *
 */
public class OrderLogic {

  private UserAdapter adapter;
  private ProductAdapter productAdapter;
  private RecordAdapter recordAdapter;
  private UserNotifier notifier;
  private AccountDao accountDao;
  private OrderDao orderDao;
  private ExchangeDao exchangeDao;
  private ProductDao productDao;
  private MembershipDao membershipDao;
  private OwnershipDao ownershipDao;
  private OrderEngine engine;
  private PrivateKey licenseEncoder;

  public OrderLogic(UserAdapter adapter, UserNotifier notifier, ProductAdapter productAdapter, RecordAdapter recordAdapter, AccountDao accountDao, OrderDao orderDao, ExchangeDao exchangeDao, ProductDao productDao, MembershipDao membershipDao, OwnershipDao ownershipDao, OrderEngine engine, PrivateKey licenseEncoder) {
    this.adapter = adapter;
    this.productAdapter = productAdapter;
    this.recordAdapter = recordAdapter;
    this.notifier = notifier;
    this.accountDao = accountDao;
    this.orderDao = orderDao;
    this.exchangeDao = exchangeDao;
    this.productDao = productDao;
    this.membershipDao = membershipDao;
    this.ownershipDao = ownershipDao;
    this.engine = engine;
    this.licenseEncoder = licenseEncoder;
  }

  private OrderStore getStore(Order order) {
    return new OrderStoreImpl(this, order);
  }

  /**
   * Create a new order in the system.
   * @param order the order to be created.
   * @throws OrderException if there is a problem trying to create the order.
   * @throws IOException if there is an IO problem trying to create the order.
   */
  public void createOrder(Order order) throws OrderException, IOException {
    // Everything below runs in one transaction: the order row, any membership or ownership change,
    // and the engine call either all commit or all roll back.
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      ut.begin();

      // execute if the account is already set and the status executed
      if (order.getReceiver() != null && order.getStatus().isExecuted()) {
        // Only an executed order that already has a receiver grants membership or ownership;
        // without a receiver there is no account to credit.
        orderDo(order);
      }

      // save the order
      orderDao.create(order);

      // maybe some engine action
      engine.create(getStore(order));

      // done
      ut.commit();

    } catch (OrderException e) {
      // An OrderException is rolled back and rethrown to the caller. Any other exception goes to
      // rollback(e) without being rethrown here.
      ut.rollback();
      throw e;
    } catch (Exception e) {
      ut.rollback(e);
    }
  }

  /**
   * Update the order in the system.
   * @param order the order to update.
   * @throws OrderException if there is a problem trying to update the order.
   * @throws IOException if there is an IO problem trying to update the order.
   */
  public void updateOrder(Order order) throws OrderException, IOException {
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      ut.begin();

      // read old order
      Order nextOrder = order;
      // The stored order is reloaded with its references resolved, so the comparison below runs
      // against persisted state, not against the caller's edited copy.
      Order prevOrder = order(order.getId());

      // status change?
      OrderStatus prevStatus = prevOrder.getStatus();
      OrderStatus nextStatus = nextOrder.getStatus();

      // determine change
      boolean change = false;
      // A null receiver on the stored order would throw here, so an order already in the store is
      // expected to have a receiver.
      if (!prevOrder.getReceiver().equals(nextOrder.getReceiver())) {
        change = true;
      } else if (!prevOrder.getProduct().equals(nextOrder.getProduct())) {
        change = true;
      } else if (prevOrder.getQuantity() != nextOrder.getQuantity()) {
        change = true;
      } else if (prevOrder.getDuration() != nextOrder.getDuration()) {
        change = true;
      } else if (prevOrder.getCount() != nextOrder.getCount()) {
        change = true;
      }
      // A flip of the executed flag counts as a change even when no other field differs, so
      // executing or un-executing an order triggers do/undo.
      if (prevStatus.isExecuted() != nextStatus.isExecuted()) {
        change = true;
      }

      // did any relevant information change?
      if (order.getReceiver() != null && change) {

        // undo previous purchase (if it needs to be undone)
        if (prevStatus.isExecuted()) {
          // The previous order is undone with its own receiver, product and amounts, so the
          // reversal hits whatever the old order granted.
          orderUndo(prevOrder);
        }

        // execute new purchase (if needs to be done)
        if (nextStatus.isExecuted()) {
          orderDo(nextOrder);
        }
      }

      // save the order
      orderDao.update(order);

      // maybe something with the engine if change
      if (change) engine.update(getStore(order));

      // done
      ut.commit();

    } catch (OrderException e) {
      ut.rollback();
      throw e;
    } catch (Exception e) {
      ut.rollback(e);
    }
  }

  /**
   * Does the given order and triggers the action of increase membership for given product.
   * This is it's "do" function as it will execute the order to provide membership and ownership.
   * @param order the order to be executed.
   * @throws OrderException in case the execution is not possible.
   * @throws IOException in case of an IO and/or database error.
   */
  private void orderDo(Order order) throws OrderException, IOException {
    // gain some infos first
    Account account = order.getReceiver();
    Product product = order.getProduct();
    int quantity = order.getQuantity();

    // membership?
    if (order.getDuration() > 0) {
      // get existing membership
      Membership membership = membershipDao.get(account, product);

      // already a member, or a new?
      if (membership == null) {
        // not yet member - create new one
        membership = new Membership();
        membership.setOwner(account);
        membership.setProduct(product);
        // A new membership starts expiring now. The extension below is applied after it is
        // created, and membershipDao.update persists that extension.
        membership.setExpiration(new DateTime());
        membershipDao.create(membership);
      }

      // current time
      DateTime now = new DateTime();

      // update membership
      DateTime expiration = membership.getExpiration();
      // normalize the expiration - start from now
      if (now.after(expiration)) expiration = now;
      // extend expiration now
      expiration.addSeconds((int)(quantity * order.getDuration()));
      membership.setExpiration(expiration);

      // if upgrade product, verify some things
      if (order.getUpgrade() != null) {
        Membership old = membershipDao.get(account, order.getUpgrade());
        // upgrade with existing membership?
        if (old == null) throw new OrderException("Upgrade error: no existing membership that can be upgraded.");
        // current membership not expired?
        if (old.getExpiration().before(now)) throw new OrderException("Upgrade error: old membership is expired (cannot upgrade expired membership).");
        // old membership not expiring after the new one?
        if (old.getExpiration().after(membership.getExpiration())) throw new OrderException("Upgrade error: old membership expires after new membership (unfair to buyer).");
      }

      // update membership
      membershipDao.update(membership);
    }

    // ownership?
    if (order.getCount() > 0) {
      // receive existing ownership for product
      Ownership ownership = ownershipDao.get(account, product);

      // empty user could not own anything yet?
      if (ownership == null) {
        // not yet owner
        ownership = new Ownership();
        ownership.setOwner(account);
        ownership.setProduct(product);
        ownership.setCount(0);
        ownershipDao.create(ownership);
      }

      // update ownership
      long count = ownership.getCount();
      // Owned count grows by quantity times count per unit. Example: quantity 3 with count 5 adds
      // 15. The multiplication is done in int before it is widened to long.
      count += quantity * order.getCount();
      ownership.setCount(count);

      // if upgrade product, verify some things
      if (order.getUpgrade() != null) {
        Ownership old = ownershipDao.get(account, order.getUpgrade());
        // upgrade with existing ownership?
        if (old == null) throw new OrderException("Upgrade error: no existing ownership that can be upgraded.");
        // new ownership count not bigger than the old count?
        if (ownership.getCount() > old.getCount()) throw new OrderException("Upgrade error: old ownership count is smaller than new ownership count (only same or lesser count)");
      }

      // update ownership
      ownershipDao.update(ownership);
    }
  }

  /**
   * Undoes the given order and triggers the action of decrease membership for given product.
   * This is its "undo" function as it will reverse the membership and ownership the order provided.
   * @param order the order to be undone.
   * @throws OrderException in case the execution is not possible.
   * @throws IOException in case of an IO and/or database error.
   */
  private void orderUndo(Order order) throws OrderException, IOException {
    // gain some infos first
    Account account = order.getReceiver();
    Product product = order.getProduct();
    int quantity = order.getQuantity();

    // membership?
    if (order.getDuration() > 0) {
      // existing membership
      Membership membership = membershipDao.get(account, product);

      // reduce expiration
      DateTime expiration = membership.getExpiration();
      // This subtracts the same quantity times duration seconds that orderDo added. Time the do
      // step skipped by starting from now is not restored, and the result may fall before now.
      expiration.addSeconds((int)(-quantity * order.getDuration()));
      membership.setExpiration(expiration);

      membershipDao.update(membership);
    }

    // ownership?
    if (order.getCount() > 0) {
      // existing ownership
      Ownership ownership = ownershipDao.get(account, product);

      // reduce ownership
      long count = ownership.getCount();
      // This removes the units orderDo added, using the same quantity times count.
      count -= quantity * order.getCount();
      // ownership cannot go below zero - the ownership will be corrected to zero if that happens (e.g. order correction)
      if (count < 0) count = 0;
      ownership.setCount(count);
      ownershipDao.update(ownership);
    }
  }

  /**
   * Removes an order from the system.
   * @param order the order to remove.
   * @throws OrderException if there is a problem trying to remove the order.
   * @throws IOException if there is an IO problem trying to remove the order.
   */
  public void removeOrder(Order order) throws OrderException, IOException {
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      ut.begin();

      // Removing an order only deletes its row. Any membership or ownership it granted is left
      // unchanged, and the engine is not called.
      orderDao.remove(order);

      ut.commit();

    } catch (Exception e) {
      // Every failure, including an OrderException, goes through rollback(e), and nothing is
      // rethrown directly here.
      ut.rollback(e);
    }
  }

  /**
   * Returns the order with given id.
   * @param id the id of the order.
   * @return the order or null in it does not exist.
   * @throws IOException it could not be read due to an IO or database error.
   */
  private final Order order(long id) throws IOException {
    // get the order
    Order order = orderDao.get(id);

    // DAO at least does not connect referenced object at the remote server
    if (order != null) {
      // Buyer, receiver, product and exchange are dereferenced without a null check, so they must
      // be set on every stored order. Referrer and upgrade may be null.
      order.setBuyer(accountDao.get(order.getBuyer().getId()));
      order.setReceiver(accountDao.get(order.getReceiver().getId()));
      order.setReferrer(order.getReferrer() != null ? accountDao.get(order.getReferrer().getId()) : null);
      order.setProduct(productDao.get(order.getProduct().getId()));
      order.setUpgrade(order.getUpgrade() == null ? null : productDao.get(order.getUpgrade().getId()));
      order.setExchange(exchangeDao.get(order.getExchange().getId()));
    }

    // done
    return order;
  }

  /**
   * Returns the order with given id.
   * @param id the id of the order.
   * @return the order or null in it does not exist.
   * @throws IOException it could not be read due to an IO or database error.
   */
  public Order getOrder(long id) throws IOException {
    return order(id);
  }

  /**
   * Returns the order with given exchange and identifier.
   * @param exchange the exchange the identifier is from.
   * @param identifier the identifier of the order.
   * @return the order or null in it does not exist.
   * @throws IOException it could not be read due to an IO or database error.
   */
  public Order getOrder(Exchange exchange, String identifier) throws IOException {
    // get the order
    Order order = orderDao.get(exchange, identifier);

    // DAO at least does not connect referenced object at the remote server
    if (order != null) {
      // This resolves the same references as order(long) and keeps the same null rules for each
      // field.
      order.setBuyer(accountDao.get(order.getBuyer().getId()));
      order.setReceiver(accountDao.get(order.getReceiver().getId()));
      order.setReferrer(order.getReferrer() != null ? accountDao.get(order.getReferrer().getId()) : null);
      order.setProduct(productDao.get(order.getProduct().getId()));
      order.setUpgrade(order.getUpgrade() == null ? null : productDao.get(order.getUpgrade().getId()));
      order.setExchange(exchangeDao.get(order.getExchange().getId()));
    }

    // done
    return order;
  }

  /**
   * Returns an encoded digitally signed license code.
   * @param order the order that's containing the license data to create.
   * @return the digitally signed license code or null if it cannot be created.
   */
  public String getLicenseCode(Order order) {
    // only create license when order already was committed
    if (order.getId() > 0) {
      try {
        // create data
        License license = new License();
        license.setProduct(order.getProduct().getId());
        license.setOrder(order.getId());
        // An issuer of 0 marks a license tied to an order. The other overload sets order 0 and an
        // issuer instead.
        license.setIssuer(0);
        // The license name is built as "first last (city)". A null part is concatenated as the
        // text "null".
        license.setName(order.getFirstName() + " " + order.getLastName() + " (" + order.getCity() + ")");

        // encode and return
        return LicenseManager.create(license, licenseEncoder);

      } catch (Exception e) {
        return null;
      }

    } else {
      return null;
    }
  }

  /**
   * Returns an encoded digitally signed license code.
   * @param product the product to create the license for.
   * @param issuer the account that issued the license.
   * @param name the name or title of the license.
   * @return the digitally signed license code or null if it cannot be created.
   */
  public String getLicenseCode(Product product, Account issuer, String name) {
    try {
      // create data
      License license = new License();
      license.setProduct(product.getId());
      license.setOrder(0);
      license.setIssuer(issuer.getId());
      license.setName(name);

      // encode and return
      return LicenseManager.create(license, licenseEncoder);

    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Returns the orders for given buyer, referrer and receiver.
   * @param buyer the buyer acccount or null for all buyers.
   * @param referrer the referrer account or null for all referrers.
   * @param receiver the receiver account or null for all receivers.
   * @param start the start index.
   * @param limit the limit number.
   * @return the corresponding list.
   * @throws IOException in case of an IO or database problem.
   */
  public OrderList getOrderList(Account buyer, Account referrer, Account receiver, long start, long limit) throws IOException {
    // containres might not have the linked items connected at the server
    OrderList orders = orderDao.list(buyer, referrer, receiver, start, limit);
    // Each listed order gets its references resolved one lookup at a time, which costs several DAO
    // reads per order.
    for (int i=0; i<orders.size(); i++) {
      Order order = orders.get(i);
      order.setBuyer(accountDao.get(order.getBuyer().getId()));
      order.setReceiver(accountDao.get(order.getReceiver().getId()));
      order.setReferrer(order.getReferrer() != null ? accountDao.get(order.getReferrer().getId()) : null);
      order.setProduct(productDao.get(order.getProduct().getId()));
      order.setUpgrade(order.getUpgrade() == null ? null : productDao.get(order.getUpgrade().getId()));
      order.setExchange(exchangeDao.get(order.getExchange().getId()));
    }
    return orders;
  }

  /**
   * Returns the number of orders for given buyer, referrer and receiver.
   * @param buyer the buyer acccount or null for all buyers.
   * @param referrer the referrer account or null for all referrers.
   * @param receiver the receiver account or null for all receivers.
   * @return the number of orders.
   * @throws IOException in case of an IO or database problem.
   */
  public long getOrderSize(Account buyer, Account referrer, Account receiver) throws IOException {
    return orderDao.size(buyer, referrer, receiver);
  }

  /**
   * Returns a list of orders available to manage.
   * @param start the start index for the list.
   * @param limit the maximum number of elements.
   * @return the list.
   * @throws IOException if there is a problem with maintaining the list.
   */
  public OrderList getOrderList(long start, long limit) throws IOException {
    // containres might not have the linked items connected at the server
    OrderList orders = orderDao.list(start, limit);
    for (int i=0; i<orders.size(); i++) {
      Order order = orders.get(i);
      order.setBuyer(accountDao.get(order.getBuyer().getId()));
      order.setReceiver(accountDao.get(order.getReceiver().getId()));
      order.setReferrer(order.getReferrer() != null ? accountDao.get(order.getReferrer().getId()) : null);
      order.setProduct(productDao.get(order.getProduct().getId()));
      order.setUpgrade(order.getUpgrade() == null ? null : productDao.get(order.getUpgrade().getId()));
      order.setExchange(exchangeDao.get(order.getExchange().getId()));
    }
    return orders;
  }

  /**
   * Returns the size of the order list.
   * @return the size of the order list.
   * @throws IOException if there is an IO or database problem.
   */
  public long getOrderSize() throws IOException {
    return orderDao.size();
  }

  /**
   * Returns a list of purchases.
   * @param referrer the referrer or null for all.
   * @param start the start index.
   * @param limit the limit number of items.
   * @return the corresponding list.
   * @throws IOException in case of an IO or database problem.
   */
  public PurchaseList getPurchaseList(Account referrer, long start, long limit) throws IOException {
    // get all belonging orders
    OrderList orders = orderDao.list(null, referrer, null, start, limit);

    // build purchase list
    PurchaseList purchases = new PurchaseList();
    for (int i=0; i<orders.size(); i++) {
      // create into a purchase element
      Order order = orders.get(i);
      Purchase purchase = new Purchase();
      purchase.setId(order.getId());
      purchase.setBuyer(accountDao.get(order.getBuyer().getId()));
      // The referrer is copied from the argument, so when it is null every purchase shows a null
      // referrer, whatever the order holds.
      purchase.setReferrer(referrer);
      purchase.setDateTime(order.getDateTime());
      purchase.setReceiver(accountDao.get(order.getReceiver().getId()));
      purchase.setTitle(order.getTitle());
      purchase.setProduct(productDao.get(order.getProduct().getId()));
      purchase.setUpgrade(order.getUpgrade() == null ? null : productDao.get(order.getUpgrade().getId()));
      purchase.setPrice(order.getPrice());
      purchase.setCount(order.getCount());
      purchase.setDuration(order.getDuration());
      purchase.setQuantity(order.getQuantity());
      // convert to purchase status
      if (order.getStatus() == OrderStatus.COMPLETED) {
        purchase.setStatus(PurchaseStatus.COMPLETED);
      } else if (order.getStatus() == OrderStatus.REFUNDED) {
        purchase.setStatus(PurchaseStatus.REFUNDED);
      } else {
        purchase.setStatus(PurchaseStatus.INVALID);
      }

      // add purchase to list
      purchases.add(purchase);
    }

    // done
    return purchases;
  }

  /**
   * Returns the number of purchases.
   * @param referrer the referrer or null for all.
   * @return the number of purchases for given referrer.
   * @throws IOException in case of an IO or database problem.
   */
  public long getPurchaseSize(Account referrer) throws IOException {
    // no need to construct an entire list for this...
    return orderDao.size(null, referrer, null);
  }

  /**
   * Creates a new exchange in the system.
   * @param exchange the exchange to create.
   * @throws OrderException in case a creation error occured.
   * @throws IOException in case of an IO and/or database error.
   */
  public void createExchange(Exchange exchange) throws OrderException, IOException {
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      ut.begin();

      // create with dao
      exchangeDao.create(exchange);

      // done
      ut.commit();

    } catch (OrderException e) {
      ut.rollback();
      throw e;
    } catch (Exception e) {
      ut.rollback(e);
    }
  }

  /**
   * Updates an exchange in the system.
   * @param exchange the exchange to update.
   * @throws OrderException in case of an update error.
   * @throws IOException in case of an IO and/or database error.
   */
  public void updateExchange(Exchange exchange) throws OrderException, IOException {
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      ut.begin();

      // update with dao
      exchangeDao.update(exchange);

      // done
      ut.commit();

    } catch (OrderException e) {
      ut.rollback();
      throw e;
    } catch (Exception e) {
      ut.rollback(e);
    }
  }

  /**
   * Removes a exchange from the system.
   * @param exchange the exchange to remove.
   * @throws OrderException in case a remove problem occured.
   * @throws IOException in case of an IO and/or database error.
   */
  public void removeExchange(Exchange exchange) throws OrderException, IOException {
    UberTransaction ut = TransactionManager.getUberTransaction();
    try {
      ut.begin();

      // remove with dao
      exchangeDao.remove(exchange);

      // done
      ut.commit();

    } catch (OrderException e) {
      ut.rollback();
      throw e;
    } catch (Exception e) {
      ut.rollback(e);
    }
  }

  /**
   * Returns the exchange with given id from the system.
   * @param id the id.
   * @return the exchange or null if it does not exist.
   * @throws IOException in case of an IO and/or database error.
   */
  public Exchange getExchange(long id) throws IOException {
    return exchangeDao.get(id);
  }

  /**
   * Returns the exchange with given name from the system.
   * @param name the name.
   * @return the exchange or null if it does not exist.
   * @throws IOException in case of an IO and/or database error.
   */
  public Exchange getExchange(String name) throws IOException {
    return exchangeDao.get(name);
  }

  /**
   * Returns a list of exchanges in the system.
   * @param start the start id.
   * @param limit the number of ids.
   * @return the corresponding list.
   * @throws IOException in case of an IO and/or database error.
   */
  public ExchangeList getExchangeList(long start, long limit) throws IOException {
    return exchangeDao.list(start, limit);
  }

  /**
   * Returns the number of exchanges in the system.
   * @return the number of exchanges in the system.
   * @throws IOException in case of an IO and/or database error.
   */
  public long getExchangeSize() throws IOException {
    return exchangeDao.size();
  }

  ///////////

  public UserAdapter getUserAdapter() throws IOException {
    return adapter;
  }

  public UserNotifier getUserNotifier() throws IOException {
    return notifier;
  }

  public ProductAdapter getProductAdapter() throws IOException {
    return productAdapter;
  }

  public RecordAdapter getRecordAdapter() throws IOException {
    return recordAdapter;
  }

  ///////////

  static class OrderStoreImpl implements OrderStore {

    private OrderLogic logic;
    private Order order;

    public OrderStoreImpl(OrderLogic logic, Order order) {
      this.logic = logic;
      this.order = order;
    }

    @Override
    public Order getOrder() {
      return order;
    }

    @Override
    public String getLicenseCode() {
      return logic.getLicenseCode(order);
    }

    @Override
    public UserAdapter getUserAdapter() throws IOException {
      return logic.getUserAdapter();
    }

    @Override
    public UserNotifier getUserNotifier() throws IOException {
      return logic.getUserNotifier();
    }

    @Override
    public ProductAdapter getProductAdapter() throws IOException {
      return logic.getProductAdapter();
    }

    @Override
    public RecordAdapter getRecordAdapter() throws IOException {
      return logic.getRecordAdapter();
    }
  }

}
