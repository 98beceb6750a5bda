/*
 * Keeps one shared calendar frame that is created on first use. showCalendar resets the frame and
 * shows it. checkCalendar then shows it and, in synchronous mode, blocks on the frame's monitor
 * until the frame hides itself and calls notifyAll, then returns the picked date.
 */
package org.beldanor.application.demo.terminal.modules;

import org.openmobileis.common.util.log.LogManager;

public final class CalendarComponent
{
  private OWCalendar calendar;
  private static CalendarComponent manager;

  public CalendarComponent(int x, int y, final String closeButtonValue)
  {
    try
      {
        // If this throws, calendar stays null: showCalendar then does nothing, and checkCalendar
        // logs the failure and returns -1.
        this.calendar = new OWCalendar(x,y,closeButtonValue);
      }
    catch (Throwable ex)
      {
        LogManager.traceError(0, new StringBuffer("Error during execution of service CalendarComponent, CalendarComponent() : ").append(ex).toString());
      }
  }


  public static CalendarComponent getManager()
  {
    // The first call builds a 230 by 230 frame with a "close" button, and later calls reuse it.
    if (manager==null) manager = new CalendarComponent(230,230,"close");
    return manager;
  }

  // actualDateValue : date to highlight in milliseconds, 0 or less for none
  public void showCalendar(long actualDateValue)
  {
    if (this.calendar!=null) calendar.showFrame(actualDateValue);
  }

  public long checkCalendar(boolean synchrone)
  {
    try
    {
      this.calendar.show();
      // Non-blocking mode returns -1 at once, the same value as an error, so no date can be read
      // this way.
      if (!synchrone) return -1;
      synchronized (this.calendar)
      {
  	    try
        {
  	      // The wait is released by the notifyAll in OWCalendar.maskWindows, which runs on a day
  	      // click, the close button, or closing or iconifying the window.
  	      this.calendar.wait();
  	    }
  	    catch (Throwable ex)
        {
  		  LogManager.traceError(0, ex);
  	    }
  	  }
      // The result is the clicked day in milliseconds, or 0 when the frame was hidden without a
      // click, because showFrame reset it.
      return this.calendar.getDateChecked();
    }
    catch (Throwable ex)
    {
      LogManager.traceError(0, new StringBuffer("Error during execution of service CalendarComponent, checkCalendar() : ").append(ex).toString());
    }
    return -1;
  }

}
