package com.elvovex.lib.base.net.http.impl.java;

/**
 * An HTTP cookie, as held by CookieList.
 */
public class Cookie {
}
