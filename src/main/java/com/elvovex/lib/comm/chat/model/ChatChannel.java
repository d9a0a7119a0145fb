/*
 * Chat channel whose identity is its name alone: equals, hashCode, compareTo and toString all use
 * the name, so equally named channels match as map keys.
 */
package com.elvovex.lib.comm.chat.model;

/** Model for a chat channel. */
public class ChatChannel implements Comparable {

  private String name;
  
  /** Creates a new chat channel object. */
  public ChatChannel() {
    this(null);
  }

  /** Creates a new chat channel object. */
  public ChatChannel(String name) {
    this.name = name;
  }
  
  public String getName() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  public boolean equals(Object object) {
    if (object != null) {
      if (object instanceof ChatChannel) {
        // A null name here throws NullPointerException, as for channels built by the no-argument
        // constructor.
        return (this.name.equals(((ChatChannel)object).name));
      } else {
        return false; 
      }
    } else {
      return false;
    }
  }
  
  public int hashCode() {
    return this.name.hashCode();
  }
  
  public int compareTo(Object object) {
    return this.name.compareTo(((ChatChannel)object).name);
  }
  
  public String toString() {
    return name;
  }
  
}
