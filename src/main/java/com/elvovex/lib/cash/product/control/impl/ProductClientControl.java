/*
 * Sends each product, article, membership, ownership and serial operation to a remote side,
 * implementing the product control on the calling end. Each method opens its own channel from the
 * injected client. It writes a one-byte operation code (0 through 40, a different one per method),
 * then the logon and its arguments, closes the output, and decodes the reply from the input.
 * Replies take three shapes: a status flag followed by an error message or a result, a bare
 * serialized object, or a bare long or boolean. The client is the only shared state, and each
 * channel is handed to IOUtil.closeResource in a finally block.
 */
package com.elvovex.lib.cash.product.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.cash.product.control.ProductControl;
import com.elvovex.lib.cash.product.control.ProductException;
import com.elvovex.lib.cash.product.model.Article;
import com.elvovex.lib.cash.product.model.ArticleList;
import com.elvovex.lib.cash.product.model.Membership;
import com.elvovex.lib.cash.product.model.MembershipList;
import com.elvovex.lib.cash.product.model.Ownership;
import com.elvovex.lib.cash.product.model.OwnershipList;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.cash.product.model.ProductList;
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

/**
 * Implements the product control as a client talking to the server.
 * 
 */
public class ProductClientControl implements ProductControl {

	/**
	 * Source of connections, assigned only in the constructor. Every method asks it for a new
	 * channel per call, so no connection is held between calls.
	 */
	private IOClient client;

	// constructs a client using the given connection source
	public ProductClientControl(IOClient client) {
		this.client = client;
	}

	/* products - implementation */

	@Override
	public void createProduct(Logon logon, Product product) throws ProductException, IOException {
		// Declared null outside the try so the finally block can refer to it even when
		// client.open() throws before the assignment.
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write output
			Output output = con.getOutput();
			// Operation code 0 selects product creation on the receiving side. Every method here
			// writes a distinct code from 0 to 40, so a new operation needs an unused value, and
			// changing a code must be matched on the receiver.
			output.writeByte((byte)0);
			// Request layout is code, logon, then the product. The stream carries no field names,
			// so the receiving side must read the fields in exactly this order.
			LogonIO.write(output, logon);
			ProductIO.write(output, product);
			// The whole request is written and the output closed before any part of the reply is
			// read.
			output.close();

			// read input
			Input input = con.getInput();
			// Status flag: false means the request was refused, and the next field is the message
			// carried by the ProductException. True means the new id follows.
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
			// The assigned id is written into the caller's product rather than returned. On a
			// refused request the exception is thrown first, so the product's id stays as it was.
			long id = input.readLong();
			product.setId(id); // set the id on object
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	/**
	 * Same request layout as createProduct, using code 1. A successful reply carries nothing after
	 * the status flag, so the product is not modified locally.
	 */
	@Override
	public void updateProduct(Logon logon, Product product) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			output.writeByte((byte)1);
			LogonIO.write(output, logon);
			ProductIO.write(output, product);
			output.close();

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	/**
	 * Code 2 sends the whole product, not only its id. Success or refusal is reported only through
	 * the status flag.
	 */
	@Override
	public void removeProduct(Logon logon, Product product) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			output.writeByte((byte)2);
			LogonIO.write(output, logon);
			ProductIO.write(output, product);
			output.close();

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	/**
	 * Lookup by id with code 3. Unlike the serial lookups, this reply has no status flag, so the
	 * input goes straight to ProductIO.read and its result is returned as is.
	 */
	@Override
	public Product getProduct(Logon logon, long id) throws IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			output.writeByte((byte)3);
			LogonIO.write(output, logon);
			output.writeLong(id);
			output.close();

			// read output
			Input input = con.getInput();
			return ProductIO.read(input);
				
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	/**
	 * Code 4 differs from the id lookup only in writing a string instead of a long. It reads the
	 * same unflagged reply.
	 */
	@Override
	public Product getProduct(Logon logon, String name) throws IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			output.writeByte((byte)4);
			LogonIO.write(output, logon);
			output.writeString(name);
			output.close();

			// read output
			Input input = con.getInput();
			return ProductIO.read(input);
				
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	/**
	 * Code 5. start and limit are sent as two longs after the logon without any check here, and
	 * the reply is decoded directly as a list with no status flag.
	 */
	@Override
	public ProductList getProductList(Logon logon, long start, long limit) throws IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			output.writeByte((byte)5);
			LogonIO.write(output, logon);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();

			// read output
			Input input = con.getInput();
			return ProductListIO.read(input);
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	/**
	 * Code 6. The first long of the reply is the result itself, with no status flag before it,
	 * unlike getSerialSize.
	 */
	@Override
	public long getProductSize(Logon logon) throws IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			output.writeByte((byte)6);
			LogonIO.write(output, logon);
			output.close();;

			// read output
			Input input = con.getInput();
			return input.readLong();
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	
	/* articles - implementation */

	@Override
	public void createArticle(Logon logon, Article article) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 7 follows the createProduct pattern. After a true status flag the new id is
			// read and set on the article, and a refused request leaves the article's id
			// untouched.
			output.writeByte((byte)7);
			LogonIO.write(output, logon);
			ArticleIO.write(output, article);
			output.close();;

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
			long id = input.readLong();
			article.setId(id); // set the id on object
			
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	@Override
	public void updateArticle(Logon logon, Article article) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 8. The reply is status-only, so nothing on the article changes locally after
			// success.
			output.writeByte((byte)8);
			LogonIO.write(output, logon);
			ArticleIO.write(output, article);
			output.close();

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	@Override
	public void removeArticle(Logon logon, Article article) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 9 removes by sending the full article. Only the status flag is read back.
			output.writeByte((byte)9);
			LogonIO.write(output, logon);
			ArticleIO.write(output, article);
			output.close();

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	@Override
	public Article getArticle(Logon logon, long id) throws IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 10. Like the product lookup, the reply has no status flag and is decoded
			// directly as an article.
			output.writeByte((byte)10);
			LogonIO.write(output, logon);
			output.writeLong(id);
			output.close();

			// read output
			Input input = con.getInput();
			return ArticleIO.read(input);
				
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	@Override
	public ArticleList getArticleList(Logon logon, Product product, long start, long limit) throws IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Product-scoped listing with code 11. The product is written between the logon and
			// the paging values, and the receiver can tell this from the unscoped overload only by
			// the code.
			output.writeByte((byte)11);
			LogonIO.write(output, logon);
			ProductIO.write(output, product);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();

			// read output
			Input input = con.getInput();
			return ArticleListIO.read(input);
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	@Override
	public long getArticleSize(Logon logon, Product product) throws IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 12 counts articles within the given product. The reply is a bare long.
			output.writeByte((byte)12);
			LogonIO.write(output, logon);
			ProductIO.write(output, product);
			output.close();

			// read output
			Input input = con.getInput();
			return input.readLong();
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}


