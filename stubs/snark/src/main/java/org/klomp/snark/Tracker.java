// Stand-in for Snark's Tracker: the torrents it tracks and their peers, answering announces in bencode.
package org.klomp.snark;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.turn.ttorrent.bcodec.BEValue;
import com.turn.ttorrent.bcodec.BEncoder;
import com.turn.ttorrent.common.Torrent;

public class Tracker {

	/** Seconds between a peer's announces. */
	static final int INTERVAL = 10;

	private final Set metainfos;
	private final Map<String, Map<String, PeerID>> peers = new HashMap<>();

	public Tracker(Set metainfos) {
		this.metainfos = metainfos;
	}

	public synchronized MetaInfo getMetaInfo(String hexHash) {
		for (Object meta : metainfos) {
			if (((MetaInfo) meta).getHexInfoHash().equalsIgnoreCase(hexHash)) return (MetaInfo) meta;
		}
		return null;
	}

	public synchronized void addMetaInfo(MetaInfo meta) {
		metainfos.add(meta);
	}

	public synchronized void addPeer(String hexHash, PeerID peer) {
		peers.computeIfAbsent(hexHash.toUpperCase(), k -> new LinkedHashMap<>()).put(peer.key(), peer);
	}

	/** Records the announcing peer at the address it called from and answers the torrent's other peers (compact form). */
	synchronized byte[] announce(String query, InetAddress from) throws IOException {
		Map<String, String> params = new HashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
		}
		Map<String, BEValue> reply = new HashMap<>();
		String hash = params.get("info_hash"), id = params.get("peer_id"), port = params.get("port");
		String hex = hash == null ? "" : Torrent.byteArrayToHexString(hash.getBytes(StandardCharsets.ISO_8859_1));
		if (getMetaInfo(hex) == null || id == null || port == null) {
			reply.put("failure reason", new BEValue("unknown torrent or bad announce"));
		} else {
			PeerID me = new PeerID(id.getBytes(StandardCharsets.ISO_8859_1), from, Integer.parseInt(port));
			Map<String, PeerID> list = peers.computeIfAbsent(hex.toUpperCase(), k -> new LinkedHashMap<>());
			if ("stopped".equals(params.get("event"))) list.remove(me.key());
			else list.put(me.key(), me);
			ByteArrayOutputStream compact = new ByteArrayOutputStream();
			for (PeerID peer : list.values()) {
				if (peer != me && peer.address.getAddress().length == 4) {
					compact.write(peer.address.getAddress());
					compact.write(peer.port >> 8);
					compact.write(peer.port);
				}
			}
			reply.put("interval", new BEValue(INTERVAL));
			reply.put("peers", new BEValue(compact.toByteArray()));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BEncoder.bencode(reply, out);
		return out.toByteArray();
	}
}
