/*
 * Checked exception raised by the tracker and torrent-writing code, carrying an optional message
 * and cause.
 */
package org.beldanor.bittorrent.common.exception;

public class BittorrentException extends Exception {

	public BittorrentException() {
		super();
	}

	public BittorrentException(String mess) {
		super(mess);
	}

	public BittorrentException(Throwable ex){
			super(ex);
	}

	public BittorrentException(String mess,Throwable ex){
		super(mess,ex);
}

}
