/*
 * Serves product queries over HTTP. handle takes the command from the last path segment of the
 * request URI and parses the body as one JSON object. It calls the matching read method on the
 * wrapped ProductControl and writes the answer as a JSON object whose only key is result. Model
 * objects cross the wire through the LogonIO, AccountIO, ProductIO and list IO helpers. Only
 * lookups, lists and counts are routed; failures are logged and the streams closed, and no error
 * body is sent.
 */
package com.elvovex.lib.cash.product.control.impl;

import com.elvovex.lib.base.json.JSONObject;
import com.elvovex.lib.base.json.JSONTokener;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.base.net.http.HttpException;
import com.elvovex.lib.base.net.http.HttpRequest;
import com.elvovex.lib.base.net.http.HttpResponse;
import com.elvovex.lib.base.net.http.HttpService;
import com.elvovex.lib.cash.product.control.ProductControl;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.cash.product.transfer.ArticleListIO;
import com.elvovex.lib.cash.product.transfer.MembershipIO;
import com.elvovex.lib.cash.product.transfer.MembershipListIO;
import com.elvovex.lib.cash.product.transfer.OwnershipIO;
import com.elvovex.lib.cash.product.transfer.OwnershipListIO;
import com.elvovex.lib.cash.product.transfer.ProductIO;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

// a connector from the http client to the product control 
public class ProductConnectControl implements HttpService {
	/**
	 * Shared by all instances; failures in handle are logged here at WARNING with the exception
	 * attached.
	 */
	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	/**
	 * Receives every dispatched call; handle passes the decoded logon and parameters through and
	 * serializes whatever it returns.
	 */
	private ProductControl control;
	
	/**
	 * Returned unchanged by context(); nothing else in this class reads it.
	 */
	private String context;
	
	public ProductConnectControl(ProductControl control, String context) {
		this.control = control;
		this.context = context;
	}
	
	@Override
	public void handle(HttpRequest request, HttpResponse response) throws HttpException {
		try {
			String uri = request.getRequestURI();
			// Everything after the last slash is the command, so /x/product/getArticleList gives
			// getArticleList; with no slash, lastIndexOf gives -1 and the whole URI becomes the
			// command.
			String command = uri.substring(uri.lastIndexOf("/") + 1);

			// The body is parsed for every request before the command is checked; if parsing
			// throws, control jumps to the catch block before any output exists.
			Reader reader = new BufferedReader(new InputStreamReader(request.getInputStream(), "UTF8"));
			JSONObject input = new JSONObject(new JSONTokener(reader));
			reader.close();
			
			// The writer is buffered, so nothing reaches the client until the close at the end of
			// the try block flushes it.
			Writer writer = new BufferedWriter(new OutputStreamWriter(response.getOutputStream(), "UTF8"));
			JSONWriter output = new JSONWriter(writer);
			
			if (command.equals("getProduct")) {
				Logon logon = LogonIO.read(input.getJSONObject("logon"));
				long id = input.getLong("id");
				
				// Every branch writes the same envelope, {"result": value}, so clients read the
				// answer under one key whatever the command.
				output.object();
				output.key("result");
				ProductIO.write(output, control.getProduct(logon, id));
				output.endObject();
				
			} else if (command.equals("getProductForName")) {
				Logon logon = LogonIO.read(input.getJSONObject("logon"));
				String name = input.getString("name");
				
				output.object();
				output.key("result");
				ProductIO.write(output, control.getProduct(logon, name));
				output.endObject();
				
			} else if (command.equals("getArticleList")) {
				Logon logon = LogonIO.read(input.getJSONObject("logon"));
				Product product = ProductIO.read(input.getJSONObject("product"));
				long start = input.getLong("start");
				long limit = input.getLong("limit");
				
				output.object();
				output.key("result");
				// A product that ProductIO decodes as null selects the overload without a product,
				// so this one command serves both the per-product and the unfiltered listing.
				if (product != null) {
					ArticleListIO.write(output, control.getArticleList(logon, product, start, limit));
				} else {
					ArticleListIO.write(output, control.getArticleList(logon, start, limit));
				}
				output.endObject();
					
			} else if (command.equals("getArticleSize")) {
				Logon logon = LogonIO.read(input.getJSONObject("logon"));
				Product product = ProductIO.read(input.getJSONObject("product"));
				
				output.object();
				output.key("result");
				// Same rule as getArticleList: a null product selects the count without a product.
				if (product != null) {
					output.value(control.getArticleSize(logon, product));
				} else {
					output.value(control.getArticleSize(logon));
				}
				output.endObject();
					
			} else if (command.equals("getMembership")) {
				Logon logon = LogonIO.read(input.getJSONObject("logon"));
				Account account = AccountIO.read(input.getJSONObject("account"));
				Product product = ProductIO.read(input.getJSONObject("product"));
					
				output.object();
				output.key("result");
				MembershipIO.write(output, control.getMembership(logon, account, product));
				output.endObject();
					
			} else if (command.equals("getMembershipList")) {
				Logon logon = LogonIO.read(input.getJSONObject("logon"));
				Account account = AccountIO.read(input.getJSONObject("account"));
				// start and limit go to the control unchecked, so paging rules are the control's.
				long start = input.getLong("start");
				long limit = input.getLong("limit");
				
				output.object();
				output.key("result");
				MembershipListIO.write(output, control.getMembershipList(logon, account, start, limit));
				output.endObject();
					
			} else if (command.equals("getMembershipSize")) {
				Logon logon = LogonIO.read(input.getJSONObject("logon"));
				Account account = AccountIO.read(input.getJSONObject("account"));
				
				output.object();
				output.key("result");
				output.value(control.getMembershipSize(logon, account));
				output.endObject();
					
			} else if (command.equals("getOwnership")) {
				Logon logon = LogonIO.read(input.getJSONObject("logon"));
				Account account = AccountIO.read(input.getJSONObject("account"));
				Product product = ProductIO.read(input.getJSONObject("product"));
	
				output.object();
				output.key("result");
				OwnershipIO.write(output, control.getOwnership(logon, account, product));
				output.endObject();
					
			} else if (command.equals("getOwnershipList")) {
				Logon logon = LogonIO.read(input.getJSONObject("logon"));
				Account account = AccountIO.read(input.getJSONObject("account"));
				long start = input.getLong("start");
				long limit = input.getLong("limit");
				
				output.object();
				output.key("result");
				OwnershipListIO.write(output, control.getOwnershipList(logon, account, start, limit));
				output.endObject();
					
			} else if (command.equals("getOwnershipSize")) {
				Logon logon = LogonIO.read(input.getJSONObject("logon"));
				Account account = AccountIO.read(input.getJSONObject("account"));
			
				output.object();
				output.key("result");
				output.value(control.getOwnershipSize(logon, account));
				output.endObject();
					
			}
			
			// Closing flushes the buffered JSON; a command matched by no branch reaches here with
			// nothing written, so the client gets an empty body.
			writer.close();
			
		} catch (Exception e) {
			// keep log trace of this
			logger.log(Level.WARNING, "Processing problem.", e);
			
			// try to free up any resources
			try { 
				// The exception is not rethrown, so handle returns normally; closing the raw
				// streams releases them, and JSON still in the writer's buffer is dropped.
				request.getInputStream().close();
			} catch (Exception e2) {}
			try {
				response.getOutputStream().close();
			} catch (Exception e2) {}
		}
	}

	@Override
	public String context() {
		return context;
	}

	@Override
	public String contentType() {
		// Reported for every command, including the empty reply to an unknown one.
		return "text/html; charset=utf-8";
	}
	
}
