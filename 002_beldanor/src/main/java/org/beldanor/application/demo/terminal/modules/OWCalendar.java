/*
 * Draws a month grid in an AWT frame and reports the day the user clicks. A working
 * GregorianCalendar holds the browsed month; the previous and next buttons move it one month, and
 * the three reload methods redraw the title, the weekday row and the 42 day buttons from it. Each
 * visible day button carries its date in epoch milliseconds as its action command, and the day
 * listener stores that value in dateChecked before hiding the frame. Day clicks, the close button
 * and window closing or iconifying all go through maskWindows, whose notifyAll wakes a thread
 * waiting on this frame; showFrame should come before each wait so that dateChecked starts at 0.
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
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.openmobileis.common.util.log.LogManager;

/**
 * Library which generates the module for the calendar item
 * @see ShowCalendarComponent.java, CalendarComponent.java
 */

public class OWCalendar extends Frame {
  private static final long serialVersionUID = -6070460129417383057L;
  /**
   * Sends both window closing and iconifying to maskWindows, so either one ends a wait just as the
   * close button does.
   */
  static class WindowsEventHandler extends WindowAdapter{
    final OWCalendar owner;
    WindowsEventHandler(OWCalendar calendar){
      owner=calendar;
    }
    public void windowClosing(WindowEvent evt) {
      owner.maskWindows();
    }
    public void windowIconified(java.awt.event.WindowEvent e) {
      owner.maskWindows();
    }
  }
  /**
   * This is the cursor for the browsed month: changeMonth moves it, and reloadTheNumberofDays
   * walks it day by day and then restores it.
   */
  private GregorianCalendar calendar=new GregorianCalendar(); //calendar which access to the calendar
  /**
   * It is set once when the frame is built, so the "today" highlight reflects the construction day
   * rather than the day the frame is shown.
   */
  private GregorianCalendar calendarActu=(GregorianCalendar) GregorianCalendar.getInstance();//calendar which stocks the current date
  /**
   * A value of 0 means no day has been clicked since the last showFrame.
   */
  private long dateChecked; //raw checked date
  private long actualDateValue; //raw date already checked or current date

  private SimpleDateFormat formatLabelPres=new SimpleDateFormat("MMM yyyy");
  private DateFormatSymbols formatDateSymb=new DateFormatSymbols();
  /**
   * Used only to compare two dates as strings at day precision, so the time of day is ignored.
   */
  private SimpleDateFormat formatDateRecup=new SimpleDateFormat("dd/MM/yyyy");

  /**
   * Label showing the displayed month and year
   */
  final private Label screenYearandMonth=new Label("");

  /**
   * Day name labels and day number buttons
   */
  final private Label[] daysOfWeek = new Label[7];
  /**
   * Six rows of seven cells fit any month: at most 6 leading blanks plus 31 days is 37 cells.
   */
  final private Button[] daysNumbers = new Button[42];

  /**
   * This is a Calendar weekday constant, for example SUNDAY (1) or MONDAY (2); both the header
   * order and the grid offset are computed from it.
   */
  private int firstDayOfWeek = this.calendar.getFirstDayOfWeek(); //first day of week of the default locale
  //Color
  Color WHITE = new Color(255,255,255);