	@Override
	public ArticleList getArticleList(Logon logon, long start, long limit) throws IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Unscoped article listing with code 13, with the same layout as getProductList but
			// decoded as an article list.
			output.writeByte((byte)13);
			LogonIO.write(output, logon);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();

			// read output
			Input input = con.getInput();
			return ArticleListIO.read(input);
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	@Override
	public long getArticleSize(Logon logon) throws IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 14 returns the overall article count as a bare long, with no product sent.
			output.writeByte((byte)14);
			LogonIO.write(output, logon);
			output.close();

			// read output
			Input input = con.getInput();
			return input.readLong();
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	
	/* memberships - implementation */

	@Override
	public void createMembership(Logon logon, Membership membership) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 15 follows the same create pattern. On success the new id is set on the
			// membership passed in.
			output.writeByte((byte)15);
			LogonIO.write(output, logon);
			MembershipIO.write(output, membership);
			output.close();;

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
			long id = input.readLong();
			membership.setId(id); // set the id on object
			
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	@Override
	public void updateMembership(Logon logon, Membership membership) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 16 is a status-only update. The membership object is not refreshed from the
			// reply.
			output.writeByte((byte)16);
			LogonIO.write(output, logon);
			MembershipIO.write(output, membership);
			output.close();

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	@Override
	public void removeMembership(Logon logon, Membership membership) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 17 is a status-only removal that sends the full membership.
			output.writeByte((byte)17);
			LogonIO.write(output, logon);
			MembershipIO.write(output, membership);
			output.close();

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	@Override
	public Membership getMembership(Logon logon, long id) throws IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 18. This id lookup has no status flag, so the reply is decoded directly as a
			// membership.
			output.writeByte((byte)18);
			LogonIO.write(output, logon);
			output.writeLong(id);
			output.close();

