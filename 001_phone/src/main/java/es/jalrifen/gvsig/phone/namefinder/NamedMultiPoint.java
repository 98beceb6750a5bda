/*
 * Draws a set of Named points and singles out the one nearest the centre of the current extent.
 * draw paints each point with its red marker while tracking the smallest distance to the centre.
 * Its finally block then redraws that point green and shows its description in the tile form's
 * ticker if it lies within 20 pixels; otherwise it clears and stops the ticker. setPoints and
 * getPoints map the array to each element's location.
 */
package es.jalrifen.gvsig.phone.namefinder;

import com.sun.lwuit.Graphics;

import es.jalrifen.gvsig.phone.geom.MultiPoint;
import es.jalrifen.gvsig.phone.geom.Point;
import es.jalrifen.gvsig.phone.lwuit.UIController;
import es.jalrifen.gvsig.phone.map.Extent;
import es.jalrifen.gvsig.phone.map.ViewPort;
import es.jalrifen.gvsig.phone.utiles.Utilities;

public class NamedMultiPoint extends MultiPoint
{
	public NamedMultiPoint( Named[] geometries )
	{
		super( geometries );
	}
	
	public final void dispose(){
		Named[] named = (Named[] ) this.points;
		int length = named.length;
		for(int i=0;i<length;i++){
			named[i].dispose();
		}
		this.points = null;
	}

	public final void draw( Graphics g, Extent extent, ViewPort viewPort )
	{
		int positionToDraw = -1;
		double minDist = 0.0;
		try
		{
			if( g == null )
				return;
			if( !super.visible )
				return;
			int len = this.getNumPoints();
			Named[] l = ( Named[] ) this.points;
			Point center = extent.getCenter( );
			for( int i = 0; i < len; i++ )
				try
				{
					Named n = l[i];
					try
					{
						if( n != null )
						{
							n.draw( g, extent, viewPort );
						}
					}
					catch( Exception e )
					{
						e.printStackTrace( );
					}
					// A null entry throws here and is caught for that point alone, so it is never
					// chosen as the nearest.
					double dist = center.distanceTo( n.location );
					// The first non-null point seeds the minimum; the comparison below is strict, so
					// on a tie the earlier index wins.
					if(positionToDraw == -1){
						positionToDraw = i;
						minDist = dist;
					}
					if(dist < minDist){
						minDist = dist;
						positionToDraw = i;
					}
				}
				catch( Exception e )
				{
					e.printStackTrace( );
				}
		}
		catch(Exception e){
			e.printStackTrace( );
		}finally
		{
			// highlight the point nearest the view centre and show its description
			if( positionToDraw != -1 && viewPort.distanceToPixels(minDist) < 20 )
			{
				// Reached only when minDist, converted from map units to pixels, is under 20, so a
				// point 12 pixels away gets here and one 25 pixels away does not.
				Named n = ( Named ) this.getPoint( positionToDraw );
				try
				{
					n.drawGreen( g, extent, viewPort );
				}
				catch( Exception e )
				{
					e.printStackTrace( );
				}
				if(!Utilities.isEmpty(n.description)){
					UIController.tileForm.tickerLabel.setTickerEnabled(true);
					UIController.tileForm.tickerLabel.setText( n.description );
					if(!UIController.tileForm.tickerLabel.tickerRunning){
						UIController.tileForm.tickerLabel.startTicker( 50L, true );
						UIController.tileForm.refresh();
					}
				// Returning keeps the ticker running. A near point with an empty description falls
				// through and clears the ticker, just as when nothing is near.
				return;
				}
			}
			UIController.tileForm.tickerLabel.setText("");
			UIController.tileForm.tickerLabel.stopTicker();
			UIController.tileForm.refresh();
		}
	}
	
	public final void setPoints( Point[] points )
	{
		try{
			int len = points.length;
			Named[] l = ( Named[] ) this.points;
			// Locations go in by index. A longer points array throws at the first extra index,
			// after the prefix has been set.
			for(int i=0;i<len;i++)
				l[i].location = points[i];
		}catch(Exception e){
			e.printStackTrace( );
		}
	}
	
	public final Point[] getPoints(  )
	{
		try{
			int len = this.points.length;
			Point[] ret = new Point[len];
			for(int i=0;i<len;i++){
				Named n = ( Named ) this.getPoint( i );
				ret[i] = n.location;
			}
			return ret;
		}catch(Exception e){
			e.printStackTrace( );
		}
		return null;
	}
}
