/*
 * Holds one map layer's settings and keeps them in a device record store named "WMS"+alias+"RMS",
 * one record per layer holding index, name, SRS, type and enabled flag. A layer read back by
 * loadFromStore or fromBytes is marked saved. setEnabled marks it modified, and saveToStore then
 * either adds a new record or rewrites the matching one, which it finds by passing the layer
 * itself as the RecordFilter. initDescription loads a tiled-WMS or cache description by
 * layerIndex. getExtent, getResolutions and computeExtent read those descriptions, fixed tables or
 * the SRS to place tiles for each layer type.
 */
package es.jalrifen.gvsig.phone.wms;

import bm.core.tools.StringTokenizer;

import es.jalrifen.gvsig.mobile.fmap.proj.CRSFactory;
import es.jalrifen.gvsig.phone.exceptions.BaseException;
import es.jalrifen.gvsig.phone.geom.Pixel;
import es.jalrifen.gvsig.phone.geom.Point;
import es.jalrifen.gvsig.phone.lwuit.UIController;
import es.jalrifen.gvsig.phone.map.Extent;
import es.jalrifen.gvsig.phone.map.Map;
import es.jalrifen.gvsig.phone.projection.TileConversor;
import es.jalrifen.gvsig.phone.utiles.Tags;
import es.jalrifen.gvsig.phone.utiles.Utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

/**
 * This object represents a layer stored in local device.
 * 
 * RMS_Layers of layer objects are:
 * 
 * --> Layer index ID
 * --> Layer name
 * --> Layer supported SRS
 * --> Layer type
 * --> Layer enabled
 */
public class RMSLayer implements RecordFilter {

	/**
	 * Layer name
	 */
	public String name = "";

	/**
	 * Not part of the stored record; only clear touches it, setting it to null.
	 */
	public String title = "";
	
	/**
	 * Layer current srs
	 */
	public String srs = "";

	/**
	 * Layer index ID
	 */
	public int layerIndex = -1;

	/**
	 * Layer type: 0=WMS-S,		1=WMS-C, 		2=WMS-CA,	3 and 4=cached layers,	5=WMS-Tiled
	 */	
	public int type;

	/**
	 * Layer enabled state
	 */
	public boolean enabled = false;
	
	/**
	 * Cache key
	 */
	public String cacheKey = null;
	
	/**
	 * WMS CAPABILITIES LAYER DESCRIPTION
	 */
	public WMSLayerDescription wmsDescription = null;
	
	/**
	 * GVSIG CAPABILITIES LAYER DESCRIPTION
	 */
	public WMSCacheLayerDescription cacheDescription = null;

	/**
	 * State of layer: 0=initial, 1=modified, 2=saved
	 */
	public int state = 0;
	
	/**
	 * Record id in WMS{ALIAS}RMS store
	 */
	private int storeRecordId = -1;

	/**
	 * Address of the service the tiles come from, set with the description
	 */
	public String url = null;

	/**
	 * Number of times loadData was asked to load a description; a layer never saved (layerIndex -1)
	 * has none to load and counts none
	 */
	public int attempts = 0;
	
	/**
	 * Record filter used by saveToStore and deleteFromStore. It decodes each candidate and accepts
	 * it when name, layerIndex and type equal this layer's, ignoring SRS and the enabled flag. If
	 * a record fails to decode, fromBytes returns null, the field access throws, and the record is
	 * rejected.
	 */
	public boolean matches(final byte[] candidate) {
		boolean result = true;
		RMSLayer storedLayer=RMSLayer.fromBytes(-1,candidate);
		try{
			if (storedLayer.name.compareTo(name)!=0) result=false;
			if (storedLayer.layerIndex!=layerIndex) result=false;
			if (storedLayer.type!=type) result=false;
		}catch (Exception e) {
			result=false;
		}
		return result;
	}
	
	/**
	 * Method to compare two different RMSLayer objects, they must have the same: <p>
	 * 
	 * 	* Name<p>
	 * 	* Supported SRS<p>
	 * 	* Type<p>
	 */
	public final boolean sameAs(RMSLayer layer) {
		boolean result=true;
		// A null argument or a null field makes compareTo throw, which is caught and reported as
		// not the same.
		try{
			if (layer.name.compareTo(name)!=0) result=false;
			else if (layer.srs.compareTo(srs)!=0) result=false;
			else if (layer.type!=type) result=false;
		}catch (Exception e) {
			result=false;
			e.printStackTrace();
		}
		return result;
	}
	
