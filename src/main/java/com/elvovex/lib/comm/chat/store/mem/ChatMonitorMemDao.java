package com.elvovex.lib.comm.chat.store.mem;

import com.elvovex.lib.comm.chat.store.ChatMonitorDao;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Handles the storage of chat monitor in the mem. */
public class ChatMonitorMemDao implements ChatMonitorDao {

  /** List of banned accounts. */
  private Map<Account, Long> accounts = new HashMap<Account, Long>();
  
  /** Creates a new chat monitor data access component. */
  public ChatMonitorMemDao() {
  }

  public void setup() throws IOException {
    // nothing to do here...
  }
  
  public boolean isBanned(Account account) throws IOException {
    return getBanned(account) > 0;
  }

  public int getBanned(Account account) throws IOException {
    synchronized (accounts) {
      Long banExpiration = accounts.get(account); 
      if (banExpiration == null) {
        // no such guy
        return 0;        
      } else {
        // do we still have some time left? time in seconds...
        int timeLeft = (int)((banExpiration - System.currentTimeMillis()) / 1000);
        if (timeLeft > 0) {
          return timeLeft;
        } else {
          // expired, remove the entry (idempotent for multiple invocations...)
          accounts.remove(account);
          return 0;
        }
      }
    }
  }

  public void setBanned(Account account, int duration) throws IOException {
    // time in seconds...
    long banExpiration = System.currentTimeMillis() + (duration * 1000L);
    synchronized (accounts) {      
      accounts.put(account, banExpiration);
    }
  }
  
}
