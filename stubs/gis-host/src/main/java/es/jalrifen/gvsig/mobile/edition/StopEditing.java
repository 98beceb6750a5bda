// Stand-in for the GIS host's end of editing: writes every layer being edited back to its shapefile.
package es.jalrifen.gvsig.mobile.edition;

import es.jalrifen.gvsig.mobile.fmap.edition.EditableAdapter;
import es.jalrifen.gvsig.mobile.fmap.layer.FLyrVect;
import es.jalrifen.gvsig.mobile.gui.canvas.MapControl;
import es.jalrifen.gvsig.mobile.gui.dialog.MessageDialog;

public class StopEditing {
	private final MapControl mc;
	private boolean confirmation;

	public StopEditing(MapControl mc) { this.mc = mc; }

	/** With confirmation the user is told what was saved. */
	public void setConfirmation(boolean b) { confirmation = b; }

	public void stop() {
		StringBuilder saved = new StringBuilder();
		for (Object o : mc.getMapContext().getLayers()) {
			if (!(o instanceof FLyrVect) || !((FLyrVect) o).isEditing()) continue;
			FLyrVect l = (FLyrVect) o;
			try {
				if (((EditableAdapter) l.getSource()).isModified()) l.getSource().getDriver().write();
				((EditableAdapter) l.getSource()).setModified(false);
				l.setEditing(false);
				saved.append(' ').append(l.getName());
			} catch (Exception e) {
				MessageDialog._showModalErrorMessageDialog("Saving " + l.getName(), String.valueOf(e.getMessage()), mc.getParentFrame());
			}
		}
		mc.getProject().setModified(false);
		if (confirmation && saved.length() > 0) MessageDialog._showModalErrorMessageDialog("Saved", "Saved:" + saved, mc.getParentFrame());
	}
}
