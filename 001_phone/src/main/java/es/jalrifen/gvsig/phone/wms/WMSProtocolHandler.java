/*
 * Downloads a map server's service descriptions and capabilities documents and parses them with
 * kXML into the public WMSServer held in server. Parsing runs in two passes: run calls
 * fetchServices, which reads a Services list and follows each TileMapService link to collect
 * TileMap layers, and then fetches GetCapabilities. The capabilities pass picks a reader from the
 * advertised version: a 1.3.0 version uses the WMS_Capabilities readers, and any other version
 * uses the WMT_MS_Capabilities readers. Formats, layers and tile sets found along the way are
 * appended to server's vectors, and the layer tree goes into rootLayerDescription. setUrl must be
 * called before setServerUrl or run, because it creates server.
 */
package es.jalrifen.gvsig.phone.wms;

import es.jalrifen.gvsig.phone.lwuit.UIController;
import es.jalrifen.gvsig.phone.net.Downloader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each parse method expects the parser on its own start tag, checked with require, and loops with
 * next until its matching end tag.
 */
public class WMSProtocolHandler implements Runnable {
	/**
	 * Collects every result: tileList and entries get format strings, layers gets RMSLayer
	 * objects, and description gets the protocol version.
	 */
	public WMSServer server;
    private String serverUrl;
    /**
     * Set by setVersion or fetchCapabilities; parseLayer receives it, and each layer-creating
     * method copies it into server.description.
     */
    private String version = "";
    /**
     * Static, so the encoding found by the last createParser call is shared by every instance and
     * reused by getServiceVersion.
     */
    private static String encoding = "UTF-8";
    
	public WMSProtocolHandler() {
		// The root is created up front because both capability readers call parseLayer on it and
		// never create it themselves.
		rootLayerDescription = new WMSLayerDescription();
	}

	/**
	 * Replaces the whole WMSServer, so results gathered under a previous URL are dropped.
	 */
	public final void setUrl(String url) {
		serverUrl=url;
		server = new WMSServer(serverUrl , false);
	}
	
	public final void setVersion(String v){
		version = v;
	}