			// read output
			Input input = con.getInput();
			return MembershipIO.read(input);
				
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	@Override
	public Membership getMembership(Logon logon, Account account, Product product) throws IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 19 looks up by the account and product pair. Both are written in full, account
			// first, and the reader must follow the same order.
			output.writeByte((byte)19);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			ProductIO.write(output, product);
			output.close();

			// read output
			Input input = con.getInput();
			return MembershipIO.read(input);
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	@Override
	public MembershipList getMembershipList(Logon logon, Account account, long start, long limit) throws IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 20 lists memberships of one account. The account precedes the two paging longs,
			// and the reply is an unflagged list.
			output.writeByte((byte)20);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();

			// read output
			Input input = con.getInput();
			return MembershipListIO.read(input);
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	@Override
	public long getMembershipSize(Logon logon, Account account) throws IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 21 counts memberships for the account. The reply is a bare long.
			output.writeByte((byte)21);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.close();

			// read output
			Input input = con.getInput();
			return input.readLong();
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	@Override
	public boolean isMembershipExpired(Logon logon, Membership membership) throws IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 22. The single boolean in the reply is the answer itself, not a status flag,
			// which is why this method declares no ProductException.
			output.writeByte((byte)22);
			LogonIO.write(output, logon);
			MembershipIO.write(output, membership);
			output.close();

			// read output
			Input input = con.getInput();
			return input.readBool();
				
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	
	/* ownerships - implementation */

	@Override
	public void createOwnership(Logon logon, Ownership ownership) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 23 follows the same create pattern. On success the new id is set on the
			// ownership passed in.
			output.writeByte((byte)23);
			LogonIO.write(output, logon);
			OwnershipIO.write(output, ownership);
			output.close();;

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
			long id = input.readLong();
			ownership.setId(id); // set the id on object
			
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	@Override
	public void updateOwnership(Logon logon, Ownership ownership) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 24 is a status-only update that leaves the local ownership unchanged.
			output.writeByte((byte)24);
			LogonIO.write(output, logon);
			OwnershipIO.write(output, ownership);
			output.close();

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	@Override
	public void removeOwnership(Logon logon, Ownership ownership) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 25 is a status-only removal that sends the full ownership.
			output.writeByte((byte)25);
			LogonIO.write(output, logon);
			OwnershipIO.write(output, ownership);
			output.close();

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	@Override
	public Ownership getOwnership(Logon logon, long id) throws IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 26 is an id lookup without a status flag. The reply is decoded directly as an
			// ownership.
			output.writeByte((byte)26);
			LogonIO.write(output, logon);
			output.writeLong(id);
			output.close();

			// read output
			Input input = con.getInput();
			return OwnershipIO.read(input);
				
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	@Override
	public Ownership getOwnership(Logon logon, Account account, Product product) throws IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 27 looks up by account and product, written in that order, matching the
			// membership pair lookup under a different code.
			output.writeByte((byte)27);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			ProductIO.write(output, product);
			output.close();

			// read output
			Input input = con.getInput();
			return OwnershipIO.read(input);
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	@Override
	public OwnershipList getOwnershipList(Logon logon, Account account, long start, long limit) throws IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 28 lists ownerships for one account. The layout is the account followed by
			// start and limit.
			output.writeByte((byte)28);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();

			// read output
			Input input = con.getInput();
			return OwnershipListIO.read(input);
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	@Override
	public long getOwnershipSize(Logon logon, Account account) throws IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 29 counts ownerships for the account. The reply is a bare long.
			output.writeByte((byte)29);
			LogonIO.write(output, logon);
			AccountIO.write(output, account);
			output.close();

			// read output
			Input input = con.getInput();
			return input.readLong();
		
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

	
	/* serials - implementation */

