/*
 * Keeps three feature collections in fixed slots 0 to 2 and draws, replaces, clears, hides and
 * reprojects them against a map shared through a static field. The constructor fills the slots and
 * stores the map. draw walks the slots in index order, passing each visible feature's geometry the
 * map viewport and its extent. Slot 1 holds a route and slot 2 a layer that can be shown or
 * hidden. reproject converts every point from the stored projection to a new one and then records
 * the new projection.
 */
package es.jalrifen.gvsig.phone.map;

import com.sun.lwuit.Graphics;

import es.jalrifen.geodetic.utils.conversion.ConversionCoords;
import es.jalrifen.gvsig.mobile.fmap.proj.Projection;
import es.jalrifen.gvsig.phone.geom.Feature;
import es.jalrifen.gvsig.phone.geom.FeatureCollection;
import es.jalrifen.gvsig.phone.geom.IGeometry;
import es.jalrifen.gvsig.phone.geom.Point;

import java.util.Vector;

/**
 * A collection of layers
 */
public class LayerVect {

	private Vector layers;

	/**
	 * Shared by all instances; each constructor call overwrites it, and draw and removeRoute read
	 * it.
	 */
	public static Map map;

	/**
	 * Source projection for reproject; it stays null until the first reproject call sets it.
	 */
	public Projection projection;

	public LayerVect( Map map, String extent ) {
		this.initLayers();
		LayerVect.map = map;
	}

	/**
	 * Each slot starts as an empty collection so that indexes 1 and 2 exist for the setters and
	 * accessors below.
	 */
	public final void initLayers(){
		this.layers = new Vector( 3 );
		this.layers.insertElementAt( new FeatureCollection(  ), 0 );
		this.layers.insertElementAt( new FeatureCollection(  ), 1 );
		this.layers.insertElementAt( new FeatureCollection(  ), 2 );
	}

	public final void draw(Graphics g){
		Vector v_feature;
		int num_feat;
		int tam = 0;
		FeatureCollection fc = null;
		try {
			// With no vector, tam stays 0 and nothing is drawn.
			if( this.layers != null ){
				tam = this.layers.size(  );
			}
			for( int i = 0; i < tam; i++ ){
				fc = ( FeatureCollection ) this.layers.elementAt( i );
				if( fc != null ){
					if( fc.visible ){
						v_feature = fc.features;
						if( v_feature != null ){
							num_feat = v_feature.size(  );
							for( int j = 0; j < num_feat; j++ ){
								Feature f = ( Feature ) v_feature.elementAt( j );
								if( f != null ){
									if(f.visible)
										f.geometry.draw( g, LayerVect.map.viewPort.getExtent(),  LayerVect.map.viewPort );
								}
							}
						}
					}
				}
			}
		}catch (Exception e) {
			// An exception stops the rest of this pass; features already drawn stay on the
			// graphics.
			e.printStackTrace();
		}

	}

	public final void removeFirstIfEmpty(){
		if( this.layers != null ){
			// Removing slot 0 shifts the other slots down one index, so later index-based calls
			// reach different collections.
			if( this.layers.elementAt( 0 ) == null ){
				this.layers.removeElementAt( 0 );
			}
		}
	}

	public final void setSecondLayer( FeatureCollection l ){
		if( this.layers != null ){
			if( this.layers.elementAt( 1 ) == null ){
				// A null slot is inserted before rather than replaced, so the null and any later
				// slots shift up one index.
				this.layers.insertElementAt( l, 1 );
			}else{
				FeatureCollection aux = ( FeatureCollection ) this.layers.elementAt( 1 );
				// The old collection is emptied first; if l is that same collection, it ends up
				// empty.
				aux.clear();
				this.layers.setElementAt( l, 1 );
			}
		}
	}

	public final void setRouteLayer( FeatureCollection l ){
		setSecondLayer( l );
	}

	/**
	 * Drops the route shown in slot 1 and the route's own points.
	 */
	public final void removeRoute(){
		clearSecondLayer();
		LayerVect.map.clearRoute();
	}

	/**
	 * Empties every slot.
	 */
	public final void clear(){
		// Null slots are skipped; slots keep their place and only their contents are emptied.
		for( int i = 0; i < this.layers.size(); i++ ){
			if( this.layers.elementAt( i ) != null )
				( ( FeatureCollection ) this.layers.elementAt( i ) ).clear();
		}
	}

	public final void setThirdLayer( FeatureCollection l ){
		if( this.layers != null ){
			if( this.layers.elementAt( 2 ) == null ){
				this.layers.insertElementAt( l, 2 );
			}else{
				FeatureCollection aux = ( FeatureCollection ) this.layers.elementAt( 2 );
				aux.clear();
				this.layers.setElementAt( l, 2 );
			}
		}
	}

	public final void clearSecondLayer(){
		try {
			// A null slot or wrong type is only printed.
			FeatureCollection aux = ( FeatureCollection ) this.layers.elementAt( 1 );
			aux.clear();
		} catch (Exception e) { e.printStackTrace();}
	}

	public final void hideThirdLayer(){
		try {
			FeatureCollection aux = ( FeatureCollection ) this.layers.elementAt( 2 );
			// draw skips a hidden collection, but its features are kept.
			aux.setVisible( false );
		} catch (Exception e) { e.printStackTrace();}
 	}

	public final void showThirdLayer(){
		try {
			FeatureCollection aux = ( FeatureCollection ) this.layers.elementAt( 2 );
			aux.setVisible( true );
		} catch (Exception e) { e.printStackTrace();}
	}

	public final void reproject( Projection t ){
		Vector v;
		int numLayers;
		FeatureCollection fl;
		try {
			if( this.layers == null ){
				return;
			}
			numLayers = this.layers.size(  );
			v = this.layers;
			for(int j = 0; j < numLayers; j ++){
				fl = ( FeatureCollection ) v.elementAt( j );
				if( fl != null ){
					int featureCount = fl.features.size(  );
					for( int i = 0; i < featureCount; i++ ){
						Feature feature = fl.getFeature( i );
						if( feature != null ){
							IGeometry geometry = feature.geometry;
							Point[] aux;
							// Each point is copied, converted and written back into the array, and
							// the array is then handed to setPoints.
							if( ( aux = geometry.getPoints() ) != null ){
								try {
									for( int k = 0, pointCount = aux.length; k < pointCount; k++ ){
										Point p = aux[ k ].copy();
										double []proj = ConversionCoords.convert( p.xCoord, p.yCoord, this.projection, t );
										// A null conversion leaves that point unchanged.
										if( proj != null ){
											p.setCoords( proj );
											aux[ k ] = p.copy();
										}
									}
									geometry.setPoints( aux );
								} catch (Exception e) { e.printStackTrace(); }
							}
						}
					}
				}
			}
			// Set even when some geometries failed, because their exceptions are caught inside the
			// loop.
			this.projection = t;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
