/*
 * Stores Order objects in one SQL table reached through DatabaseManager, mapping each order field
 * to a column and back again. Linked objects (buyer, referrer, receiver, product, upgrade,
 * exchange) are stored only by id, with 0 standing for an absent optional one, and reads rebuild
 * them as objects carrying only that id. Status is stored as its enum ordinal and the transaction
 * list as JSON text written and parsed by TransactionListIO. Every method that touches data opens
 * its own connection, runs one prepared statement, releases resources in finally and rethrows any
 * failure as an IOException with the original as cause. setup creates the table from an XML
 * resource that sits beside this package.
 */
package com.elvovex.lib.cash.order.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.json.JSONArray;
import com.elvovex.lib.base.json.JSONStringer;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.order.model.Exchange;
import com.elvovex.lib.cash.order.model.Order;
import com.elvovex.lib.cash.order.model.OrderList;
import com.elvovex.lib.cash.order.model.OrderStatus;
import com.elvovex.lib.cash.order.store.OrderDao;
import com.elvovex.lib.cash.order.transfer.TransactionListIO;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Column names and parameter indexes must line up across create, update and the row readers, so
 * adding a column means changing every statement and every read block together.
 */
public class OrderSqlDao implements OrderDao {

	/**
	 * Name handed to DatabaseManager to get connections and to create the table.
	 */
	private String database;
	/**
	 * Concatenated directly into every SQL string rather than bound as a parameter, so it goes
	 * into the statement text exactly as given.
	 */
	private String table;
	
	public OrderSqlDao(String database) {
		// Uses "t_order" as the table name when none is given.
		this(database, "t_order");
	}
	
