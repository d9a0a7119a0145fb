/*
 * Holds the product number and RSA public key that a license code must match, and uses them to
 * decide expiration. `getParam` and `setParam` carry both values as one "product;Base64 key"
 * string. A license is verified only when `setLicenseCode` is called, so the decoder must be set
 * first, either through `setParam`, the constructor or `setLicenseDecoder`. Changing the decoder
 * later does not re-check a code that was already stored.
 */
package com.elvovex.lib.cash.grantor.model.code;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.grantor.model.CodeGrantor;
import com.elvovex.lib.cash.order.control.LicenseManager;
import com.elvovex.lib.cash.order.model.License;
import com.elvovex.lib.math.crypto.KeyManager;
import com.elvovex.lib.math.codec.Base64Codec;

import java.security.PublicKey;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Used as a special code grantor for licensing.
 */
public class LicenseCodeGrantor extends CodeGrantor {

	public static final String NAME = "License";

	/**
	 * Shared logger name, which setParam uses to report a parameter string it cannot parse.
	 */
	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	private PublicKey licenseDecoder;
	private long product;
	
	private String licenseCode;
	private License license = null;

	/**
	 * Constructor for license grantor (using given license decoder).
	 */
	public LicenseCodeGrantor(PublicKey decoder) {
		this.licenseDecoder = decoder;
	}
	
	/**
	 * Constructor for empty license grantor.
	 */
	public LicenseCodeGrantor() {
		this(null);
	}

	@Override
	public String getParam() {
		// Writes the pair in the form setParam splits on, for example product 42 gives "42;"
		// followed by the Base64 text of the encoded key.
		return (licenseDecoder == null ? null : "" + product + ";" + Base64Codec.encode(licenseDecoder.getEncoded()));
	}

	@Override
	public void setParam(String s) {
		try {
			// fill the info from the param
			String[] parts = s.split(";");
			// If s is null or has no ';' part, the exception is caught below, so no exception ever
			// leaves setParam.
			this.product = Long.parseLong(parts[0]);
			this.licenseDecoder = KeyManager.createPublicKey("RSA", Base64Codec.decode(parts[1]));
		} catch (Exception e) {
			// Only the product is reset; licenseDecoder keeps whatever value it had before the
			// failed parse.
			this.product = 0;
			logger.log(Level.WARNING, "Error setting a license decoder.", e);
		}
	}
	
	public PublicKey getLicenseDecoder() {
		return licenseDecoder;
	}

	public void setLicenseDecoder(PublicKey licenseDecoder) {
		this.licenseDecoder = licenseDecoder;
	}

	public long getProduct() {
		return product;
	}

	public void setProduct(long product) {
		this.product = product;
	}

	@Override
	public String getLicenseCode() {
		return licenseCode;
	}

	@Override
	public void setLicenseCode(String licenseCode) {
		this.licenseCode = licenseCode;
		try {
			// Any verification failure, including a null code, leaves license null rather than
			// throwing, so getExpiration then reports MIN_DATE_TIME.
			this.license = LicenseManager.verify(licenseCode, licenseDecoder);
		} catch (Exception e) {
			license = null;
		}
	}

	public License getLicense() {
		return license;
	}

	public void setLicense(License license) {
		this.license = license;
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public DateTime getExpiration() {
		if (license != null) {
			// A correctly signed license for a different product number counts the same as no
			// license.
			if (license.getProduct() == product) {
				return null;
			}
		}
		return DateTime.MIN_DATE_TIME;
	}

}
