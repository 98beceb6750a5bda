/*
 * Static helpers that move layer data between files, streams and byte arrays: they copy a stream
 * into a file, read a whole file into memory, delete a file, and do Java serialization to bytes
 * and back from Base64 text. Every method is static synchronized, so all calls share the class
 * lock and run one at a time.
 */
package org.beldanor.tellus.synchro.common.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.openmobileis.common.util.codec.GeneralCoder;
import org.openmobileis.common.util.log.LogManager;

public class FileLayerUtilities
{

	
    
	/**
	 * The caller still owns in: it is wrapped and read to its end but not closed here; only the
	 * file streams are closed.
	 */
	public static synchronized void saveInFile(String completePathFile, InputStream in) throws IOException{

		BufferedInputStream bis = new BufferedInputStream(in);
		
		File file = new File(completePathFile);
		if(!file.exists()){
			file.createNewFile();
			
		}
		FileOutputStream stream = new FileOutputStream(completePathFile);
		BufferedOutputStream bos = null;
		try {
			int x_read = 0;
			byte[] data = new byte[4096];
			bos = new BufferedOutputStream(stream,data.length);
			// read returns -1 at end of stream, and each pass writes only the x_read bytes it
			// filled, so a short last chunk, say 100 of 4096, adds no stale bytes.
			while((x_read = bis.read(data,0,data.length)) != -1){
				bos.write(data,0,x_read);
			}
		} catch (IOException ex) {
			LogManager.traceError(0, "Error during execution of service FileLayerUtilities, saveInFile() : "+ex);
			throw new IOException("ERROR IN SAVING FILE !! pathFile : "+file.getAbsolutePath());
		} finally {
			bos.flush();
			bos.close();
			stream.close();
		}
	}
	
	
	
	/**
	 * Returns false when the file is absent or the delete fails, and true only when it was
	 * removed.
	 */
	public static synchronized boolean deleteFile(String completePathFile){				
		File filetoDelete = new File(completePathFile);
		if(filetoDelete.exists()){
			return filetoDelete.delete();
		}
		return false;
	}
	
	

	/**
	 * The whole file is buffered in memory and returned as one array, so an empty file yields a
	 * zero-length array; any read failure is logged and rethrown as a generic IOException.
	 */
	public static synchronized byte[] readFile(String completePathFile) throws IOException{
		FileInputStream fileStream = new FileInputStream(completePathFile);
		// check whether the file exists
		try {
			File file = new File(completePathFile);
			if(!file.exists()){
				throw new IOException("FILE TO READ NOT FOUND !! pathFile : "+file.getAbsolutePath());
			}
			
			// Use buffer size of 2K
			byte data[] = new byte[2048];
			int nread;
			ByteArrayOutputStream stream = new ByteArrayOutputStream(data.length);
			
			try {
				// while there is stuff to read
				while ((nread=fileStream.read(data))!= -1) {
					stream.write(data,0,nread);
				}
			} finally {
				stream.flush();
				stream.close();
			}
			return stream.toByteArray();
		} catch (IOException ex) {
			LogManager.traceError(0, "Error during execution of service FileLayerUtilities, readFile() : "+ex);
			throw new IOException("Error in reading file");
		}finally {
			fileStream.close();		
		}
	}

	// Used for serializing a message to be sent 
    public static synchronized byte[] serializeObject(Object obj) throws IOException {
		ByteArrayOutputStream bstr = new ByteArrayOutputStream();
		try {
			ObjectOutputStream ostr = new ObjectOutputStream(bstr);
			ostr.writeObject(obj);
		} finally {
			bstr.flush();
	        bstr.close();
		}
        return bstr.toByteArray();
    }
    
    
	// Used for unserializing messages received (an Array of project names, the only classes it reads)
    public static synchronized Object unserializeData(String data) throws IOException, ClassNotFoundException {
    	// data must be Base64 text of a serialized stream, and it is decoded to raw bytes first.
    	byte[] b = GeneralCoder.decodeBase64(data.getBytes());
        ByteArrayInputStream bstr = new ByteArrayInputStream(b);
		try {
	        ObjectInputStream ostr = new ObjectInputStream(bstr);
	        // The filter admits only Array, Object and String; !* rejects every other class, so
	        // readObject fails with InvalidClassException instead of building it.
	        ostr.setObjectInputFilter(ObjectInputFilter.Config.createFilter("org.openmobileis.common.util.collection.Array;java.lang.Object;java.lang.String;!*"));
	        return ostr.readObject();
		} finally {
			bstr.close();
		}
    }
    
}
