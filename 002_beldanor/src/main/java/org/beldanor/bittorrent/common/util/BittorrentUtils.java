package org.beldanor.bittorrent.common.util;

import java.security.SecureRandom;

/**
 * Helpers shared by the tracker and the client.
 */
public class BittorrentUtils {

	private static final SecureRandom random = new SecureRandom();

	/**
	 * A new 20-byte peer id: a fixed client prefix followed by random bytes.
	 */
	public static byte[] generateNewSnarkPeerID() {
		byte[] id = new byte[20];
		random.nextBytes(id);
		byte[] prefix = "-BN0100-".getBytes();
		// The 8 prefix bytes overwrite the start of the random id, leaving 12 random bytes.
		System.arraycopy(prefix, 0, id, 0, prefix.length);
		return id;
	}
}
