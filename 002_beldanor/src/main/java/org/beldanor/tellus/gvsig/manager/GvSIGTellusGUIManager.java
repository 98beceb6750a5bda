/*
 * Holds the application's main window and gives access to its map control, plus helpers that open
 * error and waiting dialogs over the map's parent frame. A single manager is created lazily in
 * `getManager` from the window class named in configuration. If that fails, the error is logged
 * and null is returned, and the next call tries again.
 */
package org.beldanor.tellus.gvsig.manager;

import es.jalrifen.gvsig.mobile.gui.canvas.MapControl;
import es.jalrifen.gvsig.mobile.gui.dialog.MessageDialog;

import org.beldanor.tellus.gvsig.gui.AbstBeldaNorMainWindow;
import org.beldanor.tellus.gvsig.gui.DefaultBeldaNorMainWindow;
import org.beldanor.tellus.gvsig.gui.OWMapControl;
import org.beldanor.tellus.gvsig.gui.WaiterDialog;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.log.LogManager;

public class GvSIGTellusGUIManager
{

	/**
	 * Stays null after a failed creation, which makes every later `getManager` call repeat the
	 * attempt.
	 */
	private static GvSIGTellusGUIManager manager;

	private AbstBeldaNorMainWindow window = null;

	public GvSIGTellusGUIManager ( AbstBeldaNorMainWindow w )
	{
		window = w;
	}

	/**
	 * Reads conf/gvsig.properties under the working directory and instantiates the class named by
	 * path.gvsig.window.init; any class that is not an AbstBeldaNorMainWindow falls back to
	 * DefaultBeldaNorMainWindow.
	 */
	public static GvSIGTellusGUIManager getManager ()
	{
		if ( manager == null )
		{
			try
			{
				PropertiesManager.getManager().addPropertiesFile(
						new StringBuffer().append( System.getProperty( "user.dir" ) ).append( "/conf/gvsig.properties" ).toString() );
				String path = PropertiesManager.getManager().getProperty( "path.gvsig.window.init" );

				// A missing property or a class that cannot be loaded or instantiated throws here.
				// It ends in the catch block rather than in the default-window fallback.
				Class cls = Class.forName( path );
				Object toload = cls.newInstance();
				if ( toload != null && toload instanceof AbstBeldaNorMainWindow )
					manager = new GvSIGTellusGUIManager( ( AbstBeldaNorMainWindow ) toload );
				else
					manager = new GvSIGTellusGUIManager( new DefaultBeldaNorMainWindow() );
			}
			catch ( Exception e )
			{
				LogManager.traceError( 0, e );
			}
		}
		return manager;
	}

	public AbstBeldaNorMainWindow getBeldaNorMainWindow ()
	{
		return window;
	}

	public OWMapControl getMapControl ()
	{
		// The cast throws ClassCastException if the window's map control is not an `OWMapControl`.
		return ( OWMapControl ) window.getMapControl();
	}

	public void showErrorMessage ( String _title, String _msg, MapControl mc )
	{
		// A null title or message is replaced by the text "NULL", so the dialog always receives a
		// string. `mc` itself must not be null.
		String title = _title != null ? _title : "NULL";
		String msg = _msg != null ? _msg : "NULL";
		MessageDialog._showModalErrorMessageDialog( title, msg, mc.getParentFrame() );
	}

	public WaiterDialog showWaiterDialog ( MapControl mc )
	{
		// Returns the shared `WaiterDialog`, recentred on the map's parent frame.
		return WaiterDialog._showModalWaiterDialog( mc.getParentFrame() );
	}

}
