package es.jalrifen.gvsig.phone.lwuit;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import es.jalrifen.gvsig.phone.namefinder.Named;
import es.jalrifen.gvsig.phone.utiles.Utilities;

public class NameFinderRenderer extends Container implements ListCellRenderer,
		TickerRenderer {
	public Label focusLabel = new Label("");
	public Label nameLabel = new Label("");
	private Label descriptionLabel = new Label("");

	/**
	 * Grows by one per advanceTicker and returns to 0 on resetTicker.
	 */
	public int scrollTick = 0;

	public NameFinderRenderer() {
		a(new BorderLayout());
		a_5.a(Border.b());
		focusLabel.a_5.a(Border.a(10, 10, 0xabbb66));
		 a_5.e(0);
		 focusLabel.a_5.b(0xffffff);

		a("North", nameLabel);
		a("Center", descriptionLabel);
	}

	public final void resetTicker() {
		scrollTick = 0;
	}

	public final void advanceTicker() {
		scrollTick++;
	}

	public final void a(Graphics g) {
		// i is true for the selected cell; only that cell may scroll its description.
		if (i == true) {

			final String text = ((Label) descriptionLabel).a;
			if (!Utilities.isEmpty(text)) {
				Style s = a_5;
				int textWidth = s.a_2.a_2(text);
				// A description that fits within the width minus 5 pixels is drawn normally, with
				// no ticker.
				if (descriptionLabel.g() - 5 >= textWidth) {
					descriptionLabel.b(true);
					super.a(g);
					return;
				} else {
					descriptionLabel.b(false);
				}
				UIManager.a().a.a(g, this);

				// The description is too wide: draw it scrolled by the ticker position
				int offset = scrollTick % (textWidth + 20);

				g.a(text, a_() + s.a_2(1) - offset, b_() + 16 + 5);
				g.a(text, a_() + s.a_2(1) - offset + textWidth + 20, b_() + 16 + 5);
				super.a(g);
			} else {
				descriptionLabel.b(false);
				super.a(g);
			}

		} else {
			descriptionLabel.b(true);

			super.a(g);
		}
	}

	/**
	 * One instance serves every cell, so each call overwrites the labels and i with this cell's
	 * values.
	 */
	public final Component a(List list, Object value, int index,
			boolean isSelected) {

		try {
			Named n = (Named) value;
			descriptionLabel.b(true);

			if (!Utilities.isEmpty(n.description)) {
				descriptionLabel.a(n.description);
			} else {
				descriptionLabel.a("");
			}
			nameLabel.a(n.displayName);

			if (isSelected == true) {
				nameLabel.a_5.e(100);
				descriptionLabel.a_5.e(100);
				a_5.e(100);
				i = true;
			} else {
				nameLabel.a_5.e(0);
				descriptionLabel.a_5.e(0);
				a_5.e(0);
				i = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return this;

	}

	/**
	 * Marks the renderer selected and returns focusLabel as the focus component.
	 */
	public final Component a(List list) {
		try {
			i = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return focusLabel;
	}

}
