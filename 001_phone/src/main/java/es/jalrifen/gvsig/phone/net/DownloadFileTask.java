/*
 * Runs one HTTP fetch on its own thread. It either reads the whole body into data through
 * downloadBytes, with itself as the cancel check, or opens a stream.
 */
package es.jalrifen.gvsig.phone.net;

import java.io.InputStream;

public class DownloadFileTask extends Cancellable implements Runnable {

	public byte[] data;
	public InputStream stream;

	public volatile boolean finished = false;
	private String url;
	private String fileName;
	private boolean readBytes = false;

	public DownloadFileTask( Integer key, String url, String fileName, boolean readBytes ) {
		this.url = url;
		this.key = key;
		this.fileName = fileName;
		this.readBytes = readBytes;
	}

	public final void release() {
		this.data = null;
		this.url = null;
		this.fileName = null;
	}

	public final void download() {
		try {
			if(this.readBytes)
				this.data = HTTPHandler.downloadBytes( this.url, this );
			else
				this.stream = HTTPHandler.openInputStream( this.url );
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Set even on failure, so a polling thread always sees the end; volatile makes the
			// write visible across threads.
			this.finished = true;
		}
	}

	public void run() {
		this.download( );
	}
}
