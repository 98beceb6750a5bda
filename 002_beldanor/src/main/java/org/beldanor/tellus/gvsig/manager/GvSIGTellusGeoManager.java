/*
 * Finds map layers and features for layers declared in the current distant project. It returns a
 * feature's coordinates or zooms the map to the features that match. Each lookup first resolves
 * the distant layer through the current project of `DistantProjectManager`, then finds the map
 * layer by geo file name through the map control of `GvSIGTellusGUIManager`. Failures are thrown
 * with a message, except in `getCoordinatesForId`, which returns null once the feature search
 * itself fails.
 */
package org.beldanor.tellus.gvsig.manager;

import com.hardcode.gdbms.engine.values.Value;
import com.hardcode.gdbms.engine.values.ValueFactory;

import es.jalrifen.gvsig.mobile.fmap.core.FPoint2D;
import es.jalrifen.gvsig.mobile.fmap.core.IFeature;
import es.jalrifen.gvsig.mobile.fmap.core.IGeometry;
import es.jalrifen.gvsig.mobile.fmap.layer.FLayer;
import es.jalrifen.gvsig.mobile.fmap.layer.FLyrVect;
import es.jalrifen.gvsig.mobile.fmap.layer.ReadableVectorial;
import es.jalrifen.gvsig.mobile.fmap.layer.SelectableDataSource;
import es.jalrifen.gvsig.mobile.fmap.util.graph2d.FBitSet;
import es.jalrifen.gvsig.mobile.gui.dialog.SearchDialog;

import java.awt.Shape;

import org.beldanor.tellus.exception.SIGException;
import org.beldanor.tellus.layers.DistantEditableLayer;
import org.beldanor.tellus.layers.DistantInfoableLayer;
import org.beldanor.tellus.project.DistantProjectManager;

public class GvSIGTellusGeoManager
{

	private static GvSIGTellusGeoManager manager;

	public GvSIGTellusGeoManager ()
	{}

	public static GvSIGTellusGeoManager getManager ()
	{
		if ( manager == null )
			manager = new GvSIGTellusGeoManager();
		return manager;
	}

	public FLyrVect getFLyrVect ( String geofname )
			throws Exception
	{

		DistantEditableLayer layer = null;
		try 
		{
			// A missing current project, a missing layer and a layer of the wrong type all end in
			// the same catch block and produce the same message.
			layer = ( DistantEditableLayer ) DistantProjectManager
										.getManager().
										getCurrentDistantProject().
										getDistantLayer( geofname );
		}
		catch(Exception ex) 
		{
			throw new Exception( new StringBuffer().append( "the fileName don't define an DistantEditableLayer : " ).
			 								append( geofname ).
			 								toString() );
		}

		// The map is searched with the distant layer's own geo file name, while the error message
		// quotes the argument.
		FLayer l = GvSIGTellusGUIManager.getManager().getMapControl().getLayerWithGeoFileName( layer.getGeoFileName() );
		if ( l == null )
			throw new Exception( new StringBuffer().append( "No vector layer has this geo file: " ).
			 								append( geofname ).
			 								toString() );

		if ( l instanceof FLyrVect )
			return ( FLyrVect ) l;
		else
			throw new Exception( new StringBuffer().append( "Referenced layer is not a vector layer: " ).
			 																append( layer.getGeoFileName() ).
																			toString() );

	}
	
