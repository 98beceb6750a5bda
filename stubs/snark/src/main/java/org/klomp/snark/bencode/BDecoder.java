// Stand-in for Snark's bencode decoder: reads the bencoded torrent that MetaInfo parses.
package org.klomp.snark.bencode;

import java.io.IOException;
import java.io.InputStream;

public class BDecoder {

	private final InputStream in;

	public BDecoder(InputStream in) {
		this.in = in;
	}

	/**
	 * Returns raw bytes undecoded, while Snark's BDecoder parses bencode into values.
	 */
	public byte[] readAll() throws IOException {
		return in.readAllBytes();
	}
}
