// Stand-in for Snark's PeerID: a peer's id and the address its peers reach it on.
package org.klomp.snark;

import java.net.InetAddress;

import com.turn.ttorrent.common.Torrent;

public class PeerID {

	final byte[] id;
	final InetAddress address;
	final int port;

	public PeerID(byte[] id, InetAddress address, int port) {
		this.id = id;
		this.address = address;
		this.port = port;
	}

	String key() {
		return Torrent.byteArrayToHexString(id);
	}
}
