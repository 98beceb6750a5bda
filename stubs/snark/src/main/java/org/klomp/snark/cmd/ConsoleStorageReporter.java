// Stand-in for Snark's console storage reporter: prints a storage's progress on standard output.
package org.klomp.snark.cmd;

import org.klomp.snark.Storage;
import org.klomp.snark.StorageListener;

public class ConsoleStorageReporter implements StorageListener {

	public void storageCreateFile(Storage storage, String name, long length) {
		System.out.println("Creating file '" + name + "' of length " + length);
	}

	public void storageAllocated(Storage storage, long length) {
		System.out.println("Allocated " + length + " bytes");
	}

	public void storageChecked(Storage storage, int num, boolean checked) {
		System.out.print(checked ? "+" : "-");
	}

	public void storageAllChecked(Storage storage) {
		System.out.println();
		System.out.println("Checked " + storage.getMetaInfo().getName() + (storage.complete() ? ": complete" : ": incomplete"));
	}

	public void storageCompleted(Storage storage) {
		System.out.println("Completed " + storage.getMetaInfo().getName());
	}
}
