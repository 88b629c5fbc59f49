package org.drabetec.messenger;

import org.drabetec.tgnet.TLRPC;

/**
 * Stand-in for the messenger core's account holder: the signed-in user. Sign-in is not rebuilt; a run sets the user.
 */
public class UserConfig {
	private static TLRPC.User currentUser;

	public static TLRPC.User getCurrentUser() {
		return currentUser;
	}

	public static void setCurrentUser(TLRPC.User user) {
		currentUser = user;
	}
}