	public double[] getCoordinatesForId ( String geo_file, String id_val )
		throws SIGException
	{
		DistantInfoableLayer layer = null;
		
		try 
		{
			layer = ( DistantInfoableLayer ) DistantProjectManager
										.getManager().
										getCurrentDistantProject().
										getDistantLayer( geo_file );
		}
		catch(Exception ex) 
		{
			throw new SIGException( new StringBuffer().append( "the fileName don't define a DistantInfoableLayer : " ).
			 								append( geo_file ).
			 								toString() );
		}
		    
		// Unlike `getFLyrVect`, the map lookup here uses the argument directly.
		FLayer l = GvSIGTellusGUIManager.getManager().getMapControl().getLayerWithGeoFileName( geo_file );
		if ( l == null )
			throw new SIGException( new StringBuffer().append( "No vector layer has this geo file: " ).
										append( geo_file ).
										toString() );
		try
		{
			// Any failure in the search, including an unknown ID, yields null instead of an
			// exception, so callers must check for null.
			return getCoordinateForLayer( l, layer, id_val );		
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Scans the layer's records for the first one whose linker field equals `id_val`. It then
	 * returns that feature's X and Y if its shape is a point, or else the centre of its bounding
	 * box. For example, bounds of x 10..20 and y 0..4 give (15, 2).
	 */
	private double[] getCoordinateForLayer ( FLayer l, DistantInfoableLayer layer, String id_val )
		throws SIGException
	{	
		try
		{
			if ( l instanceof FLyrVect )
			{
				FLyrVect lyr = ( FLyrVect ) l;
				SelectableDataSource sds = null;
				
				int id_ind = 0;
				long row_cnt = 0;
				ReadableVectorial rv = null;
				
				// The distant interaction names the field that links map records to external IDs;
				// without it there is nothing to search.
				if ( layer.getDistantInteraction() != null )
				{
					try
					{
						rv = lyr.getSource();
						sds = rv.getRecordset();
						id_ind = sds.getFieldIndexByName( layer.getDistantInteraction().getGeoFieldLinker() );
						row_cnt = sds.getRowCount();
					}
					catch ( Exception ex )
					{
						throw new SIGException( new StringBuffer().append( "While getting fields info: " ).append( ex.getMessage() ).toString() );
					}
				}
				else
					throw new SIGException( new StringBuffer().append( "the DistantLayer " ).append( layer.getGeoFileName() ).
																		append( " must define the distantInteraction not NULL" ).toString() );

				Value id_item = null;
				boolean found = false;
				long found_index = 0;
				for ( long i = 0; i < row_cnt; i++ )
				{
					id_item = sds.getFieldValue( i, id_ind );
					// Both sides are trimmed, and the comparison is case-sensitive. " A12 "
					// matches "A12", but "a12" does not. The first match wins, so duplicate IDs
					// after it are ignored.
					if ( id_item.toString().trim().compareTo( id_val.trim() ) == 0 )
					{
						found = true;
						found_index = i;
						break;
					}
				}

				if ( !found )
					throw new SIGException( new StringBuffer().append( "ID not found in layer: " ).append(
							id_val ).
																				toString() );

				// The row index was counted as a long but is narrowed to int for the feature
				// lookup.
				IFeature ifeat = rv.getFeature( ( int ) found_index );
				if ( ifeat != null )
				{

					IGeometry ig = ifeat.getGeometry();
					if ( ig != null )
					{
						Shape shp = ig.getInternalShape();
						if ( shp != null )
						{
							double[] resp = new double[2];
							if(shp instanceof FPoint2D) 
							{
								FPoint2D shpp = (FPoint2D) shp;
								resp[0] = shpp.getX();
								resp[1] = shpp.getY();
							}
							else
							{
								resp[0] = ig.getBounds2D().getCenterX();
								resp[1] = ig.getBounds2D().getCenterY();
							}
							return resp;
						}
						else
							throw new SIGException( "Found a NULL shape" );
					}
					else
						throw new SIGException( "Found a NULL geometry" );


				}
				else
					throw new SIGException( "Found a NULL feature" );
			}
			else
				throw new SIGException( new StringBuffer().append( "Referenced layer is not a vector layer: " ).
					append( l.getName() ).
					toString() );
		}
			catch ( Exception e )
			{
			  // Every failure, including the SIGExceptions thrown above, is wrapped once more
			  // here.
			  throw new SIGException ( e ) ;
			}
	}

	/**
	 * Selects every row whose field `fld_name` equals `val` and zooms the map to that selection.
	 * If no row matches, the zoom is reported as impossible.
	 */
	public void executeZoomToElement ( FLyrVect lyr, String fld_name, String val )
		throws SIGException
	{

		try
		{
			FBitSet fbs = new FBitSet();
			ReadableVectorial rv = lyr.getSource();
			SelectableDataSource sds = rv.getRecordset();

			// A layer with zero rows is rejected before any search.
			int cnt = ( int ) sds.getRowCount();

			if ( cnt < 1 )
				throw new SIGException( "Count row in Layer is Negative!" );
			// Field names are matched without regard to case.
			int att_ind = getAttributeIndex( sds.getFieldNames(), fld_name );
			if ( att_ind == -1 )
				throw new SIGException( new StringBuffer().append( "Attribute not found: " ).append( fld_name ).
																	toString() );

			// For a numeric field, `val` must parse as a double. Otherwise NumberFormatException
			// is thrown and reported through the "While zooming to item:" wrapper.
			boolean is_numeric = SearchDialog.isNumericType( sds.getFieldType( att_ind ) );

			Object o;

			if ( is_numeric )
				o = ValueFactory.createValue( Double.parseDouble( val ) );
			else
				o = ValueFactory.createValue( val );

			for ( int i = 0; i < cnt; i++ )
			{
				// In a numeric field, a value whose object is not a Number never matches.
				Value v = sds.getFieldValue( i, att_ind );
				// Numbers are compared by value, so an integer field's 5 matches the search's 5.0.
				if ( is_numeric ? v.getObject() instanceof Number && ( ( Number ) v.getObject() ).doubleValue() == Double.parseDouble( val ) : v.toString().trim().compareTo( o.toString().trim() ) == 0 )
				{
					fbs.set( i );
				}
			}

			if ( !fbs.isEmpty() )
			{
				// The processing flag is raised before the selection and zoom; this method does
				// not clear it.
				if ( !GvSIGTellusGUIManager.getManager().getMapControl().isProcessing() )
				{
					GvSIGTellusGUIManager.getManager().getMapControl().setProcessing( true );
				}

				sds.setSelection( fbs );

				GvSIGTellusGUIManager.getManager().getMapControl().zoomToSelection( lyr );
			}
			else
				throw new SIGException("Zoom impossible");

		}
		catch ( Exception ex )
		{
			// Every failure, including "Zoom impossible", is rethrown with this prefix, and only
			// the message is kept.
			throw new SIGException( new StringBuffer().append( "While zooming to item: " ).append( ex.getMessage() ).toString() );
		}

	}

	/**
	 * Returns the index of the first name equal ignoring case, or -1. For example, ["ID","Name"]
	 * with "name" gives 1.
	 */
	private int getAttributeIndex ( String[] fieldNames, String fieldName )
	{
		int i;
		for ( i = 0; i < fieldNames.length; i++ )
		{

			if ( fieldNames[i].compareToIgnoreCase( fieldName ) == 0 )
				return i;
		}
		return -1;
	}

}
