package org.drabetec.tgnet;

/**
 * Stand-in for the messenger core's chat-server types: only the user, with the fields this module reads.
 */
public class TLRPC {
	public static class User {
		public int id;
		public String phone;
	}
}
