package com.elvovex.lib.cash.order.control;

import com.elvovex.lib.cash.order.model.License;
import com.elvovex.lib.math.crypto.IdentityManager;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The license keymaster.
 */
public class LicenseManager {

	// divider between the license fields
	private static final char DIVIDER = '|';
	
	private LicenseManager() {
		// static class
	}
	
	/**
	 * Creates a public license code using a private key.
	 */
	public static String create(License license, PrivateKey encoder) 
			throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
		
		// Fields are joined as hex product, order and issuer, then the name, e.g. product 255,
		// order 16, issuer 1, name "Bob" give "ff|10|1|Bob".
		String text = Long.toHexString(license.getProduct()) 
				+ DIVIDER + Long.toHexString(license.getOrder()) 
				+ DIVIDER + Long.toHexString(license.getIssuer()) 
				+ DIVIDER + license.getName();
		
		// limit the text to 53 characters
		if (text.length() > 53) {
			text = text.substring(0, 53);
		}

		// finally, generate the encrypted identifier code
		String code = IdentityManager.create(text, encoder);
		
		// format the code in chunks
		StringBuilder builder = new StringBuilder();
		builder.append("----------------------------------------------------------------\r\n");		
		for (int i = 0; i < code.length(); i++) {
			builder.append(code.charAt(i));
			
			// after 64 characters add a new line
			if (((i % 64) == 63) || (i == code.length() - 1)) {
				builder.append("\r\n");
			}
		}
		builder.append("----------------------------------------------------------------\r\n");

		// return the formatted code
		return builder.toString();
	}

	/**
	 * Verifies a public license code using a public key.
	 */
	public static License verify(String code, PublicKey decoder) 
			throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {

		// clean up code before verifying
		code = code.replace("-", "");
		code = code.replace("\r\n", "");
		code = code.replace("\n", "");
		code = code.replace("\t", "");
		code = code.replace(" ", "");
		
		// validate the transaction code
		String text = IdentityManager.verify(code, decoder);
		
		// fill the values
		License license = new License();
		// Fields are parsed in the order create writes them; the name is the remainder and may
		// itself contain the divider. A missing divider makes indexOf return -1 and substring
		// throw.
		license.setProduct(Long.parseLong(text.substring(0, text.indexOf(DIVIDER)), 16));
		text = text.substring(text.indexOf(DIVIDER) + 1);
		license.setOrder(Long.parseLong(text.substring(0, text.indexOf(DIVIDER)), 16));
		text = text.substring(text.indexOf(DIVIDER) + 1);
		license.setIssuer(Long.parseLong(text.substring(0, text.indexOf(DIVIDER)), 16));
		text = text.substring(text.indexOf(DIVIDER) + 1);
		license.setName(text);
		
		return license;
	}

}
