// Stand-in for Snark's ConnectionAcceptor: accepts on a server socket, tracker requests to the HttpAcceptor, peers to the PeerAcceptor.
package org.klomp.snark;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class ConnectionAcceptor implements Runnable {

	private final ServerSocket serverSocket;
	private final HttpAcceptor httpacceptor;
	private final PeerAcceptor peeracceptor;
	private volatile boolean stop;

	public ConnectionAcceptor(ServerSocket serverSocket, HttpAcceptor httpacceptor, PeerAcceptor peeracceptor) {
		this.serverSocket = serverSocket;
		this.httpacceptor = httpacceptor;
		this.peeracceptor = peeracceptor;
	}

	public void start() {
		new Thread(this, "ConnectionAcceptor-" + getPort()).start();
	}

	/** Stops accepting; the socket's owner closes it. */
	public void halt() {
		stop = true;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void run() {
		while (!stop) {
			try {
				Socket socket = serverSocket.accept();
				new Thread(() -> handle(socket)).start();
			} catch (IOException e) {
				if (stop || serverSocket.isClosed()) return;
			}
		}
	}

	/** A peer handshake starts with byte 19 (the length of "BitTorrent protocol"), an HTTP request with a letter. */
	private void handle(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			in.mark(1);
			int first = in.read();
			in.reset();
			if (first == 19 && peeracceptor != null) peeracceptor.connection(socket, in);
			else if (first != 19 && first != -1 && httpacceptor != null) httpacceptor.service(socket, in);
			else socket.close();
		} catch (IOException e) {
			try {
				socket.close();
			} catch (IOException ex) {
			}
		}
	}
}
