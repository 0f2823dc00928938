/*
 * Serializable chat message record holding display fields and three send-state codes. Equality and
 * hashing both use identity only, so two items with the same identity count as the same message.
 */
package com.weldabex.data;

import java.io.Serializable;

public class MessageItem implements Serializable{
	public String name;
	public int roomType;
	public String packageName;
	public String downloadUrl;
	public String descr;
	public int type;
	public String version;
	
	public static final int STATE_SENDING = 0; 
	public static final int STATE_SENT = 1; 
	public static final int STATE_FAILED = 2; 
	
    public String sender = "";
    public String receiver = "";
    public String text;
    public String time;
    public String error = null;
    public String avatar = "";
    /**
     * equals calls identity.equals, so identity must be non-null on the item being asked; hashCode
     * maps a null identity to 0.
     */
    public String identity = "";
    public String extra = "";
    public int sequence;
    public int viewType;
    
    @Override
    public boolean equals(Object o) {
        if (o instanceof MessageItem) {
            MessageItem t = (MessageItem) o; 
            return identity.equals(t.identity);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return identity != null ? identity.hashCode() : 0;
    }
}