  /**
   * To change month visivility in the calendar. The Button previous and Button next pass their argument
   */
  private final ActionListener changeMonth = new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent ae) {
      int nb;
      // The previous button has no action command, so AWT returns its label; any command other
      // than "next" therefore moves back one month.
      if ("next".equals(ae.getActionCommand())) {
        nb = 1;
      } else {
        nb = -1;
      }
      // Calendar.add carries over into the year, so adding one month to December gives January of
      // the following year.
      calendar.add(Calendar.MONTH, nb);
       // Recharges the month and year
      reloadTheMonthandYear();
      // Recharges the number of days
      reloadTheNumberofDays();
    }
  };

  private final ActionListener getDayValue = new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent ae) {
      // The parsed value is that day at the cursor's time of day, which is not midnight, because
      // only the DATE field is ever changed.
      dateChecked=Long.parseLong(ae.getActionCommand());
      maskWindows();
    }
  };

  private final ActionListener closeListener = new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent ae) {
      maskWindows();
    }
  };

  /**
   * Returns the day clicked in the current showing, or 0 if it was closed without a click.
   */
  public synchronized long getDateChecked(){ return this.dateChecked;}

  /**
   * Stores the date to highlight and clears the previous pick before redrawing, so a result left
   * from an earlier showing is never returned.
   */
  public synchronized void showFrame(long actualDatevalue){
    this.actualDateValue=actualDatevalue;
    this.dateChecked=0;
    reloadTheMonthandYear();
    reloadTheDaysofWeek();
    reloadTheNumberofDays();
    this.setVisible(true);
  }


  public OWCalendar(int x, int y, final String closeButtonValue){

    try{
      // Initializes Calendar
      this.addWindowListener(new OWCalendar.WindowsEventHandler(this));

      // Main panel
      final Panel main = new Panel();
      main.setLayout(new BorderLayout());

      // northern panel containing buttons and year and month
      final Panel month=new Panel();
      final Button previous = new Button("<");
      Font bold = new Font("bold",Font.BOLD,11);
      previous.addActionListener(changeMonth);
      previous.setBackground(WHITE);
      previous.setFont(bold);
      final Button next = new Button(">");
      next.setBackground(WHITE);
      next.setFont(bold);
      next.addActionListener(changeMonth);
      // Only this button gets an explicit command, and changeMonth uses it to tell the two buttons
      // apart.
      next.setActionCommand("next");
      month.add(previous);
      month.add(this.screenYearandMonth);
      month.add(next);
      main.add(month,BorderLayout.NORTH);

      // central panel containing day of week and number of day
      final Panel day = new Panel();
      // One header row of weekday labels plus six rows for the 42 day buttons.
      day.setLayout(new GridLayout(7, 7));

      // Creates labels and buttons
      for(int i=0; i<7; i++){
        day.add(daysOfWeek[i] = new Label(""));
      }

      for(int i=0; i<daysNumbers.length; i++){
        this.daysNumbers[i] = new Button();
        this.daysNumbers[i].addActionListener(getDayValue);
        day.add(this.daysNumbers[i]);
      }

      main.add(day,BorderLayout.CENTER);

       //Fill the days and the month
      reloadTheMonthandYear();
      reloadTheDaysofWeek();
      reloadTheNumberofDays();

      // Close the frame
      Button close = new Button(closeButtonValue);
      close.setBackground(WHITE);
      close.addActionListener(closeListener);
      main.add(close,BorderLayout.SOUTH);

      // Adds the main panel and Realize
      this.add(main);
      this.pack();
      //Size of the calendar
      this.setSize(x,y);
      // The frame starts hidden; showFrame or CalendarComponent.checkCalendar displays it.
      this.setVisible(false);
    }
    catch (Throwable ex) {
      LogManager.traceError(0, new StringBuffer("Error during execution of service Calendrier, Calendrier() : ").append(ex).toString());
    }
  }

  public void maskWindows(){
    try{
      this.setVisible(false);
      // notifyAll must hold this frame's monitor, which is the same object
      // CalendarComponent.checkCalendar waits on.
      synchronized (this){
        notifyAll();
      }
    }
    catch (Throwable ex)
    {
      LogManager.traceError(0, new StringBuffer("Error during execution of service Calendrier, maskWindows() : ").append(ex).toString());    }
  }

  private void reloadTheMonthandYear(){
    try
      {
        // The leading spaces pad the title, which shows the month abbreviation and four-digit year
        // of the cursor.
        this.screenYearandMonth.setText("    "+this.formatLabelPres.format(this.calendar.getTime()));
        Font bold = new Font("bold",Font.BOLD,12);
        this.screenYearandMonth.setFont(bold);
      }
    catch (Throwable ex)
      {
        LogManager.traceError(0, new StringBuffer("Error during execution of service Calendrier, updateMonthYear() : ").append(ex).toString());
      }
  }

  private void reloadTheNumberofDays(){
    try{
      final Date browsedDate = calendar.getTime();
      // Moves to day 1 to find the month's starting weekday; browsedDate is used afterwards to put
      // the cursor back.
      calendar.set(Calendar.DATE, 1);

      final int firstDay = calendar.get(Calendar.DAY_OF_WEEK);
      // Gives the 1-based column of day 1 in a week starting at firstDayOfWeek; for example, day 1
      // on a Wednesday (4) with a Monday start (2) gives ((4-2+7)%7)+1 = 3, so there are two
      // leading blanks.
      final int LocalFirstDay = ((firstDay - this.firstDayOfWeek + 7) % 7) + 1;

      // full becomes true once the month has rolled over
      boolean full = false;
      for(int i=0; i<this.daysNumbers.length; i++){
        // Cells before the start column and cells after the month rolls over are hidden, not just
        // left blank.
        boolean isEmpty = ((i<(LocalFirstDay-1)) || full);
        this.daysNumbers[i].setVisible(!isEmpty);
        if(!isEmpty){
          final int dayofMonth = calendar.get(Calendar.DATE);
          this.daysNumbers[i].setLabel(String.valueOf(dayofMonth));
          this.daysNumbers[i].setBackground(this.WHITE);
          Font nobold = new Font("nobold",Font.PLAIN,11);
          this.daysNumbers[i].setFont(nobold);
          // Today's cell is styled first, so when the same day is also actualDateValue, the blue
          // style below overwrites the green one.
          if (this.formatDateRecup.format(calendarActu.getTime()).equals(this.formatDateRecup.format(calendar.getTime())))
          {
            Color gray=new Color(192, 224, 178);
            this.daysNumbers[i].setBackground(gray)  ;
            Font bold = new Font("bold",Font.BOLD,11);
            this.daysNumbers[i].setFont(bold);
          }
          if ((this.actualDateValue>0)  &&   (this.formatDateRecup.format(calendar.getTime()).equals(formatDateRecup.format(new Date(this.actualDateValue)))))
          {
            Color blue=new Color(70, 185, 234);
            this.daysNumbers[i].setBackground(blue);
            Font bold = new Font("bold",Font.BOLD,11);
            this.daysNumbers[i].setFont(bold);
          }

          // Stores this cell's epoch milliseconds for getDayValue to read back.
          this.daysNumbers[i].setActionCommand(Long.toString(calendar.getTime().getTime()));
          calendar.add(Calendar.DATE, 1);
          // After adding one day, the date is 1 only if the month has just ended, and that hides
          // every remaining cell.
          full = 1 == calendar.get(Calendar.DATE);
        }
      }

      // Without this reset the cursor would stay on the next month's first day, and the title and
      // later month changes would be off.
      calendar.setTime(browsedDate);
    }
    catch (Throwable ex){
      LogManager.traceError(0, new StringBuffer("Error during execution of service Calendrier, updateDaysNumber() : ").append(ex).toString()); }
  }

  private void reloadTheDaysofWeek(){
    try{
      // The array is indexed by the Calendar constants 1 to 7, and element 0 is not used.
      final String[] weekDays = this.formatDateSymb.getShortWeekdays();

      for(int i = 1, index; i < weekDays.length; i++)
      {
        // Maps column i-1 to the weekday that many days after firstDayOfWeek; with a Monday start
        // (2), i=1 gives (1-2+2)%7+1 = 2 (Monday) and i=7 gives 7%7+1 = 1 (Sunday).
        index = (i - 2 + this.firstDayOfWeek) % 7 + 1;
        this.daysOfWeek[i-1].setText(weekDays[index]);
      }
    }
    catch (Throwable ex)
    {
      LogManager.traceError(0, new StringBuffer("Error during execution of service Calendrier, updateDaysOfWeek() : ").append(ex).toString());
    }
  }

  /**
   * Opens the frame directly without showFrame, so no chosen date is highlighted.
   */
  public static void main(String[] args) throws ParseException
  {
    OWCalendar cal=new OWCalendar(230,300,"close");
    cal.show();
  }
}
