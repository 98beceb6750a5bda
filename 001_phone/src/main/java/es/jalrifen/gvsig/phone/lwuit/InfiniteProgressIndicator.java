/*
 * A label that shows a spinning icon. Eight frames are built by rotating one image in 45-degree
 * steps, and animate() steps through them while registered with its form.
 */
package es.jalrifen.gvsig.phone.lwuit;

import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.geom.Dimension;

public class InfiniteProgressIndicator extends Label {

    private Image frames[];

    private int frameIndex;
    public boolean stopped;

    public InfiniteProgressIndicator(Image image){
        // frames[3], frames[5] and frames[7] rotate the 45-degree copy, giving 135, 225 and 315
        // degrees.
        frames = new Image[8];
        Image image45 = image.rotate(45);
        frames[0] = image;
        frames[1] = image45;
        frames[2] = image.rotate(90);
        frames[3] = image45.rotate(90);
        frames[4] = image.rotate(180);
        frames[5] = image45.rotate(180);
        frames[6] = image.rotate(270);
        frames[7] = image45.rotate(270);
        getStyle().setPadding(0);
        setIcon(image);
        setTextPosition(Label.CENTER);
    }

    public void startAnimation(){
        // The label must already be on a form, because getComponentForm() is dereferenced here.
        getComponentForm().registerAnimated(this);
    }

    public boolean animate(){
        // Setting stopped makes this return false, so no frame advance or repaint is requested.
        if (stopped) return false;
        frameIndex++;
        // Math.abs keeps the index in 0 to 7 even after frameIndex overflows to a negative value.
        setIcon(frames[Math.abs(frameIndex % frames.length)]);
        return true;
    }

    /**
     * The position is fixed at (15, 0) whatever the layout assigns.
     */
    public int getX() {
        return 15;
    }

    public int getY() {
        return 0;
    }

    /**
     * The size comes from the unrotated first frame. If reading it throws, the result is null.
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
