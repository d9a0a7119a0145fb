/*
 * Declares lookups of a Signature, either by numeric id or by text, each allowed to fail with
 * IOException.
 */
package com.elvovex.lib.disp.signature.control;

import com.elvovex.lib.disp.signature.model.Signature;

import java.io.IOException;

public class SignatureLogic {

  public Signature getSignature(long id) throws IOException {
    throw new RuntimeException("not implemented.");
  }
  
  public Signature getSignature(String text) throws IOException {
    throw new RuntimeException("not implemented.");
  }
  
}
