/*
 * Stores Contact records as rows of one SQL table in a named database, with the table name
 * defaulting to "t_contact". setup creates the table from an XML definition that sits under the
 * package's resource path, and every other method assumes that table exists. Each operation gets
 * its own connection from DatabaseManager, passing true for writes and false for reads. Each wraps
 * any failure in an IOException that carries the original cause, and releases its result set,
 * statement and connection in finally. The get and list methods all turn a row into a Contact from
 * the same ten column names.
 */
package com.elvovex.lib.role.user.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.role.user.model.Contact;
import com.elvovex.lib.role.user.model.ContactList;
import com.elvovex.lib.role.user.store.ContactDao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ContactSqlDao implements ContactDao {

	/**
	 * Logical database name, handed to DatabaseManager on every call rather than holding an open
	 * connection.
	 */
	private String database;
	/**
	 * Concatenated into each SQL string as text rather than bound as a parameter, so it must be a
	 * valid table name in the database.
	 */
	private String table;

	public ContactSqlDao(String database) {
		this(database, "t_contact");
	}

	public ContactSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}

	/**
	 * Must run before the other methods so the table exists. The definition path is the package
	 * name with dots turned into slashes, for example
	 * com/elvovex/lib/role/user/store/sql/contact.xml.
	 */
	public void setup() throws IOException {
		try {
			// set up database table
			DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.', '/') + "/contact.xml", table);
		} catch (SQLException e) {
			// initCause returns Throwable, hence the cast; the IOException has no message of its
			// own, only the SQLException as cause.
			throw (IOException)new IOException().initCause(e);
		}
	}
	
	/**
	 * Every statement builds its SQL with this table name.
	 */
	public String table() {
		return table;
	}
	
	@Override
	public void create(Contact object) throws IOException {
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			con = DatabaseManager.getConnection(database, true);
			// A positive id means the caller picked the key, so it is inserted as given. An id of
			// zero or below leaves the id column out so the database generates it.
			if (object.getId() > 0) {
				pst = con.prepareStatement("INSERT INTO " + table() + " (id, email, phone, " +
											"first_name, last_name, address1, address2, postal, city, state, country " +
											") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				pst.setLong(1, object.getId());
				pst.setString(2, object.getEmail());
				pst.setString(3, object.getPhone());
				pst.setString(4, object.getFirstName());
				pst.setString(5, object.getLastName());
				pst.setString(6, object.getAddress1());
				pst.setString(7, object.getAddress2());
				pst.setString(8, object.getPostal());
				pst.setString(9, object.getCity());
				pst.setString(10, object.getState());
				pst.setString(11, object.getCountry());
				pst.executeUpdate();
			} else {
				pst = con.prepareStatement("INSERT INTO " + table() + " (email, phone, " +
											"first_name, last_name, address1, address2, postal, city, state, country " + 
											") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
				pst.setString(1, object.getEmail());
				pst.setString(2, object.getPhone());
				pst.setString(3, object.getFirstName());
				pst.setString(4, object.getLastName());
				pst.setString(5, object.getAddress1());
				pst.setString(6, object.getAddress2());
				pst.setString(7, object.getPostal());
				pst.setString(8, object.getCity());
				pst.setString(9, object.getState());
				pst.setString(10, object.getCountry());
				pst.executeUpdate();
				// The generated key is written back into the passed Contact, so after create
				// returns the caller's object holds its new id.
				rs = pst.getGeneratedKeys();
				// If the driver returns no key row, next() is false and getLong throws, which the
				// catch below turns into an IOException.
				rs.next(); // first line
				object.setId(rs.getLong(1));
			}

		} catch (Exception e) {
			// Catching Exception also wraps runtime errors, such as a NullPointerException when
			// the Contact is null.
			throw (IOException)new IOException().initCause(e);
			
		} finally {
			// rs is still null in the explicit-id branch, and that null is passed here as well.
			DatabaseManager.closeResources(rs, pst, con);
		}
	}

	@Override
	public void update(Contact object) throws IOException {
		Connection con = null;
		PreparedStatement pst = null;
		try {
			con = DatabaseManager.getConnection(database, true);
			pst = con.prepareStatement("UPDATE " + table() + " SET email = ?, phone = ?, " + 
										"first_name = ?, last_name = ?, address1 = ?, address2 = ?, postal = ?, " + 
										"city = ?, state = ?, country = ? " + 
										"WHERE id = ?");
			pst.setString(1, object.getEmail());
			pst.setString(2, object.getPhone());
			pst.setString(3, object.getFirstName());
			pst.setString(4, object.getLastName());
			pst.setString(5, object.getAddress1());
			pst.setString(6, object.getAddress2());
			pst.setString(7, object.getPostal());
			pst.setString(8, object.getCity());
			pst.setString(9, object.getState());
			pst.setString(10, object.getCountry());
			pst.setLong(11, object.getId());
			pst.executeUpdate();
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			// null is passed for the result set because an update opens none.
			DatabaseManager.closeResources(null, pst, con);
		}
	}

	@Override
	public void remove(Contact object) throws IOException {
		Connection con = null;
		PreparedStatement pst = null;
		try {
			con = DatabaseManager.getConnection(database, true);
			pst = con.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
			pst.setLong(1, object.getId());
			pst.executeUpdate();
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, pst, con);
		}
	}

	@Override
	public Contact get(long id) throws IOException {
		// get connection
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			con = DatabaseManager.getConnection(database, false);
			pst = con.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			pst.setLong(1, id);
			rs = pst.executeQuery();
			
			// At most one row is read. A missing id gives null rather than an exception.
			if (rs.next()) {
				// found one, build
				Contact role = new Contact();
				// The id comes from the argument instead of the column; both are equal because the
				// WHERE clause matched on it.
				role.setId(id);
				role.setEmail(rs.getString("email"));
				role.setPhone(rs.getString("phone"));
				role.setFirstName(rs.getString("first_name"));
				role.setLastName(rs.getString("last_name"));
				role.setAddress1(rs.getString("address1"));
				role.setAddress2(rs.getString("address2"));
				role.setPostal(rs.getString("postal"));
				role.setCity(rs.getString("city"));
				role.setState(rs.getString("state"));
				role.setCountry(rs.getString("country"));
				return role;
			} else {
				// none found
				return null;
			}
			
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(rs, pst, con);
		}
	}

	@Override
	public Contact get(String email) throws IOException {
		// get connection
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			con = DatabaseManager.getConnection(database, false);
			pst = con.prepareStatement("SELECT * FROM " + table() + " WHERE email = ?");
			pst.setString(1, email);
			rs = pst.executeQuery();
			
			if (rs.next()) {
				// found one, build
				Contact role = new Contact();
				role.setId(rs.getLong("id"));
				role.setEmail(rs.getString("email"));
				role.setPhone(rs.getString("phone"));
				role.setFirstName(rs.getString("first_name"));
				role.setLastName(rs.getString("last_name"));
				role.setAddress1(rs.getString("address1"));
				role.setAddress2(rs.getString("address2"));
				role.setPostal(rs.getString("postal"));
				role.setCity(rs.getString("city"));
				role.setState(rs.getString("state"));
				role.setCountry(rs.getString("country"));
				return role;
			} else {
				// none found
				return null;
			}
			
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(rs, pst, con);
		}
	}
	
	@Override
	public ContactList list(LongList ids) throws IOException {
		// get connection
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			con = DatabaseManager.getConnection(database, false);
			
			// list
			ContactList list = new ContactList();
			
			// check size
			if (ids.size() > 0) {
				// create query
				StringBuilder where = new StringBuilder();
				where.append('?');
				// Builds one placeholder per id, for example "?,?,?" for three ids. An empty list
				// skips the query entirely and returns an empty ContactList.
				for (int i = 1; i < ids.size(); i++) {
					where.append(',').append('?');
				}
			
				// run query with parameter
				pst = con.prepareStatement("SELECT * FROM " + table() + " WHERE id IN (" + where.toString() + ")");
				// add parameters
				for (int i = 0; i < ids.size(); i++) {
					// JDBC parameters are 1-based, so list index i binds to parameter i+1.
					pst.setLong(i+1, ids.get(i));
				}
				// do query
				rs = pst.executeQuery();
				
				// add to list
				while (rs.next()) {
					// create
					Contact role = new Contact();
					// set
					role.setId(rs.getLong("id"));
					role.setEmail(rs.getString("email"));
					role.setPhone(rs.getString("phone"));
					role.setFirstName(rs.getString("first_name"));
					role.setLastName(rs.getString("last_name"));
					role.setAddress1(rs.getString("address1"));
					role.setAddress2(rs.getString("address2"));
					role.setPostal(rs.getString("postal"));
					role.setCity(rs.getString("city"));
					role.setState(rs.getString("state"));
					role.setCountry(rs.getString("country"));
					// append
					list.add(role);
				}
				
			} // else nothing to check for
			
			// Rows come back in the database's order, not the order of ids. Ids without a row are
			// simply absent, and a repeated id still matches its row only once.
			return list;
			
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(rs, pst, con);
		}
	}

	@Override
	public ContactList list(long start, long limit) throws IOException {
		// get connection
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			con = DatabaseManager.getConnection(database, false);
			
			// list
			ContactList list = new ContactList();
			
			// SQL lists LIMIT before OFFSET, so limit binds first and start second. Ordering by id
			// keeps pages stable: start 20 with limit 10 returns the 21st to 30th contacts by id.
			pst = con.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
			pst.setLong(1, limit);
			pst.setLong(2, start);
			rs = pst.executeQuery();
			
			while (rs.next()) {
				Contact role = new Contact();
				role.setId(rs.getLong("id"));
				role.setEmail(rs.getString("email"));
				role.setPhone(rs.getString("phone"));
				role.setFirstName(rs.getString("first_name"));
				role.setLastName(rs.getString("last_name"));
				role.setAddress1(rs.getString("address1"));
				role.setAddress2(rs.getString("address2"));
				role.setPostal(rs.getString("postal"));
				role.setCity(rs.getString("city"));
				role.setState(rs.getString("state"));
				role.setCountry(rs.getString("country"));
				list.add(role);
			}
			
			return list;
			
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(rs, pst, con);
		}
	}

	@Override
	public long size() throws IOException {
		// get connection
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			con = DatabaseManager.getConnection(database, false);
			
			// count(id) returns a single row even for an empty table, giving 0.
			pst = con.prepareStatement("SELECT count(id) AS size FROM " + table());
			rs = pst.executeQuery();
			
			rs.next(); // always one line
			
			// Read by the alias given in the query.
			return rs.getLong("size");
			
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(rs, pst, con);
		}
	}
	
}
