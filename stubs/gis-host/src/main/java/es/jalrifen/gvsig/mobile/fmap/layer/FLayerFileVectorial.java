// Stand-in for the GIS host's vector layer read from a file through a driver.
package es.jalrifen.gvsig.mobile.fmap.layer;

public class FLayerFileVectorial extends FLyrVect {
	private String projection;

	public FLayerFileVectorial() {}

	public String getFilePath() { return source == null || source.getDriver().getFile() == null ? null : source.getDriver().getFile().getPath(); }

	public void setProjection(String p) { projection = p; }

	public String getProjection() { return projection; }

	/** Makes the layer ready to draw once its driver is set. */
	public void wakeUp(boolean b) { setAvailable(source != null); }
}
