package es.jalrifen.gvsig.phone.net;

public class Downloader {

	/**
	 * Returns the data or the stream if the task finishes within the budget, else null.
	 */
	public static Object fetch( Integer key,String url_, String fileName_, boolean readBytes_ ) {
		// The budget is 3,000,000 ms, which allows 6000 polls of 500 ms each.
		long timeToWait = (3*1000*1000);
		DownloadFileTask dft_ = null;
		try {
			dft_ = new DownloadFileTask( key, url_, fileName_, readBytes_ );
			Thread t_ = new Thread( dft_ );
			t_.start( );
			while( (timeToWait > 0) && !dft_.finished ) {
				try {
					Thread.sleep( 500 );
				} catch ( InterruptedException ie ) {
				}
				timeToWait -= 500;
			}
			if ( dft_.finished ) {
				if(readBytes_)
					return dft_.data;
				else
					return dft_.stream;
			}

		} catch (Exception e) {
			e.printStackTrace( );
		} finally {
			// The return value is taken before this runs, so clearing the task's fields does not
			// affect it.
			if (dft_ != null)
				dft_.release( );
		}
		return null;
	}

}
