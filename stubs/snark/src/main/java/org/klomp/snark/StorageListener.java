// Stand-in for Snark's StorageListener: told how a torrent's files are made, checked and completed.
package org.klomp.snark;

public interface StorageListener {

	void storageCreateFile(Storage storage, String name, long length);

	void storageAllocated(Storage storage, long length);

	void storageChecked(Storage storage, int num, boolean checked);

	void storageAllChecked(Storage storage);

	void storageCompleted(Storage storage);
}
