// Stand-in for Snark's MetaInfo: a torrent's metadata, parsed and encoded by ttorrent.
package org.klomp.snark;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.klomp.snark.bencode.BDecoder;

import com.turn.ttorrent.bcodec.BEValue;
import com.turn.ttorrent.bcodec.BEncoder;
import com.turn.ttorrent.common.Torrent;

public class MetaInfo {

	final Torrent torrent;

	MetaInfo(byte[] data) throws IOException {
		try {
			torrent = new Torrent(data, false);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	public MetaInfo(BDecoder decoder) throws IOException {
		this(decoder.readAll());
	}

	public String getName() {
		return torrent.getName();
	}

	public String getHexInfoHash() {
		return torrent.getHexInfoHash();
	}

	public byte[] getTorrentData() {
		return torrent.getEncoded();
	}

	/** A copy announcing to the given URL; the info part, so the hash, stays the same. */
	public MetaInfo reannounce(String announce) throws IOException {
		Map<String, BEValue> map = new HashMap<>(com.turn.ttorrent.bcodec.BDecoder.bdecode(ByteBuffer.wrap(getTorrentData())).getMap());
		map.remove("announce-list");
		map.put("announce", new BEValue(announce));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BEncoder.bencode(map, out);
		return new MetaInfo(out.toByteArray());
	}
}
