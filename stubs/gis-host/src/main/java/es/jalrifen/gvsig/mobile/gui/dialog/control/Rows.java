// Stand-in for the GIS host's dialog layout: rows stacked from the top, expansible rows sharing the free height.
package es.jalrifen.gvsig.mobile.gui.dialog.control;

import java.awt.Container;
import java.awt.GridBagConstraints;

class Rows {
	static GridBagConstraints next(Container c, boolean expansible) {
		GridBagConstraints g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = c.getComponentCount();
		g.weightx = 1;
		g.weighty = expansible ? 1 : 0;
		g.fill = GridBagConstraints.BOTH;
		return g;
	}
}
