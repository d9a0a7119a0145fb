/*
 * Wraps another ResourceBundle and rewrites each string value it returns into a leetspeak form.
 * Keys, the locale and non-string values come from the wrapped bundle unchanged.
 * ResourceBundle.getString and getObject reach handleGetObject, which fetches the value from the
 * wrapped bundle and passes strings through text2l33t.
 */
package com.elvovex.lib.text.bundle;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

public class L33tBundle extends ResourceBundle {

  private ResourceBundle bundle;

  public L33tBundle(ResourceBundle bundle) {
    this.bundle = bundle;
  }

  /**
   * Maps each letter, ignoring case, to a fixed replacement of one to three characters and copies
   * every other character as it is. For example, "Game 2" becomes "6@^^3 2", so the output can be
   * longer than the input.
   */
  public String text2l33t(String text) {
    StringBuilder leet = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == 'a'  ||  c == 'A') {
        leet.append("@");
      } else if (c == 'b'  ||  c == 'B') {
        leet.append("8");
      } else if (c == 'c'  ||  c == 'C') {
        leet.append("[");
      } else if (c == 'd'  ||  c == 'D') {
        leet.append("[)");
      } else if (c == 'e'  ||  c == 'E') {
        leet.append("3");
      } else if (c == 'f'  ||  c == 'F') {
        leet.append("|=");
      } else if (c == 'g'  ||  c == 'G') {
        leet.append("6");
      } else if (c == 'h'  ||  c == 'H') {
        leet.append("#");
      } else if (c == 'i'  ||  c == 'I') {
        leet.append("!");
      } else if (c == 'j'  ||  c == 'J') {
        leet.append(";");
      } else if (c == 'k'  ||  c == 'K') {
        leet.append("|<");
      } else if (c == 'l'  ||  c == 'L') {
        leet.append("1");
      } else if (c == 'm'  ||  c == 'M') {
        leet.append("^^");
      } else if (c == 'n'  ||  c == 'N') {
        // N, P, V and W map to the uppercase letter, so lowercase input comes back in upper case.
        leet.append("N");
      } else if (c == 'o'  ||  c == 'O') {
        leet.append("0");
      } else if (c == 'p'  ||  c == 'P') {
        leet.append("P");
      } else if (c == 'q'  ||  c == 'Q') {
        leet.append("9");
      } else if (c == 'r'  ||  c == 'R') {
        leet.append("|2");
      } else if (c == 's'  ||  c == 'S') {
        leet.append("5");
      } else if (c == 't'  ||  c == 'T') {
        leet.append("7");
      } else if (c == 'u'  ||  c == 'U') {
        leet.append("|_|");
      } else if (c == 'v'  ||  c == 'V') {
        leet.append("V");
      } else if (c == 'w'  ||  c == 'W') {
        leet.append("W");
      } else if (c == 'x'  ||  c == 'X') {
        leet.append("><");
      } else if (c == 'y'  ||  c == 'Y') {
        leet.append("%");
      } else if (c == 'z'  ||  c == 'Z') {
        leet.append("2");
      } else {
        leet.append(c);
      }
    }
    return leet.toString();
  }

  @Override
  public Enumeration<String> getKeys() {
    return bundle.getKeys();
  }

  @Override
  public Locale getLocale() {
    return bundle.getLocale();
  }

  @Override
  protected Object handleGetObject(String key) {
    // A key missing from the wrapped bundle makes getObject throw MissingResourceException here.
    Object object = bundle.getObject(key);
    if (object instanceof String) {
      return text2l33t((String)object);
    } else {
      return object;
    }
  }

}