	public OrderSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}
	
	@Override
	public void setup() throws IOException {
		try {
			// The schema path comes from this class's package with dots turned into slashes plus
			// "/order.xml", giving com/elvovex/lib/cash/order/store/sql/order.xml; the configured
			// table name is passed along with it.
			DatabaseManager.createTable(this.database, getClass().getPackage().getName().replace('.', '/') + "/order.xml", table);
		} catch (SQLException e) {
			// IOException is built with no message and the SQLException attached through
			// initCause, so callers must look at getCause for the real error.
			throw (IOException) new IOException().initCause(e);
		}
	}
	
	/**
	 * Every statement builds its SQL from this method rather than the field, so a subclass that
	 * overrides it redirects all queries.
	 */
	public String table() {
		return table;
	}

	

	@Override
	public void create(Order object) throws IOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			// Writes pass true as the second argument, as update and remove do, while all reads
			// pass false.
			con = DatabaseManager.getConnection(database, true);
			
			// store object
			if (object.getId() > 0) {
				// A positive id is inserted explicitly; an id of 0 or below takes the other branch
				// and lets the database assign the key.
				st = con.prepareStatement("INSERT INTO " + table() + " (id, buyer, referrer, first_name, last_name, address1, address2, postal, city, state, country, email, phone, origin, date_time, receiver, title, product, product_upgrade, price, count, duration, quantity, status, exchange, identifier, transactions ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				st.setLong(1, object.getId());
				// A missing account is stored as 0; the readers turn 0 back into null, so an
				// account whose id is really 0 reads back as absent.
				st.setLong(2, object.getBuyer() == null ? 0 : object.getBuyer().getId());
				st.setLong(3, object.getReferrer() == null ? 0 : object.getReferrer().getId());
				st.setString(4, object.getFirstName());
				st.setString(5, object.getLastName());
				st.setString(6, object.getAddress1());
				st.setString(7, object.getAddress2());
				st.setString(8, object.getPostal());
				st.setString(9, object.getCity());
				st.setString(10, object.getState());
				st.setString(11, object.getCountry());
				st.setString(12, object.getEmail());
				st.setString(13, object.getPhone());
				st.setString(14, object.getOrigin());
				// getDateTime must not be null; its millisecond value becomes the SQL timestamp.
				st.setTimestamp(15, new Timestamp(object.getDateTime().getTimestamp()));
				st.setLong(16, object.getReceiver() == null ? 0 : object.getReceiver().getId());
				st.setString(17, object.getTitle());
				// Unlike the accounts and upgrade, product has no null check, so an order needs a
				// product (and an exchange below) before it can be stored.
				st.setLong(18, object.getProduct().getId());
				st.setLong(19, object.getUpgrade() == null ? 0 : object.getUpgrade().getId());
				st.setInt(20, object.getPrice());
				st.setLong(21, object.getCount());
				st.setLong(22, object.getDuration());
				st.setInt(23, object.getQuantity());
				// Only the ordinal is stored, and reads index OrderStatus.values() with it, so
				// reordering or inserting enum constants changes the meaning of rows already
				// saved.
				st.setInt(24, object.getStatus().ordinal());
				st.setLong(25, object.getExchange().getId());
				st.setString(26, object.getIdentifier());
				// The transaction list is written as JSON text; the readers parse this column back
				// with new JSONArray.
				JSONStringer out = new JSONStringer();
				TransactionListIO.write(out, object.getTransactions());
				st.setString(27, out.toString());

				st.executeUpdate();
				
			} else {
				// Same column list without id, so every parameter index is one lower than in the
				// branch above; RETURN_GENERATED_KEYS is requested so the new id can be read.
				st = con.prepareStatement("INSERT INTO " + table() + " (buyer, referrer, first_name, last_name, address1, address2, postal, city, state, country, email, phone, origin, date_time, receiver, title, product, product_upgrade, price, count, duration, quantity, status, exchange, identifier, transactions ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
				st.setLong(1, object.getBuyer() == null ? 0 : object.getBuyer().getId());
				st.setLong(2, object.getReferrer() == null ? 0 : object.getReferrer().getId());
				st.setString(3, object.getFirstName());
				st.setString(4, object.getLastName());
				st.setString(5, object.getAddress1());
				st.setString(6, object.getAddress2());
				st.setString(7, object.getPostal());
				st.setString(8, object.getCity());
				st.setString(9, object.getState());
				st.setString(10, object.getCountry());
				st.setString(11, object.getEmail());
				st.setString(12, object.getPhone());
				st.setString(13, object.getOrigin());
				st.setTimestamp(14, new Timestamp(object.getDateTime().getTimestamp()));
				st.setLong(15, object.getReceiver() == null ? 0 : object.getReceiver().getId());
				st.setString(16, object.getTitle());
				st.setLong(17, object.getProduct().getId());
				st.setLong(18, object.getUpgrade() == null ? 0 : object.getUpgrade().getId());
				st.setInt(19, object.getPrice());
				st.setLong(20, object.getCount());
				st.setLong(21, object.getDuration());
				st.setInt(22, object.getQuantity());
				st.setInt(23, object.getStatus().ordinal());
				st.setLong(24, object.getExchange().getId());
				st.setString(25, object.getIdentifier());
				JSONStringer out = new JSONStringer();
				TransactionListIO.write(out, object.getTransactions());
				st.setString(26, out.toString());
				
				st.executeUpdate();
				
				// The first column of the generated-key row is the database-assigned id, copied
				// onto the passed object so the caller holds the stored id after create returns.
				rs = st.getGeneratedKeys();
				rs.next();
				object.setId(rs.getLong(1));
			}
		
		} catch (Exception e) {
			// Catching Exception also wraps runtime failures such as a null product or exchange
			// into IOException.
			throw (IOException) new IOException().initCause(e);
		} finally {
			// rs stays null on the explicit-id branch, and the same close call is used for both
			// branches.
			DatabaseManager.closeResources(rs, st, con);			
		}
	}

	@Override
	public void update(Order object) throws IOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			con = DatabaseManager.getConnection(database, true);
			
			// Every column is overwritten from the object and the row is matched on id, bound last
			// as parameter 27; if no row has that id the update changes nothing and no error is
			// raised here.
			st = con.prepareStatement("UPDATE " + table() + " SET buyer = ?, referrer = ?, first_name = ?, last_name = ?, address1 = ?, address2 = ?, postal = ?, city = ?, state = ?, country = ?, email = ?, phone = ?, origin = ?, date_time = ?, receiver = ?, title = ?, product = ?, product_upgrade = ?, price = ?, count = ?, duration = ?, quantity = ?, status = ?, exchange = ?, identifier = ?, transactions = ? WHERE id = ?");
			st.setLong(1, object.getBuyer() == null ? 0 : object.getBuyer().getId());
			st.setLong(2, object.getReferrer() == null ? 0 : object.getReferrer().getId());
			st.setString(3, object.getFirstName());
			st.setString(4, object.getLastName());
			st.setString(5, object.getAddress1());
			st.setString(6, object.getAddress2());
			st.setString(7, object.getPostal());
			st.setString(8, object.getCity());
			st.setString(9, object.getState());
			st.setString(10, object.getCountry());
			st.setString(11, object.getEmail());
			st.setString(12, object.getPhone());
			st.setString(13, object.getOrigin());
			st.setTimestamp(14, new Timestamp(object.getDateTime().getTimestamp()));
			st.setLong(15, object.getReceiver() == null ? 0 : object.getReceiver().getId());
			st.setString(16, object.getTitle());
			st.setLong(17, object.getProduct().getId());
			st.setLong(18, object.getUpgrade() == null ? 0 : object.getUpgrade().getId());
			st.setInt(19, object.getPrice());
			st.setLong(20, object.getCount());
			st.setLong(21, object.getDuration());
			st.setInt(22, object.getQuantity());
			st.setInt(23, object.getStatus().ordinal());
			st.setLong(24, object.getExchange().getId());
			st.setString(25, object.getIdentifier());
			JSONStringer out = new JSONStringer();
			TransactionListIO.write(out, object.getTransactions());
			st.setString(26, out.toString());
			// The id is parameter 27 because the WHERE placeholder comes after the 26 SET
			// placeholders.
			st.setLong(27, object.getId());
			st.executeUpdate();
		
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		
		} finally {
			DatabaseManager.closeResources(rs, st, con);			
		}
	}

	@Override
	public void remove(Order object) throws IOException {
		Connection con = null;
		PreparedStatement st = null;
		try {
			con = DatabaseManager.getConnection(database, true);
			
			// Only the id is used; the other fields of the passed order play no part in the
			// delete.
			st = con.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
			st.setLong(1, object.getId());
			
			st.executeUpdate();
		
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		
		} finally {
			// No result set is opened here, so null is passed in its place.
			DatabaseManager.closeResources(null, st, con);			
		}
	}

	@Override
	public Order get(long id) throws IOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			// Reads pass false as the second argument, unlike the writes.
			con = DatabaseManager.getConnection(database, false);
			
			st = con.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			st.setLong(1, id);
			
			rs = st.executeQuery();
			// Only the first row is read; with no matching row the method returns null rather than
			// throwing.
			if (rs.next()) {
				// read object
				Order object = new Order();
				// The id comes from the argument, which equals the column because the WHERE clause
				// matched on it.
				object.setId(id);
				// Accounts come back as placeholders holding only the id with null as second
				// argument; anything else about the account must be loaded elsewhere.
				object.setBuyer(rs.getLong("buyer") == 0 ? null : new Account(rs.getLong("buyer"), null));
				object.setReferrer(rs.getLong("referrer") == 0 ? null : new Account(rs.getLong("referrer"), null));
				object.setFirstName(rs.getString("first_name"));
				object.setLastName(rs.getString("last_name"));
				object.setAddress1(rs.getString("address1"));
				object.setAddress2(rs.getString("address2"));
				object.setPostal(rs.getString("postal"));
				object.setCity(rs.getString("city"));
				object.setState(rs.getString("state"));
				object.setCountry(rs.getString("country"));
				object.setEmail(rs.getString("email"));
				object.setPhone(rs.getString("phone"));
				object.setOrigin(rs.getString("origin"));
				// The stored timestamp's milliseconds become the DateTime, the reverse of the
				// conversion in create.
				object.setDateTime(new DateTime(rs.getTimestamp("date_time").getTime()));
				object.setReceiver(rs.getLong("receiver") == 0 ? null : new Account(rs.getLong("receiver"), null));
				object.setTitle(rs.getString("title"));
				// Product is wrapped without a 0 check, while the upgrade below maps 0 to null the
				// same way the accounts do.
				object.setProduct(new Product(rs.getLong("product")));
				object.setUpgrade(rs.getLong("product_upgrade") == 0 ? null : new Product(rs.getLong("product_upgrade")));
				object.setPrice(rs.getInt("price"));
				object.setCount(rs.getLong("count"));
				object.setDuration(rs.getLong("duration"));
				object.setQuantity(rs.getInt("quantity"));
				// Inverse of the ordinal written in create; an ordinal beyond the enum's size
				// throws and surfaces as IOException.
				object.setStatus(OrderStatus.values()[rs.getInt("status")]);
				object.setExchange(new Exchange(rs.getLong("exchange")));
				object.setIdentifier(rs.getString("identifier"));
				// Parses the JSON text column back into the transaction list with
				// TransactionListIO.
				object.setTransactions(TransactionListIO.read(new JSONArray(rs.getString("transactions"))));
			
				return object;
			}
			
			return null;
		
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		
		} finally {
			DatabaseManager.closeResources(rs, st, con);			
		}
	}

	@Override
	public Order get(Exchange exchange, String identifier) throws IOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			con = DatabaseManager.getConnection(database, false);
			
			// Looks an order up by its exchange id and identifier; if several rows match, only the
			// first returned is read.
			st = con.prepareStatement("SELECT * FROM " + table() + " WHERE exchange = ? AND identifier = ?");
			st.setLong(1, exchange.getId());
			st.setString(2, identifier);
			
			rs = st.executeQuery();
			if (rs.next()) {
				// read object
				Order object = new Order();
				object.setId(rs.getLong("id"));
				object.setBuyer(rs.getLong("buyer") == 0 ? null : new Account(rs.getLong("buyer"), null));
				object.setReferrer(rs.getLong("referrer") == 0 ? null : new Account(rs.getLong("referrer"), null));
				object.setFirstName(rs.getString("first_name"));
				object.setLastName(rs.getString("last_name"));
				object.setAddress1(rs.getString("address1"));
				object.setAddress2(rs.getString("address2"));
				object.setPostal(rs.getString("postal"));
				object.setCity(rs.getString("city"));
				object.setState(rs.getString("state"));
				object.setCountry(rs.getString("country"));
				object.setEmail(rs.getString("email"));
				object.setPhone(rs.getString("phone"));
				object.setOrigin(rs.getString("origin"));
				object.setDateTime(new DateTime(rs.getTimestamp("date_time").getTime()));
				object.setReceiver(rs.getLong("receiver") == 0 ? null : new Account(rs.getLong("receiver"), null));
				object.setTitle(rs.getString("title"));
				object.setProduct(new Product(rs.getLong("product")));
				object.setUpgrade(rs.getLong("product_upgrade") == 0 ? null : new Product(rs.getLong("product_upgrade")));
				object.setPrice(rs.getInt("price"));
				object.setCount(rs.getLong("count"));
				object.setDuration(rs.getLong("duration"));
				object.setQuantity(rs.getInt("quantity"));
				object.setStatus(OrderStatus.values()[rs.getInt("status")]);
				// The caller's exchange and identifier are reused as they are, since the WHERE
				// clause already matched them, so the returned order shares that Exchange
				// instance.
				object.setExchange(exchange);
				object.setIdentifier(identifier);
				object.setTransactions(TransactionListIO.read(new JSONArray(rs.getString("transactions"))));
				
				return object;
			}
			
			return null;
		
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		
		} finally {
			DatabaseManager.closeResources(rs, st, con);			
		}
	}

	@Override
	public OrderList list(long start, long limit) throws IOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			con = DatabaseManager.getConnection(database, false);
			OrderList list = new OrderList();
			
			// LIMIT is bound before OFFSET; start is a zero-based row offset, so start 20 and
			// limit 10 return the 21st to 30th orders by ascending id.
			st = con.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
			st.setLong(1, limit);
			st.setLong(2, start);
			rs = st.executeQuery();
			
			// try to get the page
			while (rs.next()) {
				// read object
				Order object = new Order();
				object.setId(rs.getLong("id"));
				object.setBuyer(rs.getLong("buyer") == 0 ? null : new Account(rs.getLong("buyer"), null));
				object.setReferrer(rs.getLong("referrer") == 0 ? null : new Account(rs.getLong("referrer"), null));
				object.setFirstName(rs.getString("first_name"));
				object.setLastName(rs.getString("last_name"));
				object.setAddress1(rs.getString("address1"));
				object.setAddress2(rs.getString("address2"));
				object.setPostal(rs.getString("postal"));
				object.setCity(rs.getString("city"));
				object.setState(rs.getString("state"));
				object.setCountry(rs.getString("country"));
				object.setEmail(rs.getString("email"));
				object.setPhone(rs.getString("phone"));
				object.setOrigin(rs.getString("origin"));
				object.setDateTime(new DateTime(rs.getTimestamp("date_time").getTime()));
				object.setReceiver(rs.getLong("receiver") == 0 ? null : new Account(rs.getLong("receiver"), null));
				object.setTitle(rs.getString("title"));
				object.setProduct(new Product(rs.getLong("product")));
				object.setUpgrade(rs.getLong("product_upgrade") == 0 ? null : new Product(rs.getLong("product_upgrade")));
				object.setPrice(rs.getInt("price"));
				object.setCount(rs.getLong("count"));
				object.setDuration(rs.getLong("duration"));
				object.setQuantity(rs.getInt("quantity"));
				object.setStatus(OrderStatus.values()[rs.getInt("status")]);
				object.setExchange(new Exchange(rs.getLong("exchange")));
				object.setIdentifier(rs.getString("identifier"));
				object.setTransactions(TransactionListIO.read(new JSONArray(rs.getString("transactions"))));

				// add object
				list.add(object);
			}
			
			return list;
		
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		
		} finally {
			DatabaseManager.closeResources(rs, st, con);			
		}
	}

	@Override
	public long size() throws IOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			con = DatabaseManager.getConnection(database, false);
			
			// count without GROUP BY yields exactly one row, so an empty table gives 0 rather than
			// no row.
			st = con.prepareStatement("SELECT count(id) AS size FROM " + table());
			rs = st.executeQuery();
			rs.next();
			
			return rs.getLong("size");
		
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		
		} finally {
			DatabaseManager.closeResources(rs, st, con);			
		}
	}

	
	
	@Override
	public OrderList list(Account buyer, Account referrer, Account receiver, long start, long limit) throws IOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			con = DatabaseManager.getConnection(database, false);
			
			// Clauses are joined in the fixed order buyer, referrer, receiver: buyer and receiver
			// alone give "WHERE buyer = ? AND receiver = ? ", and all three null give an empty
			// string, so every order is selected.
			String filter = "";
			if (buyer != null) filter = "WHERE buyer = ? ";
			if (referrer != null) {
				if (filter.length() > 0) filter += "AND ";
				else filter = "WHERE ";
				filter += "referrer = ? ";
			}
			if (receiver != null) {
				if (filter.length() > 0) filter += "AND ";
				else filter = "WHERE ";
				filter += "receiver = ? ";
			}
			
			OrderList list = new OrderList();
			
			// The filter ends with a space whenever present, so it sits directly before ORDER BY.
			st = con.prepareStatement("SELECT * FROM " + table() + " " + filter + "ORDER BY id ASC LIMIT ? OFFSET ?");
			// i is the next placeholder index, advanced in the same order the clauses were added:
			// with buyer and receiver set, buyer is 1, receiver 2, limit 3 and offset 4.
			int i = 1;
			if (buyer != null) st.setLong(i++, buyer.getId());
			if (referrer != null) st.setLong(i++, referrer.getId());
			if (receiver != null) st.setLong(i++, receiver.getId());
			st.setLong(i++, limit);
			st.setLong(i++, start);
			rs = st.executeQuery();
			
			// try to get the page
			while (rs.next()) {
				// read object
				Order object = new Order();
				object.setId(rs.getLong("id"));
				object.setBuyer(rs.getLong("buyer") == 0 ? null : new Account(rs.getLong("buyer"), null));
				object.setReferrer(rs.getLong("referrer") == 0 ? null : new Account(rs.getLong("referrer"), null));
				object.setFirstName(rs.getString("first_name"));
				object.setLastName(rs.getString("last_name"));
				object.setAddress1(rs.getString("address1"));
				object.setAddress2(rs.getString("address2"));
				object.setPostal(rs.getString("postal"));
				object.setCity(rs.getString("city"));
				object.setState(rs.getString("state"));
				object.setCountry(rs.getString("country"));
				object.setEmail(rs.getString("email"));
				object.setPhone(rs.getString("phone"));
				object.setOrigin(rs.getString("origin"));
				object.setDateTime(new DateTime(rs.getTimestamp("date_time").getTime()));
				object.setReceiver(rs.getLong("receiver") == 0 ? null : new Account(rs.getLong("receiver"), null));
				object.setTitle(rs.getString("title"));
				object.setProduct(new Product(rs.getLong("product")));
				object.setUpgrade(rs.getLong("product_upgrade") == 0 ? null : new Product(rs.getLong("product_upgrade")));
				object.setPrice(rs.getInt("price"));
				object.setCount(rs.getLong("count"));
				object.setDuration(rs.getLong("duration"));
				object.setQuantity(rs.getInt("quantity"));
				object.setStatus(OrderStatus.values()[rs.getInt("status")]);
				object.setExchange(new Exchange(rs.getLong("exchange")));
				object.setIdentifier(rs.getString("identifier"));
				object.setTransactions(TransactionListIO.read(new JSONArray(rs.getString("transactions"))));

				// add object
				list.add(object);
			}
			
			return list;
		
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		
		} finally {
			DatabaseManager.closeResources(rs, st, con);			
		}
	}

	@Override
	public long size(Account buyer, Account referrer, Account receiver) throws IOException {
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			con = DatabaseManager.getConnection(database, false);

			// Built exactly like the filter in the filtered list, so this count matches the total
			// that its pages span.
			String filter = "";
			if (buyer != null) filter = "WHERE buyer = ? ";
			if (referrer != null) {
				if (filter.length() > 0) filter += "AND ";
				else filter = "WHERE ";
				filter += "referrer = ? ";
			}
			if (receiver != null) {
				if (filter.length() > 0) filter += "AND ";
				else filter = "WHERE ";
				filter += "receiver = ? ";
			}
			
			// With no filter the statement simply ends after the table name and a space, counting
			// every row.
			st = con.prepareStatement("SELECT count(id) AS size FROM " + table() + " " + filter);
			// Binds only the filter values; there is no paging here, so the last index used is at
			// most 3.
			int i = 1;
			if (buyer != null) st.setLong(i++, buyer.getId());
			if (referrer != null) st.setLong(i++, referrer.getId());
			if (receiver != null) st.setLong(i++, receiver.getId());
			
			rs = st.executeQuery();
			rs.next();
			
			return rs.getLong("size");
		
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		
		} finally {
			DatabaseManager.closeResources(rs, st, con);			
		}
	}

}
