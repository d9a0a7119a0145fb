/*
 * Reads one length-prefixed encrypted block, in the layout CryptoOutputStream writes, entirely in
 * the constructor and decrypts it into memory. Every read, skip, mark and reset is then served
 * from that in-memory buffer, and the source stream is not touched again.
 */
package com.elvovex.lib.math.crypto;

import com.elvovex.lib.math.codec.CryptoCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;

/**
 * A crypted stream that is decrypted during read operations.
 * 
 */
public class CryptoInputStream extends InputStream {

  /**
   * Holds the decrypted bytes; close sets it to null, which is how a second close is detected.
   */
  private ByteArrayInputStream temp;

  public CryptoInputStream(InputStream stream, Key key) throws IOException {
    // read the number of bytes as an integer
    int size = (stream.read() << 16);
    size += (stream.read() << 8);
    size += stream.read();
    
    // read the given number of bytes
    byte[] buffer = new byte[size];
    for (int i=0; i<size; i++) {
      // Fills the buffer one byte per call.
      stream.read(buffer, i, 1);
    }
    
    try {
      // decrypt the data stream
      temp = new ByteArrayInputStream(CryptoCodec.decrypt(buffer, key));
    } catch (Exception e) {
      // wrap exception
      throw (IOException) new IOException().initCause(e);
    }
  }

  @Override
  public int available() throws IOException {
    return temp.available();
  }

  @Override
  public void close() throws IOException {
    // check if already closed
    if (temp == null) throw new IOException("Stream already closed.");
    
    // close the stream
    temp.close();
    temp = null;
  }

  @Override
  public synchronized void mark(int readlimit) {
    temp.mark(readlimit);
  }

  @Override
  public boolean markSupported() {
    return temp.markSupported();
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    return temp.read(b, off, len);
  }

  @Override
  public int read(byte[] b) throws IOException {
    return temp.read(b);
  }

  @Override
  public synchronized void reset() throws IOException {
    temp.reset();
  }

  @Override
  public long skip(long n) throws IOException {
    return temp.skip(n);
  }

  @Override
  public int read() throws IOException {
    return temp.read();
  }

}
