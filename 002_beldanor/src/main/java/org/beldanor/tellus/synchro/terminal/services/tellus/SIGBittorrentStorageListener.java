/*
 * Storage listener that reports a finished download back to its factory so the factory can count
 * it off.
 */
package org.beldanor.tellus.synchro.terminal.services.tellus;

import org.klomp.snark.Storage;
import org.beldanor.bittorrent.client.ClientBittorrent;
import org.beldanor.bittorrent.client.BeldaNorStorageListener;

public class SIGBittorrentStorageListener extends BeldaNorStorageListener{

	private AbsBittorrentSyncFactory factory;

	public SIGBittorrentStorageListener(ClientBittorrent client,AbsBittorrentSyncFactory factory) {
		super(client);
		this.factory = factory;
	}

	/**
	 * The base handling runs first. The factory is told only when the storage is complete and
	 * reset has not marked this listener ignored.
	 */
	public void storageCompleted(Storage storage) {
		super.storageCompleted(storage);
		if(!isIgnore()&&storage.complete()){
			factory.removeClientBittorrent(getClientBittorrent());
		}
	
	}

}
