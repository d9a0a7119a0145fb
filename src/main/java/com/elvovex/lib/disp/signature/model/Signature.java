package com.elvovex.lib.disp.signature.model;

/**
 * A signature (a banner image) to render; SignatureRenderer draws the layout's background for it.
 */
public class Signature {

}
