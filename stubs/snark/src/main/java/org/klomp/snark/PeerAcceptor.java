// Stand-in for Snark's PeerAcceptor: hands a peer connection to the coordinator's ttorrent client.
package org.klomp.snark;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class PeerAcceptor {

	private final PeerCoordinator coordinator;

	public PeerAcceptor(PeerCoordinator coordinator) {
		this.coordinator = coordinator;
	}

	/** Relays the connection, handshake included, to the port the ttorrent client listens on. */
	void connection(Socket peer, InputStream in) throws IOException {
		Socket local = new Socket(InetAddress.getLoopbackAddress(), coordinator.client.getPeerSpec().getPort());
		pipe(in, local.getOutputStream(), peer, local);
		pipe(local.getInputStream(), peer.getOutputStream(), peer, local);
	}

	private static void pipe(InputStream in, OutputStream out, Socket a, Socket b) {
		new Thread(() -> {
			try {
				in.transferTo(out);
			} catch (IOException e) {
			} finally {
				try {
					a.close();
					b.close();
				} catch (IOException e) {
				}
			}
		}).start();
	}
}
