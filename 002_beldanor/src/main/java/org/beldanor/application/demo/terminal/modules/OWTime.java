/*
 * Shows an AWT frame with 24 hour buttons and 12 five-minute buttons and records the time the user
 * picks. showFrame sets hourChecked and minChecked to the passed values and marks those buttons
 * green. Clicking an hour only moves the blue marker and the stored hour, while clicking a minute
 * stores it and hides the frame. Hiding, whether by a minute click, the close button, or closing
 * or iconifying the window, runs maskWindows, which notifies threads waiting on this frame so that
 * TimeComponent.checkTime can read getTimeChecked.
 */
package org.beldanor.application.demo.terminal.modules;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;

import org.openmobileis.common.util.log.LogManager;

/**
* Library which generates the module for the time item
* @see ShowTimeComponent.java, TimeComponent.java
*/

public class OWTime extends Frame {
  private static final long serialVersionUID = -6070460129417383057L;
  /**
   * Sends window closing and iconifying to maskWindows, so either one ends a wait and returns the
   * preset or partly picked time.
   */
  static class WindowsEventHandler extends WindowAdapter{
    final OWTime owner;
    WindowsEventHandler(OWTime time){
      owner=time;
    }
    public void windowClosing(WindowEvent evt) {
    owner.maskWindows();
    }
    public void windowIconified(java.awt.event.WindowEvent e) {
      owner.maskWindows();
    }
  }

  private int minChecked;
  private int hourChecked;
  /**
   * Each value is either -1 for "none" or is used as an index: the hour must be 0 to 23 and the
   * minute 0 to 59, and the minute is divided by 5 to find its button.
   */
  private int actualminValue;
  private int actualhourValue;

  Color WHITE = new Color(255,255,255);
  Color GRAYLITTLE = new Color(240,240,240);
  Color GREEN = new Color(192, 224, 178);
  Color BLUE = new Color(70, 185, 234);

  final Button[] hours = new Button[24];
  final Button[] mins = new Button[12];

