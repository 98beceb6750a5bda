/*
 * Renders menu list cells as "n. text", where n is the 1-based index. When the list asks for a
 * focus component, the selection is moved off disabled CommandEnable entries. Selected text that
 * is wider than the cell scrolls as a ticker, shifted by tickOffset, which advanceTick increments
 * and resetTick clears.
 */
package es.jalrifen.gvsig.phone.lwuit;

import com.sun.lwuit.Component;
import com.sun.lwuit.Font;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

public class MenuRenderer extends Label implements ListCellRenderer, TickerRenderer {

    /**
     * Holds the last index the selection settled on. getListFocusComponent compares it with the
     * new index to tell which way the selection moved.
     */
    public int selectedIndex = 0;
    /**
     * A global offset used by a ticker if one is derived from this label
     */
    private int tickOffset = 0;
    /**
     * getListFocusComponent always returns this label, so the focus highlight is a blank,
     * round-bordered label.
     */
    private Label emptyLabel = new Label("");

    public MenuRenderer() {
        super("");
        emptyLabel.getStyle().setFgColor(0xffffff);
        emptyLabel.getStyle().setBorder(Border.createRoundBorder(10, 10, 0xabbb66));
        emptyLabel.getStyle().setPadding(0);
        this.getStyle().setPadding(0);
    }

    public void resetTick() {
        tickOffset = 0;
    }

    public void advanceTick() {
        tickOffset++;
    }

    public void paint(Graphics g) {
        // focus is the label's ticker flag
        if (focus) {
            String txt = getText();
            Style s = getStyle();
            Font f = s.getFont();
            int textW = f.stringWidth(txt);
            // Text that fits is painted normally. This also covers empty text, whose width of 0
            // never reaches the modulo below.
            if (getWidth() >= textW) {
                super.paint(g);
                return;
            }
            UIManager.getInstance().getLookAndFeel().paintBackgroundAndBorder(g, this);

            // draw two tiled values that will wrap next to one another
            int off = tickOffset % textW;
            g.translate(-off, 0);
            g.drawString(txt, getX() + s.getPadding(Component.LEFT), getY());
            g.translate(textW + 20, 0);
            g.drawString(txt, getX(), getY());
            g.translate(off - 20 - textW, 0);

            if (getIcon() != null) {
                g.drawImage(getIcon(), getX(), getY());
            }

            return;
        }
        super.paint(g);
    }

    public Component getListCellRendererComponent(List list, Object value,
            int index, boolean isSelected) {

        // A disabled CommandEnable never gets focus styling. An enabled one does only while
        // selected, and returns early with its numbered text.
        if(value instanceof CommandEnable ){
            if(((CommandEnable) value).enabled == false){
                setFocus(false);
            }else{
                setFocus(true);
            }
            if (isSelected && ((CommandEnable) value).enabled) {
                setText(""+(index + 1) + ". " + value.toString());
                setFocus(true);
                focus = true;
                return this;
            }else{
                focus = false;
            }
        }else if (isSelected){
            focus = true;
        }
        else {
             focus = false;
        }
        
        setText(""+(index + 1) + ". " + value.toString());
        return this;
    }

    public Component getListFocusComponent(List list) {
        focus = true;
        int index;
        // A negative selectedIndex is reset to 0 before it is compared.
        if(selectedIndex < 0){
            selectedIndex = 0;
        }
            index = list.getSelectedIndex();
        if(list.getSelectedItem() instanceof CommandEnable){
            
            // An enabled item records its index as the new resting point.
            if(((CommandEnable)list.getSelectedItem()).enabled){
                selectedIndex = index;
                setText("");
                this.getStyle().setPadding(0);
            }else{
                // On a disabled item, the first entry moves the selection forward and the last
                // moves it back. An entry in between keeps going in the direction of travel. For
                // example, with selectedIndex 2 and disabled item 3, selectedIndex becomes 3 and
                // the selection moves to 4.
                if(index == 0){
                    index++;
                    list.setSelectedIndex(index);
                }else if(index < list.getSize()-1 ){
                    if(selectedIndex < index){
                        selectedIndex++;
                        index++;
                        list.setSelectedIndex(index);
                    }else{
                        selectedIndex--;
                        index--;
                        if(index < 0){
                            index = list.getSize() -1;
                        }
                        list.setSelectedIndex(index);
                    }
                }else{
                    index--;
                    list.setSelectedIndex(index);
                }
            }
        }
        return emptyLabel;
    }
}
