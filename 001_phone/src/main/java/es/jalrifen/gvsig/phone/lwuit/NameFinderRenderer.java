/*
 * One container draws every Named row of a list, with the name on top and the description below
 * it. For the selected row, paint checks whether the description fits; if it does not, it hides
 * the label and draws the text twice side by side, moved left by scrollTick so it loops.
 * resetTicker and advanceTicker change that position, and getListFocusComponent returns a separate
 * rounded-border label as the focus highlight.
 */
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
	/**
	 * The label returned as the focus component; it has a rounded border and white text.
	 */
	public Label focusLabel = new Label("");
	public Label nameLabel = new Label("");
	private Label descriptionLabel = new Label("");

	/**
	 * Pixels by which the selected description is moved left; advanceTicker adds one and
	 * resetTicker sets it back to 0.
	 */
	public int scrollTick = 0;

	public NameFinderRenderer() {
		setLayout(new BorderLayout());
		style.setBorder(Border.createEmpty());
		focusLabel.style.setBorder(Border.createRoundBorder(10, 10, 0xabbb66));
		 style.setBgTransparency(0);
		 focusLabel.style.setFgColor(0xffffff);

		addComponent("North", nameLabel);
		addComponent("Center", descriptionLabel);
	}

	public final void resetTicker() {
		scrollTick = 0;
	}

	public final void advanceTicker() {
		scrollTick++;
	}

	public final void paint(Graphics g) {
		// focus is true for the selected cell; only that cell may scroll its description.
		if (focus == true) {

			final String text = descriptionLabel.text;
			if (!Utilities.isEmpty(text)) {
				Style s = style;
				int textWidth = s.font.stringWidth(text);
				// The text counts as fitting when at least 5 pixels of the label width are left
				// over.
				if (descriptionLabel.getWidth() - 5 >= textWidth) {
					descriptionLabel.setVisible(true);
					super.paint(g);
					return;
				} else {
					descriptionLabel.setVisible(false);
				}
				UIManager.getInstance().lookAndFeel.paintBackgroundAndBorder(g, this);

				// The description is too wide: draw it scrolled by the ticker position
				int offset = scrollTick % (textWidth + 20);

				// Both copies are drawn 21 pixels below the cell's top; the second copy starts
				// textWidth + 20 to the right of the first, so the text loops with a 20-pixel gap;
				// with textWidth 180 and scrollTick 250 the offset is 50.
				g.drawString(text, getX() + s.getPadding(Component.LEFT) - offset, getY() + 16 + 5);
				g.drawString(text, getX() + s.getPadding(Component.LEFT) - offset + textWidth + 20, getY() + 16 + 5);
				super.paint(g);
			} else {
				descriptionLabel.setVisible(false);
				super.paint(g);
			}

		} else {
			descriptionLabel.setVisible(true);

			super.paint(g);
		}
	}

	/**
	 * One instance serves every cell, so each call overwrites the labels and focus with this cell's
	 * values.
	 */
	public final Component getListCellRendererComponent(List list, Object value, int index,
			boolean isSelected) {

		try {
			Named n = (Named) value;
			descriptionLabel.setVisible(true);

			if (!Utilities.isEmpty(n.description)) {
				descriptionLabel.setText(n.description);
			} else {
				descriptionLabel.setText("");
			}
			nameLabel.setText(n.displayName);

			if (isSelected == true) {
				nameLabel.style.setBgTransparency(100);
				descriptionLabel.style.setBgTransparency(100);
				style.setBgTransparency(100);
				focus = true;
			} else {
				nameLabel.style.setBgTransparency(0);
				descriptionLabel.style.setBgTransparency(0);
				style.setBgTransparency(0);
				focus = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return this;

	}

	public final Component getListFocusComponent(List list) {
		try {
			focus = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return focusLabel;
	}

}