	/**
	 * Before setUrl, server is null; the exception this raises is only printed.
	 */
	public final void setServerUrl(String url){
		try{
			server.name = url;
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The url argument is used only as the separator between serverUrl and the query (run passes
	 * getQuerySeparator(serverUrl)); it returns false when the download gives null or any step
	 * throws.
	 */
	public final boolean fetchCapabilities(String version ,String url) {
		byte[] buff = null;
		String req = null;
		
		try {
			this.version =version;
			req = buildCapabilitiesUrl(serverUrl, version , url);
			System.out.println("REQUEST: "+req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// A null download ends the call with false before anything is parsed.
			if ((buff = (byte[])Downloader.fetch(new Integer(-2), req, "", true) ) == null) return false;
			
			// indexOf(...) == 0 means the version starts with 1.3.0; a null version throws here,
			// and the catch below turns that into false.
			if(version.indexOf("1.3.0") == 0){
				parseWmsCapabilities(buff);
			}
			else{
				parseWmtCapabilities(buff);
			}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	 
	private static String buildCapabilitiesUrl(String serverUrl, String version , String separator) {
	StringBuffer buf = new StringBuffer();
	buf.append(serverUrl).append(separator).append(
	"REQUEST=GetCapabilities&SERVICE=WMS&VERSION=").append(version).append(
	"&EXCEPTIONS=XML");
	return buf.toString();
	}
	
	 
	/**
	 * Scans the buffer once to find the declared encoding, then builds a parser over a fresh
	 * stream using it; returns null if the scan throws.
	 */
	public final static KXmlParser createParser(byte[] buffer) {
		  ByteArrayInputStream inbis = null;
		try {
			inbis = new ByteArrayInputStream(buffer);

			// Only the first 100 bytes are examined, so an XML declaration that starts later is
			// not seen and the previous encoding stays in force.
			byte[] header = new byte[100];
			inbis.read(header);
			String strheader = new String(header);
			int startpos = strheader.toLowerCase().indexOf("<?xml");
			if (startpos != -1) {
				strheader = strheader.substring(startpos, strheader.length());
			}
			StringBuffer sb = new StringBuffer(strheader);
			// Example: a header holding encoding="ISO-8859-1" deletes everything through the
			// opening quote, cuts at the next quote, and stores ISO-8859-1.
			startpos = sb.toString().indexOf("encoding=\"");
			if(startpos>-1){
				sb.delete(0,startpos+"encoding=\"".length());
				String enc = sb.toString();
				enc = enc.substring(0,enc.toString().indexOf("\""));
				encoding = enc;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Callers use the result without checking it for null.
			return null;
		}

		KXmlParser parser = new KXmlParser();
		try {
			inbis = new ByteArrayInputStream(buffer);

			byte[] header = new byte[100];
			inbis.read(header);
			String strheader = new String(header);
			int startpos = strheader.toLowerCase().indexOf("<?xml");
			if (startpos != -1) {
				strheader = strheader.substring(startpos, strheader.length());
			}
			parser.setInput(inbis,  encoding);
			// No mark was set, so reset moves the stream back to position 0.
			inbis.reset();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing a ByteArrayInputStream has no effect, so the parser can still read from it
			// after this.
			try {
				inbis.close();
			} catch (Exception e) {
			}
		}
		return parser;
	}

	/**
	 * Reads a WMT_MS_Capabilities document. Only Capability is processed; Service and other
	 * top-level elements pass through the loop untouched.
	 */
	private final void parseWmtCapabilities(byte[] buffer) {
		KXmlParser parser = createParser(buffer);
		try {
			parser.nextTag();
			if (parser.getEventType() == KXmlParser.END_DOCUMENT) {
				return;
			}
			// Throws if the root element has another name; the exception is caught below and
			// printed, and parsing stops.
			parser.require(KXmlParser.START_TAG, null, "WMT_MS_Capabilities");

			for (int i = parser.nextTag(); i != KXmlParser.END_DOCUMENT; i=parser.next()) {

				switch (i) {

					case KXmlParser.START_TAG: {
						// <Service> is not parsed
						if (parser.getName().compareTo("Service") == 0) {
						}
						// <Capability>
						else if (parser.getName().compareTo("Capability") == 0) {
							parseWmtCapability(parser);
						}
						break;
					}
				}

			}
			// Reached only after the loop has seen END_DOCUMENT, so this check always succeeds.
			parser.require(KXmlParser.END_DOCUMENT, null, null);
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches the children of Capability until its end tag: Request, Layer and
	 * VendorSpecificCapabilities are parsed, and UserDefinedSymbolization and Style subtrees are
	 * skipped.
	 */
	private final void parseWmtCapability(KXmlParser parser)
			throws IOException, XmlPullParserException {
		boolean processEnd = false;
		parser.require(KXmlParser.START_TAG, null, "Capability");
		int i = parser.next();
		while (!processEnd) {
			switch (i) {

				case KXmlParser.START_TAG: {
					// <Request>
					if (parser.getName().compareTo("Request") == 0) {
						parseRequest(parser);
					}
					// <Exception>
					else if (parser.getName().compareTo("Exception") == 0) {
					}
					// <Layer>
					else if (parser.getName().compareTo("Layer") == 0) {

						// parseLayer returns the event it stopped on; that event is only tested
						// for the Capability end tag, and otherwise the loop moves past it.
						i = rootLayerDescription.parseLayer(parser, version);
						if (parser.getName().compareTo("Capability") == 0
								&& i == KXmlParser.END_TAG) {
							processEnd = true;
						}
					}
					// <VendorSpecificCapabilities>
					else if (parser.getName().compareTo("VendorSpecificCapabilities") == 0) {
						parseVendorSpecificCapabilities(parser);
					} else if (parser.getName().compareTo("UserDefinedSymbolization") == 0
							|| parser.getName().compareTo("Style") == 0) {
						// skipSubTree leaves the parser on the element's end tag, so the following
						// next() moves on to the element after it.
						parser.skipSubTree();
					}
					break;
				}
				case KXmlParser.END_TAG: {
					if (parser.getName().compareTo("Capability") == 0) {
						processEnd = true;
					}
				}
			}
			// The loop stops without advancing once Capability has closed, leaving the caller
			// positioned on that end tag.
			if (processEnd == false) {
				i = parser.next();
			}
		}
	}

	/**
	 * Only GetMap and GetFeatureInfo are read; other request elements and their children are
	 * passed over until the Request end tag.
	 */
	private final void parseRequest(KXmlParser parser) throws IOException,
			XmlPullParserException {
		boolean processEnd = false;
		parser.require(KXmlParser.START_TAG, null, "Request");
		int i = parser.next();
		while (processEnd == false) {
			switch (i) {
				case KXmlParser.START_TAG: {
					if (parser.getName().compareTo("GetMap") == 0) {
						parseGetMap(parser);
					} else if (parser.getName().compareTo("GetFeatureInfo") == 0) {
						parseGetFeatureInfo(parser);
					}
					break;
				}
				case KXmlParser.END_TAG: {
					if (parser.getName().compareTo("Request") == 0) {
						processEnd = true;
					}
					break;
				}
			}
			if (processEnd == false) {
				i = parser.next();
			}
		}
	}

	private final void parseGetMap(KXmlParser parser) throws IOException,
			XmlPullParserException {
		boolean processEnd = false;
		parser.require(KXmlParser.START_TAG, null, "GetMap");
		int i = parser.next();
		while (processEnd == false) {

			switch (i) {
				case KXmlParser.START_TAG: {
					if (parser.getName().compareTo("Format") == 0) {
						// nextText leaves the parser on the Format end tag, which the loop's
						// next() then steps past.
						String format = parser.nextText();
						// Only image formats are kept for GetMap in this reader; the 1.3.0 reader
						// keeps every format.
						if ((isImageFormat(format))) {
							server.tileList.addElement(format);
						}
					} 
					break;
				}
				// </GetMap>
				case KXmlParser.END_TAG: {
					if (parser.getName().compareTo("GetMap") == 0) {
						processEnd = true;
					}
					break;
				}
			}
			if (processEnd == false) {
				i = parser.next();
			}

		}
	}

	/**
	 * Finds the caches defined
	 * 
	 * @param parser
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private void parseVendorSpecificCapabilities(KXmlParser parser)
			throws IOException, XmlPullParserException {
		// Each TileSet becomes a layer of type 3 backed by the parsed cache description; other
		// children are skipped until the VendorSpecificCapabilities end tag.
		boolean processEnd = false;
		parser.require(KXmlParser.START_TAG, null,
				"VendorSpecificCapabilities");
		int i = parser.next();
		while (processEnd == false) {

			switch (i) {
			case KXmlParser.START_TAG:
				// <TileSet>
				if (parser.getName().compareTo("TileSet") == 0) {
					WMSCacheLayerDescription cache = new WMSCacheLayerDescription(
							server);
					cache.parse(parser);
					RMSLayer layer = new RMSLayer(cache.name, 3 ,cache.srs );
					// Overwritten with the same version for every tile set.
					server.description = version;
					layer.cacheDescription = cache;
					server.layers.addElement(layer);
				}
				break;

			case KXmlParser.END_TAG:
				if (parser.getName().compareTo(
						"VendorSpecificCapabilities") == 0) {
					processEnd = true;
				}
				break;

			}
			if (processEnd == false) {
				i = parser.next();
			}
		}
	}

	/**
	 * Case-insensitive substring test: "image/PNG" and "image/jpeg" give true, "image/tiff" gives
	 * false.
	 */
	private static boolean isImageFormat(String format) {
		format = format.toLowerCase();
		if (format.indexOf("jpg") != -1) {
			return true;
		} else if (format.indexOf("jpeg") != -1) {
			return true;
		} else if (format.indexOf("gif") != -1) {
			return true;
		} else if (format.indexOf("png") != -1) {
			return true;
		}
		return false;
	}

	private final void parseGetFeatureInfo(KXmlParser parser)
			throws IOException, XmlPullParserException {
		boolean processEnd = false;
		parser.require(KXmlParser.START_TAG, null, "GetFeatureInfo");
		int i = parser.next();
		while (processEnd == false) {

			switch (i) {
				case KXmlParser.START_TAG: {
					if (parser.getName().compareTo("Format") == 0) {
						String format = parser.nextText();
						// Every format listed is kept here, without the image filter used for
						// GetMap.
						server.entries.addElement(format);
					}
					break;
				}
				case KXmlParser.END_TAG: {
					if (parser.getName().compareTo("GetFeatureInfo") == 0) {
						processEnd = true;
					}
					break;
				}
			}
			if (processEnd == false) {
				i = parser.next();
			}
		}
	}

	public final static String getQuerySeparator(String url) {
		String separator="";
		if (url.indexOf("?") == -1) {
			separator = "?";
		} else if (url.indexOf("?") != url.length() - 1) {
			separator = "&";
		}
		return separator;
	}

	/**
	 * Builds a GetCapabilities request with no VERSION parameter, so the server answers with the
	 * version it chooses.
	 */
	private final static String buildGetCapabilitiesUrl(String url) {
		 StringBuffer builder = new StringBuffer();
		String separator=getQuerySeparator(url);
		 builder .append(url).append(separator).append("REQUEST=GetCapabilities&SERVICE=WMS&").append("&EXCEPTIONS=XML");
		 return builder.toString();
	}

	/**
	 * Returns the version attribute of a WMT_MS_Capabilities or WMS_Capabilities root, an empty
	 * string for any other root, and null if parsing throws.
	 */
	public static final String getServiceVersion(String url) {
		String version="";
		String req = buildGetCapabilitiesUrl(url);
		byte[] buffer = (byte[])Downloader.fetch(new Integer(-2), req, "", true);
		String header = new String(buffer);
		int startpos = header.toLowerCase().indexOf("<?xml");
		if (startpos != -1) {
			header = header.substring(startpos, header.length());
		}
		ByteArrayInputStream inbis = new ByteArrayInputStream(buffer);
		KXmlParser parser = createParser(buffer);
		try {

			// createParser is called only to detect the encoding; the input is then replaced by a
			// fresh stream over the same bytes.
			parser.setInput(inbis, encoding);

			parser.nextTag();
			if (parser.getEventType() != KXmlParser.END_DOCUMENT) {
				if (parser.getName().compareTo("WMT_MS_Capabilities") == 0|| parser.getName().compareTo("WMT_MS_Capabilities") == 0|| parser.getName().compareTo("WMS_Capabilities") == 0) {
					// The attribute is looked up with namespace "", so an unprefixed version
					// attribute is expected.
					version = parser.getAttributeValue("", "version");
					System.out.println(version);
				}
			}
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				inbis.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Any failure while downloading or parsing is printed and otherwise ignored, so run goes on to
	 * the capabilities pass.
	 */
	public final void fetchServices(String url){
		byte[] buff = null;
		try {
			buff = (byte[])Downloader.fetch(new Integer(-2), url, "", true);
			
			parseServices(buff);

		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Expects a Services root element; each TileMapService that has an href triggers a separate
	 * download and parse of that document.
	 */
	public final void parseServices(byte[] buffer) {

		KXmlParser parser = createParser(buffer);
		try {
			parser.nextTag();
			if (parser.getEventType() == KXmlParser.END_DOCUMENT) {
				return;
			}
			parser.require(KXmlParser.START_TAG, null, "Services");
			for (int i = parser.nextTag(); i != KXmlParser.END_DOCUMENT; i = parser.next()) {
				switch (i) {
				case KXmlParser.START_TAG: {
					if (parser.getName().compareTo("TileMapService") == 0){
						String version = parser.getAttributeValue("", "version");
						String url = parser.getAttributeValue("", "href");
						// Elements without href are skipped; the version attribute read above has
						// no effect on what happens next.
						if(url != null){
							parseTileMapService(url);
						}
					}
					break;
				}
				}
			}
			parser.require(KXmlParser.END_DOCUMENT, null, null);
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Downloads one TileMapService document and passes each TileMaps element to parseTileMaps;
	 * parse errors are printed and stop only this document.
	 */
	public final void parseTileMapService(String url) {
			byte[] buff = null;
			try {
				buff = (byte[])Downloader.fetch(new Integer(-2), url, "", true);
				KXmlParser parser = createParser(buff);
				
				parser.nextTag();
				if (parser.getEventType() == KXmlParser.END_DOCUMENT) {
					return;
				}
				parser.require(KXmlParser.START_TAG, null, "TileMapService");
				for (int i = parser.nextTag(); i != KXmlParser.END_DOCUMENT; i = parser.next()) {
					switch (i) {
					case KXmlParser.START_TAG: {
						if (parser.getName().compareTo("TileMaps") == 0){
							parseTileMaps(parser);
						}
						break;
					}
					}
				}
				parser.require(KXmlParser.END_DOCUMENT, null, null);
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	
	}
	
	/**
	 * Turns each TileMap element into a layer of type 4 until the TileMaps end tag.
	 */
	public final void parseTileMaps(KXmlParser parser) throws IOException, XmlPullParserException  {
		boolean processEnd = false;
		parser.require(KXmlParser.START_TAG, null,
				"TileMaps");
		int i = parser.next();
		while (processEnd == false) {
			switch (i) {
				case KXmlParser.START_TAG: {
					// <TileMap>
					if (parser.getName().compareTo("TileMap") == 0) {
						WMSCacheLayerDescription cache = new WMSCacheLayerDescription(server);
						// The current event is passed along with the parser, unlike the TileSet
						// path, which calls the one-argument parse.
						cache.parse(parser , i);

						RMSLayer layer = new RMSLayer(cache.name, 4,cache.srs);
						server.description = version;
						layer.cacheDescription = cache;
						// A name already present in server.layers keeps the existing layer: the
						// new one is cleared and dropped, so the first TileMap with a given name
						// wins.
						if(server.hasLayer(layer.name)){
							layer.clear();
						}
						else{
							server.layers.addElement(layer);
						}
					}
					break;
				}

				case KXmlParser.END_TAG: {
					if (parser.getName().compareTo("TileMaps") == 0) {
						processEnd = true;
					}
					break;
				}
			}
			if (processEnd == false) {
				i = parser.next();
			}
		}
	}

	/**
	 * Root of the layer tree that parseLayer fills from the Capability Layer element; getLayers
	 * reads it after fetchCapabilities.
	 */
	private WMSLayerDescription rootLayerDescription;
	
	/**
	 * Walks the children of wmsLayer depth first. Any child that has children of its own is
	 * searched recursively, and each named leaf becomes a type 5 layer appended to server.layers.
	 */
	public final void collectLayers(WMSLayerDescription wmsLayer ,RMSLayer layer, Vector layers){
		if(wmsLayer != null){
			int size = wmsLayer.children.size();
			for(int i= 0; i<size; i++){
				System.out.println(i);
				WMSLayerDescription c = (WMSLayerDescription) wmsLayer.children.elementAt(i);
				// A child whose children vector is null is treated as a leaf.
				if(c.children != null && c.children.size() > 0){
					collectLayers(c, layer, layers);
				}
				else{
					// Leaves with an empty name cannot be requested by name, so no layer is
					// created for them.
					if(c.name.compareTo("") == 0)continue;
					layer = new RMSLayer();
					server.description = version;
					layer.name = c.name;
					layer.title = c.title;
					layer.type = 5;
					layer.wmsDescription = c;
					Hashtable pr = c.properties;
					WMSLayerDescription h = c;
					// f becomes true when the walk reaches the root, leaving h on the root even if
					// its table is empty as well.
					boolean f = false;
					// properties are inherited from the nearest ancestor that defines any
					while(pr.isEmpty() && !f){
						if(h.parent == null){
							f = true;
						}else{
							h = h.parent;
							pr = h.properties;
						}
					}
					// c receives h's table itself, so any later change through c also changes h's
					// table and that of every layer that inherited it.
					layer.wmsDescription.properties = h.properties;
					// Only a missing EPSG:4326 is taken from one level above h.
					if(h.parent!= null && h.parent.properties.containsKey("EPSG:4326")
							&& !layer.wmsDescription.properties.containsKey("EPSG:4326")){
						// Example: the leaf has no properties, its parent has EPSG:23030, and the
						// grandparent has EPSG:4326; h is the parent, and EPSG:4326 is copied into
						// the parent's table, which the leaf now shares.
						layer.wmsDescription.properties.put("EPSG:4326", h.parent.properties.get("EPSG:4326"));
					}
					// The srs string is built from the properties settled above, so it must be
					// computed after the inheritance steps.
					layer.srs = layer.wmsDescription.getQueryString().toString();
					server.layers.addElement(layer);
				}
			}
		}
	}
	
	/**
	 * Calls collectLayers on each direct child of the root, so layers come only from leaves at
	 * least two levels below the root.
	 */
	public final Vector getLayers(WMSLayerDescription rootLayer){
		int size = rootLayer.children.size();
		WMSLayerDescription c = null;
		Vector layers = new Vector();
		RMSLayer layer = null;
		for(int i= 0; i<size; i++){
			System.out.println(i);
			layer = new RMSLayer();
			if(i < rootLayer.children.size())c = (WMSLayerDescription) rootLayer.children.elementAt(i);
			collectLayers(c, layer, layers);
		}
		return layers;
	}
	
	/**
	 * Fetches the tile services and the capabilities of the server and
	 * hands the server to the capabilities form
	 */
	public void run() {
		
		// Does nothing unless setUrl was called. The tile service pass and the capabilities pass
		// both add to the same server.
		if (serverUrl != null) {
			try {
				try {
					fetchServices(serverUrl);
					System.out.println("finish parse");
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				// getServiceVersion has to answer first, because its result chooses both the
				// request version and the reader.
				fetchCapabilities(getServiceVersion(this.serverUrl), getQuerySeparator(this.serverUrl));
				getLayers(this.rootLayerDescription);
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {				
				// Runs even after a failure, so the dialog always closes and the form always
				// receives the server with whatever was collected.
				UIController.dialog.dispose();
				UIController.wmsCapabilitiesForm.setServer(server);
			}
		}
	}
	
	
	 /**
	  * Reads a WMS_Capabilities document, passing only Capability on to parseWmsCapability; a
	  * different root element makes require throw, which ends parsing.
	  */
	 private final void parseWmsCapabilities(byte[] buffer) {

		KXmlParser parser = createParser(buffer);

		try {
			parser.nextTag();
			if (parser.getEventType() == KXmlParser.END_DOCUMENT) {
				return;
			}
			parser.require(KXmlParser.START_TAG, null,
					"WMS_Capabilities");
			for (int i = parser.nextTag(); i != KXmlParser.END_DOCUMENT; i = parser.next()) {

				switch (i) {

				case KXmlParser.START_TAG: {
					// <Service> is not parsed
					if (parser.getName().compareTo("Service") == 0) {
					}
					// <Capability>
					else if (parser.getName().compareTo("Capability") == 0) {
						parseWmsCapability(parser);
					}
					break;
				}
				}

			}
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same loop as parseWmtCapability, except that the request elements go to the 1.3.0 readers
	 * and Style elements are not skipped.
	 */
	private void parseWmsCapability(KXmlParser parser) throws IOException, XmlPullParserException {
		boolean processEnd = false;
		parser.require(KXmlParser.START_TAG, null, "Capability");

		int i = parser.next();
		while (processEnd == false) {
			
			switch (i) {
		
			case KXmlParser.START_TAG:
				// <Request>
				if (parser.getName().compareTo("Request") == 0) {
					parseWmsRequest(parser);
				}
				// <Exception>
				else if (parser.getName().compareTo("Exception") == 0) {
				}
				// <Layer>
				else if (parser.getName().compareTo("Layer") == 0) {

					// As in the other reader, the returned event matters only when it is the
					// Capability end tag.
					i = rootLayerDescription.parseLayer(parser, version);
					if (parser.getName().compareTo("Capability") == 0 && i == KXmlParser.END_TAG) {
						processEnd = true;
					}
				}
				// <UserDefinedSymbolization>
				else if (parser.getName().compareTo("UserDefinedSymbolization") == 0) {
					parser.skipSubTree();
				}
				// <VendorSpecificCapabilities>
				else if (parser.getName().compareTo("VendorSpecificCapabilities") == 0) {
					parseVendorSpecificCapabilities(parser);
				}
				break;
			
			case KXmlParser.END_TAG: {
				if (parser.getName().compareTo("Capability") == 0) {
					processEnd = true;
				}
			}
		}
		if (processEnd == false) {
			i = parser.next();
		}
	}
 }
	
	/**
	 * GetMap and GetFeatureInfo are parsed; GetCapabilities, DescribeLayer and GetLegendGraphic
	 * are recognised but left to the loop, which passes over their children.
	 */
	private void parseWmsRequest(KXmlParser parser) throws IOException, XmlPullParserException {
		boolean processEnd = false;
		parser.require(KXmlParser.START_TAG, null, "Request");

		int i = parser.next();
		while (processEnd == false) {
			
			
			switch (i) {

			case KXmlParser.START_TAG:
				if (parser.getName().compareTo("GetCapabilities") == 0) {
				} else if (parser.getName().compareTo("GetMap") == 0) {
					parseWmsGetMap(parser);
				} else if (parser.getName().compareTo("GetFeatureInfo") == 0) {
					parseWmsGetFeatureInfo(parser);
				}
				else if (parser.getName().compareTo("DescribeLayer") == 0) {
				}
				else if (parser.getName().compareTo("GetLegendGraphic") == 0) {
				}
				break;
			case KXmlParser.END_TAG: {
				if (parser.getName().compareTo("Request") == 0) {
					processEnd = true;
				}
			}
		}
		if (processEnd == false) {
			i = parser.next();
		}
	}
}
	
	/**
	 * Adds every listed format to server.tileList and walks DCPType down to OnlineResource until
	 * the GetMap end tag.
	 */
	private void parseWmsGetMap(KXmlParser parser) throws IOException, XmlPullParserException {
		boolean processEnd = false;
		parser.require(KXmlParser.START_TAG, null, "GetMap");

		int i = parser.next();
		while (processEnd == false) {
			
			
			switch (i) {

			case KXmlParser.START_TAG:
				if (parser.getName().compareTo("Format") == 0) {
					// Unlike parseGetMap, no image filter is applied, so non-image formats also
					// reach tileList.
					String format=parser.nextText();
					server.tileList.addElement(format);
				}
				else if (parser.getName().compareTo("DCPType") == 0){
					// Each nextTag steps one tag deeper, so the names are checked in order HTTP,
					// Get, OnlineResource; nextTag throws if text other than whitespace comes
					// before the next tag.
					i = parser.nextTag();
					if(parser.getName().compareTo("HTTP") == 0){
						i = parser.nextTag();
						if(parser.getName().compareTo("Get") == 0){
							i = parser.nextTag();
							if(parser.getName().compareTo("OnlineResource") == 0){
								String protocol = parser.getAttributeValue("", "xlink:href");
							}
						}
					}
				}
				break;

			// </GetMap>
			case KXmlParser.END_TAG: {
				if (parser.getName().compareTo("GetMap") == 0) {
					processEnd = true;
				}
			}
		}
		if (processEnd == false) {
			i = parser.next();
		}
	}
}
	
	/**
	 * Same DCPType walk as parseWmsGetMap; Format elements are matched but nothing is recorded for
	 * them.
	 */
	private void parseWmsGetFeatureInfo(KXmlParser parser) throws IOException, XmlPullParserException {
		boolean processEnd = false;
		parser.require(KXmlParser.START_TAG, null, "GetFeatureInfo");

		int i = parser.next();
		while (processEnd == false) {
			
			
			switch (i) {

			case KXmlParser.START_TAG:
				if (parser.getName().compareTo("Format") == 0) {
				}
				else if (parser.getName().compareTo("DCPType") == 0){
					i = parser.nextTag();
					if(parser.getName().compareTo("HTTP") == 0){
						i = parser.nextTag();
						if(parser.getName().compareTo("Get") == 0){
							i = parser.nextTag();
							if(parser.getName().compareTo("OnlineResource") == 0){
								String protocol = parser.getAttributeValue("", "xlink:href");
							}
						}
					}
				}
				break;

			// </GetFeatureInfo>
			case KXmlParser.END_TAG: {
				if (parser.getName().compareTo("GetFeatureInfo") == 0) {
					processEnd = true;
				}
			}
		}
		if (processEnd == false) {
			i = parser.next();
		}
	}
}

}
