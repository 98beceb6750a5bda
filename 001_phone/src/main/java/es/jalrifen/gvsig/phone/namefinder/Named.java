/*
 * A named map feature that holds text fields from a name search, plus a location point that
 * drawing, extent checks and copying use instead of the inherited coordinates. setPosition writes
 * the inherited coordinates and rebuilds location only when asked, so location must be set before
 * draw. draw and drawGreen differ only in the image key they look up, and both fall back to drawn
 * circles when no image is found. dispose clears the text, then disposes the next chain and each
 * child in turn.
 */
package es.jalrifen.gvsig.phone.namefinder;

import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;

import es.jalrifen.gvsig.phone.geom.Pixel;
import es.jalrifen.gvsig.phone.geom.Point;
import es.jalrifen.gvsig.phone.lwuit.UIController;
import es.jalrifen.gvsig.phone.map.Extent;
import es.jalrifen.gvsig.phone.map.ViewPort;

public class Named extends Point
{
	public String displayName;
	public String address;
	public String category;
	public String description;
	public double bearing;
	public double radius;
	public String note;
	public Named next;
	public Named[] children;
	public String searchKey;
	public int priority;
	public double score;
	public int matchCount;
	public int flags;
	public Point location;

	public Named( double x, double y )
	{
		super( x, y );
	}

	public final void dispose( )
	{
		try
		{
			this.searchKey = null;
			this.displayName = null;
			this.category = null;
			this.address = null;
			this.note = null;
			this.description = null;
			try{
				// A null next throws here. The exception is printed and the finally block still
				// clears the link before the children are disposed.
				this.next.dispose( );
				
			}catch(Exception e){
				e.printStackTrace( );
			}finally{
				this.next = null;
			}
			int len = this.children.length;
			Named[] l = this.children;
			for( int i = 0; i < len; i++ )
				try
				{
					l[ i ].dispose( );
				}
				catch( Exception e )
				{
					e.printStackTrace( );
				}
			this.children = null;
			this.location = null;
		}
		catch( Exception e )
		{
			e.printStackTrace( );
		}
	}

	public String toString( )
	{
		if( this.displayName != null )
			return this.displayName;
		return "";
	}
	
	public final void setPosition( double x, double y, boolean buildLocation )
	{
		super.xCoord = x; 
		super.yCoord = y;
		if( buildLocation )
			this.location = new Point(x,y);
	}
	
	public final double getX(){
		return super.xCoord;
	}
	
	public final double getY(){
		return super.yCoord;
	}

	public final void draw( Graphics g, Extent extent, ViewPort viewPort )
	{
		try
		{
			if( viewPort == null )
				return;
			if( !super.visible )
				return;
			if( !extent.containsPoint( this.location ) )
				return;
			if(!super.visible)
				return;
			g.setColor(50);
			Pixel p;
			if( ( p = viewPort.toPixel( this.location ) ) == null )
				return;
			Image i = null;
			try
			{
				
				i = ( Image ) UIController.midlet.getImagesTable().get( "red" );
			}
			catch( Exception e )
			{
				e.printStackTrace( );
			}
			if( i == null )
			{
				// With no image, the fallback marker is two circle outlines of 8 and 6 pixels
				// around the point and a 4 pixel orange dot filled in the middle.
				g.drawArc( p.x - 4, p.y - 4, 8, 8, 0, 360 );
				g.drawArc(p.x - 3, p.y - 3, 6, 6, 0, 360 );
				g.setColor( 0xFF9900 );
				g.fillArc( p.x - 2, p.y - 2, 4, 4, 0, 360 );
				return;
			}
			// The image is centred on the pixel, so a 16 by 16 image at pixel (100, 50) is drawn
			// with its corner at (92, 42).
			g.drawImage( i, p.x - ( i.getWidth( ) / 2 ), p.y - ( i.getHeight( ) / 2 ) );
		}
		catch( Exception e )
		{
			e.printStackTrace( );
		}
	}
	
	public final void drawGreen( Graphics g, Extent extent, ViewPort viewPort )
	{
		try
		{
			if( viewPort == null )
				return;
			if( !super.visible )
				return;
			if( !extent.containsPoint( this.location ) )
				return;
			if( !super.visible )
				return;
			g.setColor( 50 );
			Pixel p;
			if( (p = viewPort.toPixel(this.location )) == null )
				return;
			Image i = null;
			try
			{

				i = ( Image ) UIController.midlet.getImagesTable( ).get( "green" );
			}
			catch( Exception e )
			{
				e.printStackTrace( );
			}
			if( i == null )
			{
				g.drawArc( p.x - 4, p.y - 4, 8, 8, 0, 360 );
				g.drawArc( p.x - 3, p.y - 3, 6, 6, 0, 360 );
				g.setColor( 0xFF9900 );
				g.fillArc( p.x - 2, p.y - 2, 4, 4, 0, 360 );
				return;
			}
			g.drawImage( i, p.x - ( i.getWidth( ) / 2 ), p.y - ( i.getHeight( ) / 2 ) );
		}
		catch( Exception e )
		{
			e.printStackTrace( );
		}
	}
	
	public final void setPoints( Point[] props )
	{
		try
		{
			// Only the first array element is kept. A null or empty array is caught and leaves
			// location unchanged.
			this.location = props[0];
		}
		catch( Exception e )
		{
			e.printStackTrace( );
		}
	}
	
	public final void setFromArray( double[] props )
	{
		try
		{
			this.location.setFromArray( props );
		}
		catch( Exception e )
		{
			e.printStackTrace( );
		}
	}
	
	public final Point copy( )
	{
		// Returns a copy of location, not of this Named with its text fields.
		return this.location.copy( );
	}
}
