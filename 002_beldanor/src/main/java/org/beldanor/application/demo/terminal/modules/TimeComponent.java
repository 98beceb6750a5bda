/*
 * Keeps one shared time frame that is created on first use. showTime presets the frame and
 * displays it. checkTime in synchronous mode then waits on the frame's monitor until maskWindows
 * notifies, and returns {hour, minute}.
 */
package org.beldanor.application.demo.terminal.modules;

import org.openmobileis.common.util.log.LogManager;

/**
 * Library which generates the modules for the time item
 * @see ShowTimeComponent.java, OWTime.java
 */

public final class TimeComponent
{
  private OWTime time;
  private static TimeComponent manager;

  public TimeComponent(int x, int y, final String closeButtonValue, String labelHour, String labelMin)
  {
    try
    {
      // If this throws, time stays null: showTime does nothing, and checkTime logs the failure and
      // returns null.
      this.time = new OWTime(x,y,closeButtonValue,labelHour,labelMin);
    }
    catch (Throwable ex)
    {
      LogManager.traceError(0, new StringBuffer("Error during execution of service TimeComponent, TimeComponent() : ").append(ex).toString());
    }
  }


  public static TimeComponent getManager()
  {
    // The first call builds a 230 by 230 frame with "hour" and "min" captions, and later calls
    // reuse it.
    if (manager==null) manager = new TimeComponent(230,230,"close","hour","min");
    return manager;
  }

  public void showTime(int hourValue, int minValue)
  {
    if (this.time!=null) time.showFrame(hourValue,minValue);
  }

  public int[] checkTime(boolean synchrone)
  {
    try
    {
      this.time.show();
      // Non-blocking mode returns null, the same value as an error.
      if (!synchrone) return null;
      synchronized (this.time)
      {
        try
        {
          this.time.wait();
        }
        catch (Throwable ex)
        {
          LogManager.traceError(0, ex);
        }
      }
      // Takes the frame's lock and returns a new array, with -1 for any part that was neither
      // preset nor clicked.
      return this.time.getTimeChecked();
    }
    catch (Throwable ex)
    {
      LogManager.traceError(0, new StringBuffer("Error during execution of service TimeComponent, checkTime() : ").append(ex).toString());
    }
    return null;
  }

}
