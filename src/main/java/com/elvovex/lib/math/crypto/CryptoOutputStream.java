/*
 * Collects everything written into memory and sends nothing until close. close encrypts the whole
 * buffer as one block and writes a 3-byte big-endian length followed by the ciphertext, the layout
 * that CryptoInputStream reads. close also flushes and closes the wrapped stream, so each instance
 * is used once.
 */
package com.elvovex.lib.math.crypto;

import com.elvovex.lib.math.codec.CryptoCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Key;

/**
 * A crypted stream that is encrypted during write operations.
 * 
 */
public class CryptoOutputStream extends OutputStream {

  private ByteArrayOutputStream temp = new ByteArrayOutputStream();
  private OutputStream outputStream;
  private Key key;
  
  public CryptoOutputStream(OutputStream stream, Key key) {
    this.outputStream=stream;
    this.key=key;
  }

  @Override
  public void flush() throws IOException {
    // Flushes only the in-memory buffer; no data reaches the wrapped stream before close.
    if (temp == null) throw new IOException("Stream already closed.");
    temp.flush();
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    temp.write(b, off, len);
  }

  @Override
  public void write(byte[] b) throws IOException {
    temp.write(b);
  }

  @Override
  public void write(int b) throws IOException {
    temp.write(b);
  }

  @Override
  public void close() throws IOException {
    // check if already closed
    if (temp == null) throw new IOException("Stream already closed.");
    
    // write to the stream bytes as one block
    temp.close();
    
    try {
      // encrypt what we have collected
      byte[] data = temp.toByteArray();
      byte[] encryptedData = CryptoCodec.encrypt(data, key);

      // write the number of bytes as 3-byte integer
      int size = encryptedData.length;
      // Writes the length big-endian; for example, 258 is written as 0, 1, 2.
      outputStream.write((size >> 16)&255);
      outputStream.write((size >> 8)&255);
      outputStream.write(size&255);
      
      // write the data
      outputStream.write(encryptedData);
    } catch (Exception e) {
      // map exception
      throw new IOException(e.getMessage());
    }  
    
    // clean up...
    outputStream.flush();
    outputStream.close();
    outputStream=null;
    // A null buffer marks the stream as closed for both flush and close.
    temp=null;
  }

}
