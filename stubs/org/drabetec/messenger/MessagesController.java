package org.drabetec.messenger;

import java.util.HashMap;

import org.drabetec.tgnet.TLRPC;

/**
 * Stand-in for the messenger core's cache of chat-server users. The chat server is not rebuilt; a run puts the users.
 */
public class MessagesController {
	private static final MessagesController instance = new MessagesController();
	private final HashMap<Integer, TLRPC.User> users = new HashMap<Integer, TLRPC.User>();

	public static MessagesController getInstance() {
		return instance;
	}

	public TLRPC.User getUser(Integer id) {
		return users.get(id);
	}

	public void putUser(TLRPC.User user) {
		users.put(user.id, user);
	}
}
