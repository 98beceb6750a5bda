/*
 * JMUnit test case that checks Extent's containment, intersection, centre, equality and corner
 * accessors on small hand-built extents. The count of 7 given to the superclass must match the
 * cases in test, which maps each index to one check and prints OK after it returns; a failed
 * assertion throws before OK is printed.
 */
package es.jalrifen.gvsig.phone.jmunit;

import es.jalrifen.gvsig.phone.geom.Point;
import es.jalrifen.gvsig.phone.map.Extent;

import jmunit.framework.cldc11.AssertionFailedException;
import jmunit.framework.cldc11.TestCase;

public class ExtentTest 
	extends TestCase {

	public ExtentTest() {
		super(7, "ExtentTest");
	}
	
	public void test(int testNumber) throws Throwable {
	    switch(testNumber) {
	      case 0: System.out.println("Testing Extent :: contains Coordinates Method");
	              contains(); System.out.println("OK"); break;
	      case 1: System.out.println("Testing Extent :: contains Extent Method");
	              containsExtent(); System.out.println("OK"); break;
	      case 2: System.out.println("Testing Extent :: intersect Extent Method");
	              intersectExtent(); System.out.println("OK"); break;
	      case 3: System.out.println("Testing Extent :: getCenter Extent Method");
	              testGetCenter(); System.out.println("OK"); break;
	      case 4: System.out.println("Testing Extent :: equals Extent Method");
	              testEquals(); System.out.println("OK"); break;
	      case 5: System.out.println("Testing Extent :: getLeftBottomCoordinate Extent Method");
              testGetLeftBottomCoordinate(); System.out.println("OK"); break;
	      case 6: System.out.println("Testing Extent :: getRightTopCoordinate Extent Method");
          testGetRightTopCoordinate(); System.out.println("OK"); break;
	    }
	  }	
	  
	public void contains() throws AssertionFailedException {
		
		// Arguments read as minimum x, minimum y, maximum x, maximum y, as the getMin and getMax
		// tests on the same extent bear out; the corner assertions show both edges count as
		// inside.
		Extent ex = new Extent(0,0,90,90);
		assertEquals(ex.containsXY(45, 45), true);
        assertEquals(ex.containsXY(0,0), true);
        assertEquals(ex.containsXY(90, 90), true);
        assertEquals(ex.containsXY(45,-45), false);
		
	}
	
	public void containsExtent() throws AssertionFailedException {
		Extent ex = new Extent(0,0,90,90);
		
        // A zero-size extent at (10,10) lies inside; one that sticks out on any side, even while
        // covering the whole extent, is not contained.
        assertEquals(ex.containsExtent(new Extent(10,10,10,10)), true);
        assertEquals(ex.containsExtent(new Extent(-10,-10,-10,-10)), false);
        assertEquals(ex.containsExtent(new Extent(-10,-10,100,100)), false);
        assertEquals(ex.containsExtent(new Extent(10,10,100,100)), false);		
	}

	public void intersectExtent() throws AssertionFailedException {
		Extent ex = new Extent(0,0,90,90);
		
        assertEquals(ex.intersects(new Extent(10,10,10,10)), true);
        assertEquals(ex.intersects(new Extent(-10,-10,-10,-10)), false);
        // Unlike containment, an extent that encloses this one or overlaps it in part does
        // intersect.
        assertEquals(ex.intersects(new Extent(-10,-10,100,100)), true);
        assertEquals(ex.intersects(new Extent(10,10,100,100)), true);		
		
	}
	  
	public void testGetCenter() throws AssertionFailedException {
	    Extent ext = new Extent(0,0,90,90);
	    assertEquals(ext.getCenter().isSameAs(new Point(45,45)), true);
	    ext = new Extent(-180,0,-90,90);
        assertEquals(ext.getCenter().isSameAs(new Point(-135,45)), true);
        // The centre is the midpoint of each axis: x is (-180+90)/2 = -45 and y is (0+90)/2 = 45;
        // isSameAs compares coordinates exactly.
        ext = new Extent(-180,0,90,90);
        assertEquals(ext.getCenter().isSameAs(new Point(-45,45)), true);
	    
	  }

	public void testEquals() throws AssertionFailedException {
	    Extent ext = new Extent(0,0,90,90);
	    assertEquals(ext.isSameAs(new Extent(0,0,90,90)), true);
	  }
	
    public void testGetLeftBottomCoordinate() throws AssertionFailedException {
        Extent ext = new Extent(0,0,90,90);
        Point p = ext.getMin();
        assertEquals(p.xCoord, 0.0);
        assertEquals(p.yCoord, 0.0);
      }

    public void testGetRightTopCoordinate() throws AssertionFailedException {
        Extent ext = new Extent(0,0,90,90);
        Point p = ext.getMax();
        assertEquals(p.xCoord, 90.0);
        assertEquals(p.yCoord, 90.0);
    }
    
}
