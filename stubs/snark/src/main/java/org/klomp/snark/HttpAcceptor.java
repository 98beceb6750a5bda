// Stand-in for Snark's HttpAcceptor: the tracker's HTTP side, answering announces and serving the torrents it tracks.
package org.klomp.snark;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class HttpAcceptor {

	private final Tracker tracker;

	public HttpAcceptor(Tracker tracker) {
		this.tracker = tracker;
	}

	void service(Socket socket, InputStream in) throws IOException {
		try (socket) {
			String[] request = readLine(in).split(" ");
			while (readLine(in).length() > 0) {
			}
			String target = request.length > 1 ? request[1] : "/";
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			String status = "200 OK", type = "text/plain";
			byte[] body;
			MetaInfo meta = path.endsWith(".torrent") ? tracker.getMetaInfo(path.substring(path.lastIndexOf('/') + 1, path.length() - 8)) : null;
			if (path.endsWith("/announce")) {
				body = tracker.announce(q < 0 ? "" : target.substring(q + 1), socket.getInetAddress());
			} else if (meta != null) {
				body = meta.getTorrentData();
				type = "application/x-bittorrent";
			} else {
				status = "404 Not Found";
				body = status.getBytes(StandardCharsets.ISO_8859_1);
			}
			OutputStream out = socket.getOutputStream();
			out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(body);
			out.flush();
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			if (c != '\r') line.append((char) c);
		}
		return line.toString();
	}
}