	/*
	 * ************************************************************ 
	 * ******************** CONSTRUCTOR *************************** 
	 * ************************************************************
	 */
	public RMSLayer() {
		
	}

	/*
	 * ************************************************************ 
	 * ******************** CONSTRUCTOR *************************** 
	 * ************************************************************
	 */
	public RMSLayer(String name,int type,String srs) {
		// Leaves layerIndex at -1 and state at 0, so the first saveToStore adds a new record and
		// initDescription loads nothing until then.
		this.name=name;
		this.type=type;
		this.srs=srs;		
	}
	
	/*
	 * ************************************************************ 
	 * ******************* FREE MEM ******************************* 
	 * ************************************************************
	 */
	public final void clear() {
		// Afterwards name and srs are null, so sameAs on this layer returns false through its
		// caught exception.
		try{
			this.name=null;
			this.srs=null;
			this.title=null;
			this.release();		
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * ************************************************************ 
	 * ******************* RELEASE ******************************* 
	 * ************************************************************
	 */
	public final void release() { 
		// Both descriptions must be loaded again with initDescription or loadData before extent,
		// resolution or tile-size queries rely on them.
		try{
			if (this.cacheDescription!=null) cacheDescription.release();
			this.cacheDescription=null;
			if (this.wmsDescription!=null) wmsDescription.release();
			this.wmsDescription=null;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * ************************************************************ 
	 * ******************** STORE IN RMS *************************
	 * ************************************************************
	 */	
	public final boolean saveToStore(String serverAlias) {
		RecordStore rs=null;
		ByteArrayOutputStream outbas = null;
		DataOutputStream dos =null;	
		RecordEnumeration re=null;
		try{
			// The second argument creates the store if it does not exist, so the first layer saved
			// for a server also works.
			rs=RecordStore.openRecordStore("WMS"+serverAlias+"RMS",true);
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// State 1 rewrites the layer's existing record. State 0 saves its description and adds a
		// new record. State 2 or any other value writes nothing, only closes the store and returns
		// true.
		switch (state) {
			case 1:
				try{
					outbas = new ByteArrayOutputStream();
					dos = new DataOutputStream(outbas);
					if (Utilities.isEmpty(this.name)) return false;
					// Field order must match fromBytes and loadFromStore, which read int, UTF,
					// UTF, int, boolean.
					dos.writeInt(this.layerIndex);
					dos.writeUTF(this.name);
					dos.writeUTF(this.srs);
					dos.writeInt(this.type);
					dos.writeBoolean(this.enabled);
					// With this layer as filter, the first record with the same name, layerIndex
					// and type is overwritten; if none matches, nextRecordId throws and false is
					// returned.
					re=rs.enumerateRecords(this,null,true);
					byte[] data=outbas.toByteArray();
					rs.setRecord(re.nextRecordId(),data,0,data.length);
					// Marks the layer saved, so a further save writes nothing until setEnabled
					// changes state again.
					state=2;
				}catch (Exception e) {
					e.printStackTrace();
					return false;
				}finally {
					try{
						if (re!=null) re.destroy();
						if (rs!=null) rs.closeRecordStore();
						dos.close();
						outbas.close();
					}catch (Exception e) {
						return false;
					}
				}
				return true;
			case 0:
				try{
					int id=0;
					try {
						// Called for its side effect: for a tiled WMS layer it may replace srs
						// with the SRS the description reports, so that SRS is what gets stored. A
						// failure only shows an alert and saving continues.
						this.getExtent();
					} catch (BaseException e) {
						UIController.showAlert("Error",e.getMessage());
					}
					try {
						// The description is saved first because the record id it returns becomes
						// layerIndex, linking the layer record to its description; with neither
						// description, id stays 0.
						if (this.cacheDescription!=null){
							id=this.cacheDescription.save(serverAlias);
						}else if (this.wmsDescription!=null) id=this.wmsDescription.save(serverAlias);
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
					outbas = new ByteArrayOutputStream();
					dos = new DataOutputStream(outbas);
					if (Utilities.isEmpty(this.name)) return false;
					dos.writeInt(id);
					this.layerIndex=id;
					dos.writeUTF(this.name);
					dos.writeUTF(this.srs);
					dos.writeInt(this.type);
					dos.writeBoolean(this.enabled);
					byte[] data=outbas.toByteArray();
					rs.addRecord(data,0,data.length);
					state=2;
				}catch (Exception e) {
					e.printStackTrace();
					return false;
				}finally {
					try{
						if (rs!=null) rs.closeRecordStore();
						dos.close();
						outbas.close();
					}catch (Exception e) {
						return false;
					}
				}
				return true;
		}
		try{
			if (rs!=null) rs.closeRecordStore();
		}catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Method to create a layer from a byte array
	 * 
	 * The structure of store is:<br>
	 * -----------------------<br>
	 * |int --> LAYER_ID   <br>
	 * |UTF --> LAYER_NAME <br>
	 * |UTF --> LAYER_SRS  <br>
	 * |int --> LAYER_TYPE <br>
	 * |Boolean --> LAYERENABLED <br>
	 * -----------------------<br>
	 * 
	 * @param data
	 */
	public static RMSLayer fromBytes(int recordId,final byte[] data) {
		DataInputStream dis=null;
		ByteArrayInputStream byteIn = null;
		// Returns null for null data or any read failure such as a truncated record; a decoded
		// layer has state 2 and keeps recordId for deleteFromStore.
		RMSLayer layer=new RMSLayer();
		try {
			if (data==null) return null;
			byteIn = new ByteArrayInputStream(data);
			dis = new DataInputStream(byteIn);
			layer.layerIndex=dis.readInt();
			layer.name=dis.readUTF();
			layer.srs=dis.readUTF();
			layer.type=dis.readInt();
			layer.enabled=dis.readBoolean();
			layer.state=2;
			layer.storeRecordId=recordId;
			return layer;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Method to init the layer description
	 * 
	 * @param server
	 */
	public final void initDescription(WMSServer server){
		try{
			// A layer never saved has no description record, so nothing loads and url keeps its
			// value.
			if (this.layerIndex==-1) return;
			if (this.type==5) {
				this.wmsDescription=new WMSLayerDescription();
				this.wmsDescription.load(this.layerIndex,server.name);
			} else{
				this.cacheDescription=new WMSCacheLayerDescription(server);
				this.cacheDescription.load(this.layerIndex);
			}
			// Prefers the URL in the cache description, falling back to the server's URL for tiled
			// WMS layers or when the cache description has none.
			this.url=(cacheDescription!=null&&cacheDescription.url!=null)?cacheDescription.url:server.url;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/*
	 * ************************************************************ 
	 * ******************** DELETE FROM RMS *********************
	 * ************************************************************
	 */	
	public final boolean deleteFromStore(String serverAlias) {
		RecordStore rs=null;
		RecordStore descriptionStore=null;
		RecordEnumeration re = null;
		try {
			// Removes the layer record first, then the description record whose id is layerIndex.
			// Type 5 descriptions live in "WMS"+serverAlias and all other types in "WMS"+serverAlias+"_".
			if (this.storeRecordId!=-1){
				rs=RecordStore.openRecordStore("WMS"+serverAlias+"RMS",false);
				rs.deleteRecord(this.storeRecordId);
			}else{
				rs=RecordStore.openRecordStore("WMS"+serverAlias+"RMS",false);
				re=rs.enumerateRecords(this,null,true);	
				rs.deleteRecord(re.nextRecordId());
			}
			if (this.type==5) {
				descriptionStore=RecordStore.openRecordStore("WMS"+serverAlias,false);	
				descriptionStore.deleteRecord(layerIndex);				
			}else{
				descriptionStore=RecordStore.openRecordStore("WMS"+serverAlias+"_",false);	
				descriptionStore.deleteRecord(layerIndex);	
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally {
			try{
				if (rs!=null) rs.closeRecordStore();
				if (descriptionStore!=null) descriptionStore.closeRecordStore();
				if (re!=null) re.destroy();
			}catch (Exception e) {
				
			}			
		}
		return true;
	}

	/*
	 * ************************************************************ 
	 * ******************** SET LAYER ENABLED ********************
	 * ************************************************************
	 */
	public final void setEnabled(boolean b) {
		try{
			this.enabled=b;
			// State 0 stays 0 because an unsaved layer gets a new record anyway. State 2 becomes 1
			// so the next saveToStore rewrites the record. State 1 or any other value becomes 2.
			switch (this.state){
				case 0:
					break;
				case 2:
					this.state=1;
					break;
				case 1:
				default:
					this.state=2;
					break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * ************************************************************
	 * ************* LOAD FROM STORE ******************************
	 * ************************************************************
	 */
	public static RMSLayer loadFromStore(int recordId,final RecordStore store) {
		RMSLayer layer=null;
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try{
			// Negative ids are rejected before getRecord; a missing record or short read also
			// yields null.
			if (recordId<0) return null;
			byte[] data=store.getRecord(recordId);
			bais=new ByteArrayInputStream(data);
			dis=new DataInputStream(bais);
			layer = new RMSLayer();
			layer.layerIndex=dis.readInt();
			layer.name=dis.readUTF();
			layer.srs=dis.readUTF();
			// when several SRS are stored, keep the first supported one
			StringTokenizer st=new StringTokenizer(layer.srs," ");
			boolean supported=false;
			String token="";
			// A single SRS is kept as stored because token stays "". With several, the first one
			// starting with a listed prefix is kept; if none match, the last token is kept. For
			// example, "EPSG:23030 EPSG:4326" becomes "EPSG:23030".
			if (st.tokenCount>1){
				while(st.hasMoreTokens()&&!supported){
					token=st.nextToken();
					if (token.indexOf("EPSG:4326")==0||
					token.indexOf("EPSG:230")==0||
					token.indexOf("EPSG:326")==0||
					token.indexOf("EPSG:327")==0) supported=true;
				}
			}
			if (token.compareTo("")!=0) layer.srs=token;	
			// The narrowed srs exists only in memory; the record keeps the full list unless this
			// layer is later saved in state 1. The stored record id lets deleteFromStore delete
			// directly.
			layer.type=dis.readInt();
			layer.enabled=dis.readBoolean();
			layer.state=2;
			layer.storeRecordId=recordId;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally {
			try{
				if (bais!=null) bais.close();
				if (dis!=null) dis.close();
			}catch (Exception e) {}
		}	
		return layer;
	}
	
	
	
	/*
	 * ************************************************************ 
	 * ******************** GET CACHEDESCRIPTION ****************** 
	 * ************************************************************
	 */
	public final int getCacheTileSize() {
		try {
			// The default tile size when there is no cache description, and -1 on error.
			if (this.cacheDescription!=null) return cacheDescription.tileSize;
			else return Tags.TILE_SIZE;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}	
	

	/*
	 * ************************************************************
	 * ****************** ANY LAYER GET EXTENT ********************
	 * ************************************************************
	 */
	public final Extent getExtent() throws BaseException {
		try {
			// Cache layers return the description's extent directly, while tiled WMS layers ask
			// their description for the extent in srs. Only BaseException is caught and rethrown,
			// so other exceptions, such as with no description loaded, reach the caller unchanged.
			if (this.cacheDescription!=null){
				if (Utilities.isValid(this.cacheDescription.extent)) {
					System.out.println(this.cacheDescription.extent.toString());
					return this.cacheDescription.extent;
				}
				else throw new BaseException(Utilities.translate("SRSnoVálido"));
			}else{
				// Element 0 is the extent and element 1 an SRS; srs is replaced before the extent
				// is checked, so it changes even when the extent is missing.
				Object[] array=this.wmsDescription.getExtent(srs);
				if (array!=null&&array[1]!=null) this.srs=array[1].toString();
				if (array==null||array[0]==null) throw new BaseException(Utilities.translate("SRSnoVálido"));
				else{
					System.out.println(((Extent)array[0]).toString());
					return ((Extent)array[0]);
				}
			}
		} catch (BaseException e) {
			e.printStackTrace();
			throw e;
		}
	}	
	
	/*
	 * ************************************************************ 
	 * ******************** CACHE KEY ***************************
	 * ************************************************************
	 */
	public final String getCacheKey() {
		try {
			// With no cache description, as for tiled WMS layers, the field access throws and null
			// is returned.
			return this.cacheDescription.cacheKey;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Method to calculate resolutions for 22 levels,
	 * halving the base size at each level.
	 */
	private static double[] computeResolutions(double base) {
		// Level i holds base/2^i/TILE_SIZE: with base 1024, level 0 is 1024/TILE_SIZE, level 1 is
		// 512/TILE_SIZE and level 21 is 1024/2097152/TILE_SIZE.
		double[] resols=new double[22];
		double res=base/Tags.TILE_SIZE;
		for (int i=0;i<22;i++) {
			resols[i]=res;
			base=base/2f;
			res=base/Tags.TILE_SIZE;
		}
		return resols;
	}
	
	/**
	 * Type 5 derives resolutions from the larger side of its extent, type 3 uses the cache
	 * description's array, type 4 parses its entries, and types up to 2 use the table in Tags; any
	 * other type gives null.
	 */
	public final double[] getResolutions() {
		double[] array=null;
		try {
			if (this.type==5){
				// getExtent may change srs here; if it throws BaseException, an alert is shown and
				// null is returned.
				Extent ex=this.getExtent();
				double width = ex.width();
				double height=ex.height();
				// Using the larger side makes level 0 span the whole extent in one tile on both
				// axes: a 2000 by 1000 extent starts at 2000/TILE_SIZE.
				if (width>height){
					array=computeResolutions(width);
				}else {
					array=computeResolutions(height);
				}		
			}else if (type==3){	
				array=cacheDescription.resolutions;
			}else if (type==4){
				// Each entry is split on '|', the first token skipped and the second parsed, so
				// "3|0.5" gives 0.5. If an entry fails to parse, that and every later slot stay 0.
				Vector vec=this.cacheDescription.resolutionEntries;
				int len=vec.size();
				array=new double[len];
				for (int i=0;i<len;i++){
					String r=(String)vec.elementAt(i);
					StringTokenizer st=new StringTokenizer(r,"|");
					st.nextToken();
					array[i]=Double.valueOf(st.nextToken());
				}				
			}else if (type<=2){
				array=Tags.RESOLUTIONS;
			}		
		}catch (BaseException e) {
			UIController.showAlert("Error",e.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
		}catch (Throwable e) {
			// errors are ignored and the resolutions computed so far are returned
		}
		return array;
	}

	/**
	 * Computes the extent for a certain layer at the specified
	 * x and y coordinates and a specified scale and with no rotation.
	 * The return extent will be in the same <code>projection</code> as
	 * the layer.
	 */
	public Extent computeExtent(Point refPoint, double resolution,Point leftBottomPoint) {
		Extent ex = null; 
		Point aux = null;
		Pixel paux=null;
		try {		
			// leftBottomPoint is read before the switch, so a null one makes every type return
			// null, even those that never use it.
			double llx=leftBottomPoint.xCoord;
			double lly=leftBottomPoint.yCoord;
			// Types 0, 1 and 2 share one path that ignores resolution and leftBottomPoint:
			// refPoint is converted, placed at the map's current zoomLevel and that zoom tile's
			// extent returned.
			switch (this.type) {
				//WMS-S
				case 0:
					//ZOOM
					aux = TileConversor.convertPoint(refPoint.xCoord,refPoint.yCoord);			
					paux = TileConversor.geodeticPixel(aux.xCoord,aux.yCoord,Map.zoomLevel);
					ex=TileConversor.zoomExtent(paux.x,paux.y, Map.zoomLevel);				
					break;
				//WMS-CA
				case 2:
					//ZOOM
					aux = TileConversor.convertPoint(refPoint.xCoord,refPoint.yCoord);			
					paux = TileConversor.geodeticPixel(aux.xCoord,aux.yCoord,Map.zoomLevel);
					ex=TileConversor.zoomExtent(paux.x,paux.y, Map.zoomLevel);				
					break;
				//WMS-C
				case 1:
					//ZOOM
					aux = TileConversor.convertPoint(refPoint.xCoord,refPoint.yCoord);			
					paux = TileConversor.geodeticPixel(aux.xCoord,aux.yCoord,Map.zoomLevel);
					ex=TileConversor.zoomExtent(paux.x,paux.y, Map.zoomLevel);				
					break;	
				//TILED WMS	
				case 5:
					// SRS units "g" select geodetic tiling from refPoint; other units use the
					// local grid, passing the negated lower-left corner as offset.
					if(CRSFactory.getCRS(this.srs).units.compareTo("g")==0){
						paux=TileConversor.geodeticPixel(refPoint.xCoord,refPoint.yCoord,resolution);
						ex=TileConversor.geodeticExtent(paux.x,paux.y,resolution);
					}else{
						paux=TileConversor.localPixel(refPoint.xCoord,refPoint.yCoord,resolution,-leftBottomPoint.xCoord,-leftBottomPoint.yCoord);
						ex=TileConversor.localExtent(paux.x,paux.y,resolution);
					}
					break;
				case 3:
					// The cache key prefix, compared in lower case, picks the grid: "global-m"
					// gives Mercator, converting from degrees when srs units are "g", and
					// "global-g" gives geodetic; other keys fall back on the SRS units. A null key
					// throws and null is returned.
					String key=this.getCacheKey();
					if (key.toLowerCase().startsWith("global-m")){
						if(CRSFactory.getCRS(this.srs).units.
								compareTo("g")==0){
							paux=TileConversor.mercatorPixelFromDegrees(refPoint.xCoord,refPoint.yCoord,resolution);
							ex=TileConversor.mercatorExtent(paux.x,paux.y,resolution);
						}else{
							paux=TileConversor.mercatorPixel(refPoint.xCoord,refPoint.yCoord,resolution);
							ex=TileConversor.mercatorExtent(paux.x,paux.y,resolution);
						}
					}else if (key.toLowerCase().startsWith("global-g")){
						paux=TileConversor.geodeticPixel(refPoint.xCoord,refPoint.yCoord,resolution);
						ex=TileConversor.geodeticExtent(paux.x,paux.y,resolution);
					}else{
						if(CRSFactory.getCRS(this.srs).units.
								compareTo("g")==0){
							paux=TileConversor.geodeticPixel(refPoint.xCoord,refPoint.yCoord,resolution);
							ex=TileConversor.geodeticExtent(paux.x,paux.y,resolution);
						}else{					
							paux=TileConversor.localPixel(refPoint.xCoord,refPoint.yCoord,resolution,-llx,-lly);
							ex=TileConversor.localExtent(paux.x,paux.y,resolution);
						}
					}
					break;
				case 4:
					// Same choice as type 3, except that a key with neither prefix always uses the
					// local grid, whatever the SRS units.
					String ke=this.getCacheKey();
					if (ke.toLowerCase().startsWith("global-m")){
						if(CRSFactory.getCRS(this.srs).units.
								compareTo("g")==0){
							paux=TileConversor.mercatorPixelFromDegrees(refPoint.xCoord,refPoint.yCoord,resolution);
							ex=TileConversor.mercatorExtent(paux.x,paux.y,resolution);
						}else{
							paux=TileConversor.mercatorPixel(refPoint.xCoord,refPoint.yCoord,resolution);
							ex=TileConversor.mercatorExtent(paux.x,paux.y,resolution);
						}
					}else if (ke.toLowerCase().startsWith("global-g")){
						paux=TileConversor.geodeticPixel(refPoint.xCoord,refPoint.yCoord,resolution);
						ex=TileConversor.geodeticExtent(paux.x,paux.y,resolution);
					}else{
						paux=TileConversor.localPixel(refPoint.xCoord,refPoint.yCoord,resolution,-llx,-lly);
						ex=TileConversor.localExtent(paux.x,paux.y,resolution);
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null for any unlisted type or after any exception.
		return ex;
	}
	
	public final void loadData(WMSServer server) {
		// Counts only layers that have a description record; initDescription is called either way
		// and returns at once for layerIndex -1.
		if (layerIndex!=-1) attempts++;
		initDescription(server);
	}

	public final int getTileSize() {
		return getCacheTileSize();
	}

	public final Object getTileConfig() {
		// Null for tiled WMS layers, whose description is held in wmsDescription instead.
		return cacheDescription;
	}

	public final Extent calculateExtent(Point refPoint, double resolution, Point leftBottomPoint) {
		return computeExtent(refPoint, resolution, leftBottomPoint);
	}

	public final boolean save(String serverAlias) {
		return saveToStore(serverAlias);
	}

	public static RMSLayer load(int recordId, RecordStore store) {
		return loadFromStore(recordId, store);
	}

	/**
	 * Selecting is the same as enabling, including the state change that makes the next save
	 * rewrite the record.
	 */
	public final void setSelected(boolean b) {
		setEnabled(b);
	}

}
