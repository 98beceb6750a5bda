/*
 * Loads distant projects onto the map and unloads them. `loadFile` registers a layer in a named
 * project and stores the project. `loadProject` makes a stored project current, clears the map,
 * adds its layers in classified order with their symbology, and then initialises the window's
 * distant tools. Load errors travel as returned message strings, and `loadProject` turns them into
 * an Exception. `unloadDistantProject` closes the GPS-related logs and the map's data sources,
 * removes the project's layers and clears the current project.
 */
package org.beldanor.tellus.gvsig.manager;

import es.jalrifen.gvsig.mobile.fmap.layer.FLayer;
import es.jalrifen.gvsig.mobile.fmap.layer.FLayerGenericRaster;
import es.jalrifen.gvsig.mobile.fmap.layer.FLyrVect;
import es.jalrifen.gvsig.mobile.fmap.legend.SingleSymbolLegend;
import es.jalrifen.gvsig.mobile.fmap.symbol.FSymbol;

import java.util.List;

import org.gvsig.mobile.location.GPSManager;
import org.gvsig.mobile.location.tracklog.RawDataManager;
import org.gvsig.mobile.location.tracklog.TracklogManager;
import org.gvsig.mobile.location.tracklog.WaypointManager;
import org.beldanor.tellus.gvsig.fmap.FLayerFileVectSymb;
import org.beldanor.tellus.layers.DistantLayer;
import org.beldanor.tellus.layers.symbo.DistantLayerSymbology;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.project.impl.DefaultDistantProject;
import org.openmobileis.common.util.exception.DatabaseException;

public class GvSIGTellusProjectManager
{

	private static GvSIGTellusProjectManager manager;

	public GvSIGTellusProjectManager ()
	{

	}

	public static GvSIGTellusProjectManager getManager ()
	{
		if ( manager == null )
			manager = new GvSIGTellusProjectManager();
		return manager;
	}
	public void loadFile ( String projectName, DistantLayer layer )
	  throws Exception
	{
		// An existing project is reused, so repeated calls add further layers to the same project.
		DistantProject project = DistantProjectManager.getManager().getDistantProject( projectName );

		if ( project == null && projectName != null )
			project = new DefaultDistantProject( projectName );

		if ( project != null )
			project.addDistantLayer( layer );

		DistantProjectManager.getManager().storeDistantProject( project );
	}

	public void loadProject ( String usedProjectName ) throws Exception
	{
		
		
		String error = this.loadDistantProject( usedProjectName );
		if ( error != null )
		{
			throw new Exception( error );
		}
		
		// Tools are initialised only after every layer has loaded; any error message throws before
		// this point.
		GvSIGTellusGUIManager.getManager().getBeldaNorMainWindow().initializeDistantTools();		
	}
	
	public String loadDistantProject ( String usedProjectName )
	{

		try
		{

			DistantProject currentProject = DistantProjectManager.getManager().getDistantProject( usedProjectName );
			if ( currentProject != null )
			{
				// The project becomes current before its layers load, so a failing layer leaves it
				// current with only the earlier layers on the map.
				DistantProjectManager.getManager().setProjectAsCurrent( currentProject.getUniqueProjectName() );

				// Existing layers are cleared so that layers from a previous project do not mix
				// with this one.
				GvSIGTellusGUIManager.getManager().getMapControl().removeAllLayers();

				List list = currentProject.getClassifiedDistantLayersList();
				DistantLayer layer;
				String error;
				for ( int i = 0; i < list.size(); i++ )
				{

					layer = ( DistantLayer ) list.get( i );
					if ( layer != null )
					{
						error = loadDistantLayer( layer );

						// Loading stops at the first layer that fails, and its message is returned
						// to the caller.
						if ( error != null )
							return error;
					}
				}

			}
			else
			{
				return new StringBuffer().append( "The distantProject is not define : " ).append(
					usedProjectName ).
					append( ". Please use the LoadFile distant service before" ).toString();
			}
		}
		catch ( Exception e )
		{

			return new StringBuffer().append( "FATAL error DistantProjectManager : " ).append(
				e.getMessage() ).
			  toString();
		}
		return null;
	}