  private final ActionListener hourListener = new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent ae) {
      // Clearing every hour first keeps a single blue hour, but it also removes the green preset
      // marker.
      for (int i=0;i<hours.length;i++) hours[i].setBackground(WHITE);
      // Hour buttons have no action command, so AWT returns the label, which is the hour number
      // itself.
      hourChecked=Integer.parseInt(ae.getActionCommand());
      hours[hourChecked].setBackground(BLUE);
    }
  };

  private final ActionListener minListener = new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent ae) {
      String chaine=ae.getActionCommand();
      // Minute labels look like ":05"; the text after the colon parses to 5.
      int index=chaine.indexOf(":");
      minChecked=Integer.parseInt(ae.getActionCommand().substring(index+1,chaine.length()));
      // Only a minute click closes the frame; picking an hour alone leaves it open.
      maskWindows();
    }
  };

  private final ActionListener closeListener = new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent ae) {
      maskWindows();
    }
  };

  /**
   * Returns a new array {hour, minute}. The minute is the preset one if the frame closes without
   * a minute click.
   */
  public synchronized int[] getTimeChecked(){
    // An hour or minute of -1 is returned when nothing was preset for it and nothing was clicked.
    return new int[]{hourChecked,minChecked};
  }

  /**
   * The passed hour and minute are preselected so that a partial pick, or none, still returns them.
   */
  public synchronized void showFrame(int actualHourvalue, int actualminValue){
    this.actualhourValue=actualHourvalue;
    this.actualminValue=actualminValue;
    // Seeding the picks with the preset values means that closing without any click returns them
    // unchanged.
    this.hourChecked=actualhourValue;
    this.minChecked=actualminValue;
    reloadButtonValue();
    this.setVisible(true);
  }

  public void reloadButtonValue(){
    for(int i=0; i<this.hours.length; i++) { this.hours[i].setBackground(this.WHITE);}
    for(int i=0;i<this.mins.length;i++){this.mins[i].setBackground(this.GRAYLITTLE);}
    // Any value other than -1 must be 0 to 23, because it indexes the array directly.
    if (this.actualhourValue!=-1)
    {
      this.hours[this.actualhourValue].setBackground(this.GREEN);
    }
    if (this.actualminValue!=-1)
    {
      // The minute rounds down to its five-minute button: 37/5 = 7, which is the ":35" button.
      this.mins[this.actualminValue/5].setBackground(this.GREEN);
    }
  }

  public OWTime(int x, int y, final String closeButtonValue, String labelHour, String labelMin)
  {
    try
    {
  // Initializes the frame
      this.addWindowListener(new OWTime.WindowsEventHandler(this));
      final Panel main = new Panel();
      main.setLayout(new BorderLayout());

  // northern panel containing hours
      final Panel hoursPanel=new Panel();
      // Four rows of eight cells: one label row, then the 24 hour buttons in three rows.
      hoursPanel.setLayout(new GridLayout(4, 8));
        // hours
      for (int i=0;i<7;i++)
      {
        // Because i==0 adds two labels, the loop adds eight cells in total and fills the first
        // row.
        if (i==0)
        {
          hoursPanel.add(new Label(labelHour));
        }
        hoursPanel.add(new Label());
      }
      for(int i=0; i<this.hours.length; i++)
      {
        hours[i] = new Button(Integer.toString(i));
        Font bold = new Font("bold",Font.BOLD,11);
        hours[i].addActionListener(hourListener);
        hours[i].setBackground(WHITE);
        hours[i].setFont(bold);
        hoursPanel.add(hours[i]);
      }
      main.add(hoursPanel,BorderLayout.NORTH);


      //minutes panel
      final Panel minPanel = new Panel();
      minPanel.setLayout(new GridLayout(3, 6));
      // Adds six cells, the caption plus five blanks, to fill the first row of the three-by-six
      // grid.
      for (int i=0;i<5;i++)
      {
        if (i==0)
        {
          minPanel.add(new Label(labelMin));
        }
        minPanel.add(new Label());
      }
      for(int i=0; i<this.mins.length; i++)
      {
        // Zero-pads 0 and 5 so that their labels read ":00" and ":05".
        if ((i*5)<10)
        {
          mins[i] = new Button(":0"+Integer.toString(i*5));
        }
        else
        {
          mins[i] = new Button(":"+Integer.toString(i*5));
        }
        Font bold = new Font("bold",Font.BOLD,11);
        mins[i].addActionListener(minListener);
        mins[i].setBackground(GRAYLITTLE);
        mins[i].setFont(bold);
        minPanel.add(mins[i]);
      }

      main.add(minPanel,BorderLayout.CENTER);

      // Close the frame
      Button close = new Button(closeButtonValue);
      close.setBackground(WHITE);
      close.addActionListener(closeListener);
      main.add(close,BorderLayout.SOUTH);

      // Adds the main panel and Realize
      this.add(main);
      this.pack();

      //Size of the frame
      this.setSize(x,y);
      this.setVisible(false);
    }
    catch (Throwable ex) {
      LogManager.traceError(0, new StringBuffer("Error during execution of service Calendrier, Calendrier() : ").append(ex).toString());
    }
  }

  /**
   * Wakes the thread blocked in TimeComponent.checkTime.
   */
  public void maskWindows(){
    try{
      this.setVisible(false);
      // Must hold the same monitor that TimeComponent.checkTime waits on.
      synchronized (this)
      {
        notifyAll();
      }
    }
    catch (Throwable ex)
    {
      LogManager.traceError(0, new StringBuffer("Error during execution of service Time, maskWindows() : ").append(ex).toString());
    }
  }

 /**
  * Opens the frame directly without showFrame, so no preset time is highlighted.
  */
 public static void main(String[] args) throws ParseException
 {
   OWTime cal=new OWTime(230,300,"close","hour","minute");
   cal.show();
  }

}
