package com.elvovex.lib.comm.chat.store;

import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/** Common monitor related back-end storage procedures. */
public interface ChatMonitorDao {
  
  /** 
   * Creates the storage back-end if it doesn't exist yet. 
   * @throws IOException if there is a problem accessing the back-end storage. 
   */
  public void setup() throws IOException;
  
  /** 
   * Check if the user is currently banned. 
   * @throws IOException if there is a problem accessing the back-end storage. 
   */
  public boolean isBanned(Account account) throws IOException;
  
  /** 
   * Check if the user is still banned and returns the time left in seconds. 
   * @throws IOException if there is a problem accessing the back-end storage. 
   */
  public int getBanned(Account account) throws IOException;
  
  /** 
   * Sets the user to be banned for the specified time. 
   * @throws IOException if there is a problem accessing the back-end storage. 
   */
  public void setBanned(Account account, int time) throws IOException;
  
}
