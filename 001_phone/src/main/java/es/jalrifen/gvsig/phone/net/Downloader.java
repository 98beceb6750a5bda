/*
 * Runs a DownloadFileTask on a new thread and polls it every 500 ms, returning its bytes or stream
 * once it has finished.
 */
package es.jalrifen.gvsig.phone.net;

public class Downloader {

	public static Object fetch( Integer key,String url, String fileName, boolean readBytes ) {
		// 3,000,000 ms of waiting, which is 6000 polls. On timeout null is returned and the thread
		// is left running.
		long timeToWait = (3*1000*1000);
		DownloadFileTask task = null;
		try {
			task = new DownloadFileTask( key, url, fileName, readBytes );
			Thread thread = new Thread( task );
			thread.start( );
			while( (timeToWait > 0) && !task.finished ) {
				try {
					Thread.sleep( 500 );
				} catch ( InterruptedException ie ) {
				}
				timeToWait -= 500;
			}
			if ( task.finished ) {
				if(readBytes)
					return task.data;
				else
					return task.stream;
			}

		} catch (Exception e) {
			e.printStackTrace( );
		} finally {
			if (task != null)
				task.release( );
		}
		return null;
	}

}
