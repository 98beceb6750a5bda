// Stand-in for Snark's Storage: a torrent's files on disk, made, checked and written by ttorrent.
package org.klomp.snark;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import com.turn.ttorrent.client.SharedTorrent;
import com.turn.ttorrent.common.Torrent;

public class Storage {

	final StorageListener listener;
	private MetaInfo meta;
	private File source;
	private String announce;
	private File dir;
	private SharedTorrent shared;
	private boolean complete;

	public Storage(MetaInfo meta, StorageListener listener) {
		this.meta = meta;
		this.listener = listener;
	}

	/** Storage for sharing a file or a folder, whose torrent create() makes. */
	public Storage(File source, String announce, StorageListener listener) {
		this.source = source;
		this.announce = announce;
		this.listener = listener;
	}

	public void create() throws IOException {
		try {
			URI uri = new URI(announce);
			Torrent torrent = source.isDirectory() ? Torrent.create(source, files(source, new ArrayList<File>()), uri, "snark")
					: Torrent.create(source, uri, "snark");
			meta = new MetaInfo(torrent.getEncoded());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
		check(source.getAbsoluteFile().getParent());
	}

	private static List<File> files(File dir, List<File> list) {
		File[] children = dir.listFiles();
		Arrays.sort(children);
		for (File f : children) {
			if (f.isDirectory()) files(f, list);
			else list.add(f);
		}
		return list;
	}

	/** Opens the torrent's files under dir, making the missing ones, and checks the pieces already there. */
	public void check(String dir) throws IOException {
		this.dir = new File(dir);
		List<String> missing = new ArrayList<>();
		for (String name : meta.torrent.getFilenames()) {
			File f = new File(this.dir, name);
			if (!f.exists()) {
				f.getParentFile().mkdirs();
				missing.add(name);
			}
		}
		try {
			shared = new SharedTorrent(meta.torrent, this.dir);
			for (String name : missing) {
				listener.storageCreateFile(this, name, new File(this.dir, name + ".part").length());
			}
			listener.storageAllocated(this, meta.torrent.getSize());
			shared.init();
		} catch (InterruptedException | java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		BitSet have = shared.getCompletedPieces();
		for (int i = 0; i < shared.getPieceCount(); i++) {
			listener.storageChecked(this, i, have.get(i));
		}
		complete = shared.isComplete();
		listener.storageAllChecked(this);
	}

	/** The files reopened for a ttorrent client, which checks them again when it starts. */
	SharedTorrent share() throws IOException {
		shared.close();
		try {
			shared = new SharedTorrent(meta.torrent, dir);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		return shared;
	}

	public boolean complete() {
		return shared != null && shared.isInitialized() ? shared.isComplete() : complete;
	}

	public void close() throws IOException {
		if (shared != null) shared.close();
	}

	public MetaInfo getMetaInfo() {
		return meta;
	}
}
