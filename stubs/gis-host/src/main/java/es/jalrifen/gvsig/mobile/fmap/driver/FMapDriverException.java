// Stand-in for the GIS host: error of a map data driver.
package es.jalrifen.gvsig.mobile.fmap.driver;

public class FMapDriverException extends Exception {
	public FMapDriverException(String msg) { super(msg); }
}
