// Stand-in for the GIS host's symbol: colours, fill and stroke width of a layer's features.
package es.jalrifen.gvsig.mobile.fmap.symbol;

import java.awt.Color;

public class FSymbol {
	public static final FSymbol SELECTION_SYMBOL = new FSymbol(Color.YELLOW);

	private Color borderColor, fillColor;
	private boolean filled;
	private float strokeWidth = 1;

	public FSymbol(Color borderColor) { this.borderColor = borderColor; }

	public Color getBorderColor() { return borderColor; }

	public void setBorderColor(Color c) { borderColor = c; }

	public Color getFillColor() { return fillColor; }

	public void setFillColor(Color c) { fillColor = c; }

	public boolean isFilled() { return filled; }

	public void setFilled(boolean b) { filled = b; }

	public float getStrokeWidth() { return strokeWidth; }

	public void setStrokeWidth(float w) { strokeWidth = w; }
}
