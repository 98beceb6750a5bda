package es.jalrifen.gvsig.phone.wms;

import bm.core.tools.StringTokenizer;

import es.jalrifen.gvsig.phone.exceptions.BaseException;
import es.jalrifen.gvsig.phone.utiles.FileConnector;
import es.jalrifen.gvsig.phone.utiles.Utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class WMSServer {
	
	public Vector layers=new Vector();
	public Vector tileList;
	public boolean enabled=true;
	public String name;
	public String url;


	// used at the display process //
	public int currentLayerIndex=0;
	
	// used to download process //
	public Vector entries = new Vector();
	
	// server description //
	public String description = "";
	
	public WMSServer(String cad,boolean istoName) {
		tileList=new Vector();
		if (istoName) this.name=cad;
		else this.url=cad;
	}
	/**
	 * Method to release all the properties of this class
	 */
	public final void release(){
		try{
			url=null;
			name=null;
			if (tileList!=null) tileList.removeAllElements();
			tileList=null;
			if (entries!=null) entries.removeAllElements();
			entries=null;
			RMSLayer la=null;
			if (layers!=null){
				int ns=layers.size();
				for (int i=0;i<ns;i++){
					la=(RMSLayer)layers.elementAt(i);
					la.release();
				}
				layers.removeAllElements();
			}
			layers=null;
		}
		catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Method to release all the layers of this class
	 */
	public final void releaseLayers(){
		try{
			int ns=layers.size();
			RMSLayer la=null;
			for (int i=0;i<ns;i++){
				la=(RMSLayer)layers.elementAt(i);
				if (la.cacheDescription!=null) la.cacheDescription.release();
				la.cacheDescription=null;
				// snap //
				if (la.wmsDescription!=null)la.wmsDescription.release();
				la.wmsDescription=null;
			}
		}
		catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Compares the first record of the store with the name and the url of this server
	 * @return 0 if the store is empty, 1 if name and url match, 2 if only the name matches, -1 otherwise
	 */
	public final int compareRecord(RecordStore rS) {
		try{
			if (rS==null) return 0;
			if (rS.getNumRecords()<=0) return 0;
			byte[]recordData=rS.getRecord(1);
			ByteArrayInputStream bais=new ByteArrayInputStream(recordData);
			DataInputStream dis=new DataInputStream(bais);
			String storedName=dis.readUTF();
			String storedUrl=dis.readUTF();
			// Only the first record is checked; a different name gives -1, which save() neither
			// stores nor rejects.
			if (storedName.compareTo(this.name)!=0){
				try {
					bais.close();
					dis.close();
				} catch (Exception ex) {
				}
				return -1;
			}
			else if (storedUrl.compareTo(this.url)!=0) return 2;
			return 1;
		}
		catch(Exception e){
			e.printStackTrace();
			return -1;
		}
	}
	/**
	 * Stores this server and its layers in the record store of the server
	 * @return
	 */
	public final boolean save() throws BaseException {
 
			RecordStore rS = null;
			DataOutputStream dos=null;
			ByteArrayOutputStream baos=null;
			byte[] data = null;
			try {
 
				baos=new ByteArrayOutputStream();
				dos=new DataOutputStream(baos);
				// The store name is built from the server name, so two servers with the same name
				// share one store.
				rS = RecordStore.openRecordStore("WMS" + this.name + "RMS",true);
				// store the name and the url of the server //
				dos.writeUTF(this.name);
				dos.writeUTF(this.url);
				dos.writeUTF(description);
				dos.writeBoolean(enabled);
				RMSLayer la=null;
				// The stream is filled before this check; its bytes are added as the header when the
				// store has no records yet, and rewrite the header of the same server.
				int result=compareRecord(rS);
				int ns=layers.size();
				switch(result){
				case 0:
					data=baos.toByteArray();
					rS.addRecord(data,0,data.length);
					for (int i=0;i<ns;i++){
						la=(RMSLayer)layers.elementAt(i);
						if (la!=null)la.save(this.name);
					}
					break;
				case 1:
					data=baos.toByteArray();
					rS.setRecord(1,data,0,data.length);
					for (int i=0;i<ns;i++){
						la=(RMSLayer)layers.elementAt(i);
						if (la!=null) la.save(this.name);
					}
					break;
				case 2:
					// Same name but a different url means another server already owns this store
					// name, so saving is refused.
					throw new BaseException(Utilities.getString("servidorRepetido"));
				}
				return true;
			} catch (BaseException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} 
			finally{
				try{
					if (baos!=null) baos.close();
					if (dos!=null) dos.close();
					if (rS!=null) rS.closeRecordStore();
				}catch(Exception e){}
			}
	}
	
	/**
	 * this method load the layers associated witch this server with the name associated
	 */
	public final boolean load(RecordStore recordStore){
		RecordEnumeration recordEnum=null;
		byte[]recordData=null;
		ByteArrayInputStream bais=null;
		DataInputStream dis=null;
		try{
			recordEnum=recordStore.enumerateRecords(null,null,true);
			recordData=recordStore.getRecord(1);
			bais=new ByteArrayInputStream(recordData);
			dis=new DataInputStream(bais);
			// Record 1 holds the server header written by save(): name, url, description, then the
			// enabled flag, read back in that same order.
			this.name=dis.readUTF();
			this.url=dis.readUTF();
			this.description=dis.readUTF();
			this.enabled=dis.readBoolean();
			// Capacity is the record count minus the header; with an empty store this is -1 and
			// the Vector constructor throws, so load returns false.
			layers=new Vector(recordEnum.numRecords()-1);
			RMSLayer la=null;
			// record 1 holds the server data, the rest are layers, in whatever order the store enumerates them //
			while(recordEnum.hasNextElement()){
				int id=recordEnum.nextRecordId();
				if (id==1) continue;
				la=RMSLayer.load(id,recordStore);
				layers.addElement(la);
				la=null;
			}
			return true;
		}
		catch(Exception e){
			try{
				if (recordStore!=null) recordStore.closeRecordStore();
			}catch(Exception ex){};
			e.printStackTrace();
			return false;
		}
		finally{
			try{
				// The store passed in is always closed here, on success and on failure, so callers
				// must not use it after load.
				if (recordStore!=null) recordStore.closeRecordStore();
				if (recordEnum!=null) recordEnum.destroy();
				if (bais!=null) bais.close();
				if (dis!=null) dis.close();
			}catch(Exception e){}
		}
	}
	/**
	 * to know if this server is the same than the parameter
	 * @param server
	 * @return
	 */
	public final boolean isSameAs(WMSServer server){
		try{
			if (server.url.compareTo(this.url)!=0) return false;
			if (server.name.compareTo(this.name)!=0) return false;
			if (server.description.compareTo(this.description)!=0) return false;
			return true;
		}
		catch(Exception e){e.printStackTrace();return false;}
	}
	/**
	 * If the layer is into the list of selected layers
	 */
	public final boolean hasLayer(String layerName){
		boolean found=false;
		try{
			RMSLayer rmsla=null;
			int ns=layers.size();
			for (int i=0;i<ns;i++){
				rmsla=(RMSLayer)layers.elementAt(i);
				if (layerName.compareTo(rmsla.name)==0) found= true;
			}
		}
		catch(Exception e){e.printStackTrace();}
		return found;
	}
	
	/**
	 * Advances to the next layer; throws when there are no more layers in this server
	 */
	public final RMSLayer nextLayer() throws BaseException{
		RMSLayer la=null;
		Vector v=layers;
		try {
			// The index is advanced before reading, so it starts one below the first layer to
			// show; -1 leads to index 0.
			currentLayerIndex++;
			// A released server has no layers left, like one past its last layer.
			int lastIndex = (v==null) ? -1 : v.size() - 1;
			if (currentLayerIndex > lastIndex) {
				// Resetting to -1 makes the next call after the end start again at layer 0.
				currentLayerIndex=-1;
				throw new BaseException("next Server");
			}
			if (currentLayerIndex==-1) currentLayerIndex=0;
			la = (RMSLayer) v.elementAt(currentLayerIndex);
			// An inactive layer gives null without advancing further; the caller moves on with
			// another call.
			if (!la.enabled) return null;
			la.loadData(this);
			// A layer with no description loaded after more than 2 attempts is skipped, and the
			// next layer is returned instead.
			if (la.cacheDescription==null)
				if (la.wmsDescription==null && la.attempts>2) 
					return nextLayer();
			return la;
		} catch (BaseException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Reads the servers described in the stream and adds the servers stored in the RMS
	 */
	public final static Vector readServers(InputStream is){
		RecordStore store=null;
		ByteArrayInputStream bais=null;
		DataInputStream dis=null;
		Vector ret = new Vector();
		try{
			store=RecordStore.openRecordStore("SELECTED_TILES",false);
			if (store!=null){
				store.enumerateRecords(null,null,false);
				byte[]recordData=null;
				recordData=store.getRecord(1);
				if (recordData!=null){
					bais=new ByteArrayInputStream(recordData);
					dis=new DataInputStream(bais);					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			try{
				// The store is closed while the stream over its first record remains readable,
				// because the bytes are already copied into memory.
				if (store!=null) store.closeRecordStore();
			}catch(Exception e){};
		}
		// a line whose second last character is '|' starts a server, a line '|' ends it, other lines are layers //
		try{
			String cad="";
			StringTokenizer st=new StringTokenizer("");
			WMSCacheLayerDescription layerDescription=null;
			String name = "";
			RMSLayer la=null;
			WMSServer server=null;
			while (is.available()>0){
				cad=FileConnector.readLine(is);
				// A server line ends with '|' plus one more character, for example "Name|\r" gives
				// the name "Name".
				if (cad.trim().length()>1 && cad.substring(cad.length()-2,cad.length()-1).compareTo("|")==0){
					name=cad.substring(0,cad.length()-2);
					server=new WMSServer(name,true);
				}
				else if (cad.trim().compareTo("|")==0){
					ret.addElement(server);
				}
				else{
					// Layer lines are "name|title|sel", where sel 1 means selected; a layer line
					// before any server line fails on the null server and ends parsing.
					st=new StringTokenizer(cad,"|");
					layerDescription=new WMSCacheLayerDescription(server);
					layerDescription.name=st.nextToken();
					int type=0;
					// Names starting with YAHOO give type 1 and MICROSOFT type 2,
					// case-insensitive; all others are type 0.
					if (layerDescription.name.toUpperCase().startsWith("YAHOO"))type=1;
					else if (layerDescription.name.toUpperCase().startsWith("MICROSOFT"))
						type=2;
					layerDescription.title=st.nextToken();
					la=new RMSLayer(layerDescription.name,type,layerDescription.properties);
					la.title=layerDescription.title;
					String sel=st.nextToken();
					int iSel=Integer.parseInt(sel.trim());
					la.setSelected(iSel==1);
					try{
						// When SELECTED_TILES exists, one stored boolean per layer, in file order,
						// overrides the selection from the file.
						if (dis!=null){
							la.setSelected(dis.readBoolean());
						}
					}
					catch(Exception e){e.printStackTrace();}
					server.layers.addElement(la);
				}
				la=null;
				layerDescription=null;
				st=null;
				cad=null;
			}
		}
		catch(Exception e){e.printStackTrace();}
		finally{
			try{
				if (bais!=null) bais.close();
				if (dis!=null) dis.close();
			}catch(Exception e){}
		}
		// add the curent RMS servers //
		try{
				String[] recordStoreList=RecordStore.listRecordStores();
				if (recordStoreList==null) return ret;
				String cadRec;
				for (int i=0;i<recordStoreList.length;i++){
					try{
						cadRec=recordStoreList[i];
						// Only stores named like those save() creates are loaded, "WMS" + name +
						// "RMS".
						if (cadRec.startsWith("WMS") && cadRec.endsWith("RMS")){
							// to read the records from RMS //
							store=RecordStore.openRecordStore(cadRec, false);
							// The store name is passed only as a placeholder; load replaces the
							// name with the one stored in the header.
							WMSServer wms=new WMSServer(cadRec,true);
							wms.load(store);
							// Servers whose store has no layer records, or whose load failed, are
							// left out.
							if (wms.layers==null || wms.layers.size()<=0) continue;
							ret.addElement(wms);
							wms=null;
							cadRec=null;
						}
					}catch(Exception e){
						e.printStackTrace();
						continue;
					}
				}
		}
		catch(Exception e){e.printStackTrace();}
		finally{
			try{
				if (store!=null) store.closeRecordStore();
			}catch(Exception e){};
			// Returning from finally means the list gathered so far is always returned, even after
			// an exception.
			return ret;
		}
	}
}
