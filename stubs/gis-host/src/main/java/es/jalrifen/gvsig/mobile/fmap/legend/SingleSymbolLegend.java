// Stand-in for the GIS host's legend: one symbol for every feature of a layer.
package es.jalrifen.gvsig.mobile.fmap.legend;

import es.jalrifen.gvsig.mobile.fmap.symbol.FSymbol;

import java.awt.Color;

public class SingleSymbolLegend {
	private FSymbol symbol = new FSymbol(Color.BLUE);

	public FSymbol getDefaultSymbol() { return symbol; }

	public void setDefaultSymbol(FSymbol s) { symbol = s; }
}