	@Override
	public void addSerial(Logon logon, Serial serial) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 30 follows the same create pattern. On success the new id is set on the serial
			// passed in.
			output.writeByte((byte)30);
			LogonIO.write(output, logon);
			SerialIO.write(output, serial);
			output.close();;

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
			long id = input.readLong();
			serial.setId(id); // set the id on object
			
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}
			

	@Override
	public void addSerialList(Logon logon, SerialList serials) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 31 sends the whole list in one request. A single status flag covers it, so a
			// refusal assigns no ids to any entry.
			output.writeByte((byte)31);
			LogonIO.write(output, logon);
			SerialListIO.write(output, serials);
			output.close();;

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
			
			// set the ids on object
			for (int i=0; i<serials.size(); i++) {
				// set the id on object
				long id = input.readLong();
				// The reply must hold one long per submitted serial, in list order, and the count
				// comes from the local list size. For example, a list of three serials leads to
				// three longs being read and assigned to entries 0, 1 and 2.
				serials.get(i).setId(id); 
			}
			
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}

			
	@Override
	public Serial genSerial(Logon logon, Product product, long count, long duration, Account issuer) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 32. Product, count, duration and issuer are written in that order. After a true
			// status flag the reply is decoded as a complete serial rather than just an id.
			output.writeByte((byte)32);
			LogonIO.write(output, logon);
			ProductIO.write(output, product);
			output.writeLong(count);
			output.writeLong(duration);
			AccountIO.write(output, issuer);
			output.close();

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
			return SerialIO.read(input);
				
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}
	

	@Override
	public SerialList genSerialList(Logon logon, long size, Product product, long count, long duration, Account issuer) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 33. The number of serials to generate is written right after the logon, before
			// the product, so this layout differs from genSerial by that leading long. The result
			// is read as a list.
			output.writeByte((byte)33);
			LogonIO.write(output, logon);
			output.writeLong(size);
			ProductIO.write(output, product);
			output.writeLong(count);
			output.writeLong(duration);
			AccountIO.write(output, issuer);
			output.close();

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
			return SerialListIO.read(input);
				
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}
	

	@Override
	public void updateSerial(Logon logon, Serial serial) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 34 is a status-only update. The serial object is not refreshed from the reply.
			output.writeByte((byte)34);
			LogonIO.write(output, logon);
			SerialIO.write(output, serial);
			output.close();;

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
			
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}
	

	@Override
	public void removeSerial(Logon logon, Serial serial) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 35 is a status-only removal that sends the full serial.
			output.writeByte((byte)35);
			LogonIO.write(output, logon);
			SerialIO.write(output, serial);
			output.close();;

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
			
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}
	

	@Override
	public Serial getSerial(Logon logon, long id) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 36. Unlike the other entity lookups in this class, serial lookups put a status
			// flag before the object, so a refusal becomes a ProductException carrying the
			// received message.
			output.writeByte((byte)36);
			LogonIO.write(output, logon);
			output.writeLong(id);
			output.close();

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
			return SerialIO.read(input);
				
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}
	

	@Override
	public Serial getSerial(Logon logon, String number) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 37 looks up by the serial's number string and uses the same flagged reply as
			// the id lookup.
			output.writeByte((byte)37);
			LogonIO.write(output, logon);
			output.writeString(number);
			output.close();

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
			return SerialIO.read(input);
				
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}
	

	@Override
	public SerialList getSerialList(Logon logon, long start, long limit) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 38 is a paged listing. Unlike the other list calls, it reads a status flag
			// before decoding the list.
			output.writeByte((byte)38);
			LogonIO.write(output, logon);
			output.writeLong(start);
			output.writeLong(limit);
			output.close();

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
			return SerialListIO.read(input);
			
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}
	

	@Override
	public long getSerialSize(Logon logon) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 39 is the only size query that reads a status flag before the long, so a
			// refused request throws instead of returning a value.
			output.writeByte((byte)39);
			LogonIO.write(output, logon);
			output.close();

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
			return input.readLong();
			
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}
	

	@Override
	public void activateSerial(Logon logon, Serial serial) throws ProductException, IOException {
		IOChannel con = null;
		try {
			// open connection
			con = client.open();
			
			// write input
			Output output = con.getOutput();
			// Code 40 is the highest code in use. The reply is status-only, and the local serial
			// object is not updated from it.
			output.writeByte((byte)40);
			LogonIO.write(output, logon);
			SerialIO.write(output, serial);
			output.close();;

			// read output
			Input input = con.getInput();
			if (!input.readBool()) {
				throw new ProductException(input.readString());
			}
			
		} finally {
			// close connection
			IOUtil.closeResource(con);
		}
	}
	
}
