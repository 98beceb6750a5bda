// Stand-in for the GIS host: labels of its standard tool buttons.
package es.jalrifen.gvsig.mobile.common;

public class GvsigMobileGUIConstants {
	public static final String TB_NAV_ZOOM_RECT = "Zoom window";
	public static final String TB_NAV_ZOOM_IN = "Zoom in";
	public static final String TB_NAV_ZOOM_OUT = "Zoom out";
	public static final String TB_NAV_PAN = "Pan";
	public static final String TB_GPS_CONNECT = "GPS";
}
