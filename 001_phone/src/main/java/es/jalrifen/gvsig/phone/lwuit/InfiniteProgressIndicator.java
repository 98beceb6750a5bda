package es.jalrifen.gvsig.phone.lwuit;

import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.geom.Dimension;

public class InfiniteProgressIndicator extends Label {

    private Image frames[];

    private int frameIndex;
    public boolean stopped;

    /**
     * There are eight frames at 45° steps. Even slots rotate the source; odd slots rotate the 45°
     * copy, so frames[3] is at 135°.
     */
    public InfiniteProgressIndicator(Image i){
        frames = new Image[8];
        Image i2 = i.rotate(45);
        frames[0] = i;
        frames[1] = i2;
        frames[2] = i.rotate(90);
        frames[3] = i2.rotate(90);
        frames[4] = i.rotate(180);
        frames[5] = i2.rotate(180);
        frames[6] = i.rotate(270);
        frames[7] = i2.rotate(270);
        getStyle().setPadding(0);
        setIcon(i);
        setTextPosition(Label.CENTER);
    }

    public void startAnimation(){
        getComponentForm().registerAnimated(this);
    }

    public boolean animate(){
        // Once stopped, this reports that nothing changed. The registration with the form is left
        // in place.
        if (stopped) return false;
        frameIndex++;
        // abs keeps the index valid after frameIndex wraps past Integer.MAX_VALUE. For example, -7
        // % 8 is -7, which abs turns into 7.
        setIcon(frames[Math.abs(frameIndex % frames.length)]);
        return true;
    }

    /**
     * The position is fixed at (15, 0), whatever the layout assigns.
     */
    public int getX() {
        return 15;
    }

    public int getY() {
        return 0;
    }

    /**
     * The preferred size comes from the first frame alone. It is null if reading that frame
     * throws.
     */
    public Dimension getPreferredSize(){
        try {
            return new Dimension(frames[0].getWidth(), frames[0].getHeight());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
