/*
 * Fetches URLs over the platform's HttpConnection. openInputStream requires an HTTP 200 reply and
 * hands back the response stream, returning null on any failure. downloadBytes reads the whole
 * body into a byte array, checking the given Cancellable while reading. It returns null on
 * cancellation, a short body or any exception, and download makes the same call.
 */
package es.jalrifen.gvsig.phone.net;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HTTPHandler {

    static {
      String profile = System.getProperty("microedition.profiles");
      String config = System.getProperty("microedition.configuration");
      String info ="Profile/"+profile+" "+"Configuration/"+config;
    }

    public static DataInputStream openInputStream(String url) throws IOException {
      HttpConnection conn=null;
      DataInputStream dataInputStream = null;
      try {
        try {

             conn = (HttpConnection)Connector.open(url, Connector.READ, true);

            // Get the status code, causing the connection to be made
            conn.setRequestMethod("GET");
            int status = conn.getResponseCode();

            if (status!=HttpConnection.HTTP_OK){
              // A non-200 reply becomes an IOException, which is printed, rethrown and then caught
              // below so the caller gets null.
              throw new IOException("Http Error, response Code is "+status);
            }

            dataInputStream = conn.openDataInputStream();

        } catch (IOException ioe) {
        	ioe.printStackTrace( );
          throw ioe;
        }
      } catch (Throwable t) {
        // any failure closes the connection and yields no stream
        if(conn!=null){
          conn.close();
        }
        return null;
      }
      // Closing the connection does not close the stream already opened from it; the connection is
      // held until that stream is closed.
      if(conn!=null){
        conn.close();
      }
      return dataInputStream;
    }

	public static byte[] download( String url, Cancellable c ) {
		return downloadBytes( url, c );
	}

	public static byte[] downloadBytes( String url, Cancellable c ) {
		HttpConnection conn = null;
		InputStream dataInputStream = null;
		ByteArrayOutputStream baos = null;
		try {
			System.out.println(url );
			conn = ( HttpConnection) Connector.open( url );
			conn.setRequestProperty("Cache-Control", "No-Transform");
			dataInputStream = conn.openInputStream( );
			// getLength gives -1 when the server sends no length, which selects the branch below
			// that reads in 1024-byte chunks.
			int len = ( int ) conn.getLength( );
			byte[] b;
			if(len > 0){
				b = new byte[len];
				int n = 0;
				int chunk = 0;
				while((n < len) && (chunk != -1)){
					if( c.isCancelled( ) )
						return null;
					// Each read fills the rest of the buffer from offset n. For a 2500-byte body,
					// reads of 1024, 1024 and 452 bring n to 2500 and end the loop.
					n += ( chunk = dataInputStream.read( b, n, (len-n) ) );
				}
				// A body that ends before its announced length is no body.
				if( chunk == -1 )
					return null;
				return b;
			}else{
				baos = new ByteArrayOutputStream( );
				byte[] bb = new byte[1024];
				while(true){
					int n = dataInputStream.read( bb );
					if(n==-1)break;
					if( c.isCancelled( ) )
						return null;
					baos.write( bb, 0, n );
				}
				b = baos.toByteArray( );
				return b;
			}
		} catch ( Exception ioe ) {
			ioe.printStackTrace( );
		} finally {
			if ( dataInputStream != null ) {
				try {
					dataInputStream.close( );
				} catch ( Exception ioe2 ) {
				}
			}
			if ( conn != null ) {
				try {
					conn.close( );
				} catch ( Exception ioe2 ) {
				}
			}
			try
			{
				baos.close( );
			}
			catch( Exception e )
			{}
		}
		return null;
	}
}