	/**
	 * Chooses the loader by file extension, ignoring case. Any other extension adds nothing and
	 * still returns null, which callers treat as success. Exceptions are returned as their
	 * message.
	 */
	private String loadDistantLayer ( DistantLayer layer )
	{
		try
		{

			if ( layer.getExtension().equalsIgnoreCase( DistantLayer.EXT_SHP ) )
			{
				FLayer fl = FLayerFileVectSymb.createLayer( layer.getFile(), layer.getGeoFileName(), GvSIGTellusGUIManager.getManager().getMapControl().getProject().getMapContext() );
				if ( fl != null )
				{
					
					
					GvSIGTellusGUIManager.getManager().getMapControl().addLayer( fl, true );
					// The layer must be on the map before its symbology is applied, and the redraw
					// follows so the new style shows.
					manageSymbology( layer, fl );
					GvSIGTellusGUIManager.getManager().getMapControl().draw( true );
				}
				else
				{
					return "The layer is Null, Verify the compatibility of the file";
				}
			}
			else if ( layer.getExtension().equalsIgnoreCase( DistantLayer.EXT_ECW ) )
			{
				FLayerGenericRaster rasterLayer;
				rasterLayer = FLayerGenericRaster.createEcwLayer( layer.getFile(),
						                                              layer.getGeoFileName(),
																													GvSIGTellusGUIManager.getManager().getMapControl().getProject().getMapContext()
																													);

				if ( rasterLayer != null )
				{
					rasterLayer.setVisible( true );
					rasterLayer.setName( layer.getGeoFileName() );
					GvSIGTellusGUIManager.getManager().getMapControl().addLayer( rasterLayer, true );
					GvSIGTellusGUIManager.getManager().getMapControl().draw( true );
				}
				else
					return "The layer is Null, Verify the compatibility of the file";

			}
			
		}
		catch ( Exception ex )
		{
			return ex.getMessage();
		}
		return null;
	}

	private void manageSymbology ( DistantLayer layer, FLayer fl )
	{
		if ( fl instanceof FLyrVect && layer.getSymbology() != null )
		{
			FLyrVect lyr = ( FLyrVect ) fl;
			// This assumes the legend is a `SingleSymbolLegend`; otherwise ClassCastException is
			// caught in `loadDistantLayer` and returned as the error.
			FSymbol symbol = ( ( SingleSymbolLegend ) lyr.getLegend() ).getDefaultSymbol();
			DistantLayerSymbology distantSymbo = layer.getSymbology();
			if ( distantSymbo.getColor() != null )
				symbol.setBorderColor( distantSymbo.getColor() );

			// The fill colour and the filled flag are set only when a fill colour is given. The
			// stroke width is always replaced by the symbology size.
			if ( distantSymbo.getColorFilled() != null )
			{
				symbol.setFillColor( distantSymbo.getColorFilled() );
				symbol.setFilled( distantSymbo.isFilled() );
			}
			symbol.setStrokeWidth( distantSymbo.getSize() );
			( ( SingleSymbolLegend ) lyr.getLegend() ).setDefaultSymbol( symbol );
		}

	}

	public String unloadDistantProject ( String usedProjectName )
	{

		try
		{
			DistantProject currentProject = DistantProjectManager.getManager().getDistantProject( usedProjectName );
			if ( currentProject != null )
			{
				// Tracklog, waypoints and raw data are closed, and the GPS is disconnected, before
				// the map's data sources are closed and the layers removed.
				TracklogManager.closeTracklog();
				WaypointManager.closeWaypoints();
				RawDataManager.closeRawData();
				GPSManager.getGPSManager().disconnectFromGPS();
				
				
				GvSIGTellusGUIManager.getManager().getMapControl().closeDataSources();
				
				List list = currentProject.getClassifiedDistantLayersList();
				DistantLayer layer;
				FLayer lyr;

				for ( int i = 0; i < list.size(); i++ )
				{
					layer = ( DistantLayer ) list.get( i );
					if ( layer != null )
					{
						lyr = GvSIGTellusGUIManager.getManager().getMapControl().getLayerWithGeoFileName( layer.getGeoFileName() );
						GvSIGTellusGUIManager.getManager().getMapControl().removeLayer( lyr );										
					}
				}
				
				// The current project is cleared only after all its layers are removed. Only
				// DatabaseException is turned into a returned message; other exceptions propagate.
				DistantProjectManager.getManager().setProjectAsCurrent( null );
			}
			else
			{
				return new StringBuffer().append( "The distantProject is not define : " ).append(
					usedProjectName ).
					append( ". Please use the LoadFile distant service before" ).toString();
			}
		}
		catch ( DatabaseException e )
		{

			return e.getMessage();
		}
		return null;
	}

}
