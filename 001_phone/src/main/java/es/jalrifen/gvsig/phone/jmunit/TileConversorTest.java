/*
 * Tests the static TileConversor conversions on the JMUnit framework for CLDC 1.1. The framework
 * calls test(int) once for each number below the count passed to the superclass constructor. The
 * switch sends each number to one test method. Each method prints a label, calls one conversion
 * with fixed inputs and checks the result against a literal Point, Extent or quadkey string.
 * AssertionFailedException reports a failed check.
 */
package es.jalrifen.gvsig.phone.jmunit;

import es.jalrifen.gvsig.phone.geom.Pixel;
import es.jalrifen.gvsig.phone.geom.Point;
import es.jalrifen.gvsig.phone.map.Extent;
import es.jalrifen.gvsig.phone.projection.TileConversor;

import jmunit.framework.cldc11.AssertionFailedException;
import jmunit.framework.cldc11.TestCase;

public class TileConversorTest extends TestCase {

	public TileConversorTest() {
		// The 12 here must match the number of switch cases 0 to 11 in test(int), or some tests
		// are never called.
		super(12, "TileConversorTest");
	}

	public void test(int testNumber) throws Throwable {
		switch (testNumber) {
		case 0: testGetTileNumber(); break;
		case 1: testLatLonToTileG(); break;
		case 2: testTileBoundsG(); break;
		case 3: testMetersToTile(); break;
		case 4: testTileOSMMercatorBounds(); break;
		// Number 5 runs nothing, so it always passes.
		case 5: break;
		case 6: testTileXYToQuadKey(); break;
		case 7: testTileMeterBounds(); break;
		case 8: testTileBoundsM(); break;
		case 9: testTileOSMGeodeticBounds(); break;
		case 10: testLatLonToTileM(); break;
		case 11: testMercatorToTile(); break;
		default: break;
		}
	}
	
	/**
	 * Test of getTileNumber method, of class TileConversor.
	 */
	public void testGetTileNumber() throws AssertionFailedException {
		System.out.println("getTileNumber");

		double lon = 135.62d;
		double lat = 34.1d;
		int zoomLevel = 14;
        es.jalrifen.gvsig.phone.geom.Point expResult2 =
                new Point(7,6);
        es.jalrifen.gvsig.phone.geom.Pixel expResult= null;

        // Apart from the last latLonToPixel call, every call in this method discards its result.
        // They only exercise the conversions and can fail the test only by throwing.
        TileConversor.latLonToPixel(lon, lat, zoomLevel);

        TileConversor.getTileNumber(lon, lat, zoomLevel);
        Point src = TileConversor.toMercator(lon, lat);
        TileConversor.tileNumberOf(src.xCoord, src.yCoord, zoomLevel);
        TileConversor.tileToLatLon(876544, 1678592, 14);
        // expResult is reassigned by each latLonToTile call and then fed back in as the next
        // call's arguments. The assertion below never reads it.
        expResult = TileConversor.latLonToTile(-22.5, 40.979898000622605, 3);
        TileConversor.latLonToTile(expResult.x, expResult.y, 3);
        expResult = TileConversor.latLonToTile(0, 40.979898000622605, 3);
        TileConversor.latLonToTile(expResult.x, expResult.y, 3);
        expResult = TileConversor.latLonToTile(-22.5, 18.479898000622605, 3);
        TileConversor.latLonToTile(expResult.x, expResult.y, 3);
        expResult = TileConversor.latLonToTile(0, 18.479898000622605, 3);
        TileConversor.latLonToTile(expResult.x, expResult.y, 3);
        expResult = TileConversor.latLonToTile(-22.5, -4.020101999377395, 3);
        TileConversor.latLonToTile(expResult.x, expResult.y, 3);
        expResult = TileConversor.latLonToTile(0, -4.020101999377395, 3);
        TileConversor.latLonToTile(expResult.x, expResult.y, 3);
        TileConversor.latLonToPixel(-22.5, 40.979898000622605, 3);
        TileConversor.latLonToPixel(0, 40.979898000622605, 3);
        TileConversor.latLonToPixel(-22.5, 18.479898000622605, 3);
        TileConversor.latLonToPixel(0, 18.479898000622605, 3);
        TileConversor.latLonToPixel(-22.5, -4.020101999377395, 3);
        Pixel p2 = TileConversor.latLonToPixel(0, -4.020101999377395, 3);


        System.out.println(p2.toString());

        // Only the pixel for longitude 0 and latitude about -4.02 at zoom 3 is checked, against
        // column 7 and row 6.
        assertTrue(expResult2.xCoord == p2.x && expResult2.yCoord == p2.y);
	}

	/**
	 * Test of latLonToTileG method, of class TileConversor.
	 */
	public void testLatLonToTileG() throws AssertionFailedException {
		System.out.println("latLonToTileG");

		double lat = -10.0d;
		double lon = 40.0d;
		int zoomLevel = 4;

		Point expResult = new Point(15,11);
		// Arguments are passed in the order latitude -10, longitude 40, and the expected tile is x
		// 15, y 11 at zoom 4.
		Pixel result = TileConversor.latLonToTileG(lat, lon, zoomLevel);

		System.out.println(result.toString());
		assertTrue(expResult.xCoord == result.x && expResult.yCoord == result.y);
	}

	/**
	 * Test of tileBoundsG method, of class TileConversor.
	 */
	public void testTileBoundsG() throws AssertionFailedException {
		System.out.println("tileBoundsG");

		int zoomLevel = 4;
		int y = 11;
		int x = 15;
		Extent expResult = new Extent(-11.25, 33.75, 0, 45);
		// This uses the same tile (15, 11, zoom 4) that testLatLonToTileG expects, so the two
		// tests cover one tile from both directions.
		Extent result = TileConversor.tileBoundsG(x, y, zoomLevel);

		System.out.println(result.toString());
		assertTrue(expResult.isSameAs(result));
	}

	/**
	 * Test of metersToTile method, of class TileConversor.
	 */
	public void testMetersToTile() throws AssertionFailedException {
		System.out.println("metersToTile");

		double mx = 272536.9117999996d;
		double my = 4342941.923964999d;
		double res = 27.999985d;
		double minX = -107897d;
		double heightY = -4201010d;

		Point expResult = new Point(22, 19);
		// The inputs are metre coordinates, a resolution in metres per pixel, and an origin given
		// as minX and heightY.
		Pixel result = TileConversor.metersToTile(mx, my, res, minX, heightY);

		System.out.println(result.toString());
		assertTrue(expResult.xCoord == result.x && expResult.yCoord == result.y);
	}

	/**
	 * Test of tileMercatorBounds method, of class TileConversor.
	 */
	public void testTileOSMMercatorBounds() throws AssertionFailedException {
		System.out.println("tileOSMMercatorBounds");

		int tx = 7;
		int ty = 6;
		int zoomLevel = 4;

		// The expected extent is symmetric about x 0 and spans about 5009377 in both axes.
		Extent expResult = new Extent(-2504688.5428486555d, 2504688.552497451d, 0, 5009377.075523292d);
		Extent result = TileConversor.tileMercatorBounds(tx, ty, zoomLevel);

		System.out.println(result.toString());
		assertTrue(expResult.isSameAs(result));
	}

	/**
	 * Test of tileXYToQuadKey method, of class TileConversor.
	 */
	public void testTileXYToQuadKey() throws AssertionFailedException {
		System.out.println("tileXYToQuadKey");

		int tx = 7;
		int ty = 6;
		int zoomLevel = 4;

		StringBuffer expResult = new StringBuffer("0331");
		// The expected "0331" has one digit per zoom level. For tx 7 (binary 0111) and ty 6
		// (binary 0110), taking bits from the top gives x-bit plus 2 times y-bit: 0, 3, 3, 1.
		StringBuffer result = TileConversor.tileXYToQuadKey(tx, ty, zoomLevel);

		System.out.println(expResult.toString());
		assertEquals(expResult.toString(), result.toString());
	}

	/**
	 * Test of tileMeterBounds method, of class TileConversor.
	 */
	public void testTileMeterBounds() throws AssertionFailedException {
		System.out.println("tileMeterBounds");

		double res = 27.999985d;
		int tx = 22;
		int ty = 19;
		
		// The expected extent is 7167.99616 wide and tall, which is 256 times res (27.999985). Its
		// tile (22, 19) is the one testMetersToTile expects.
		Extent expResult = new Extent(265592.91552d, 4337201.9270399995d, 272760.91168d, 4344369.9232d);
		Extent result = TileConversor.tileMeterBounds(tx, ty, res);

		System.out.println(result.toString());
		assertTrue(expResult.isSameAs(result));
	}

	/**
	 * Test of tileBoundsM method, of class TileConversor.
	 */
	public void testTileBoundsM() throws AssertionFailedException {
		// This prints "mercatorToTile", the same label as testMercatorToTile, so console output
		// from cases 8 and 11 looks alike.
		System.out.println("mercatorToTile");

		int zoomLevel = 4;
		int ty = 9;
		int tx = 7;

		Extent expResult = new Extent(-2504688.542848654d, 2504688.542848654d, 0, 5009377.085697312d);
		// Row 9 is used here, yet the expected extent matches the row-6 extent in
		// testTileOSMMercatorBounds to within the precision of isSameAs.
		Extent result = TileConversor.tileBoundsM(tx, ty, zoomLevel);

		System.out.println(result.toString());
		assertTrue(expResult.isSameAs(result));
	}

	/**
	 * Test of tileGeodeticBounds method, of class TileConversor.
	 */
	public void testTileOSMGeodeticBounds() throws AssertionFailedException {
		System.out.println("tileOSMGeodeticBounds");

		int tx = 7;
		int ty = 6;
		int zoomLevel = 4;
		
		Extent expResult = new Extent(-22.5d, 21.943045613835576d, 0, 40.979898000622605d);
		// The expected bounds are in degrees for tile (7, 6) at zoom 4. The latitude
		// 40.979898000622605 is the same one used in testGetTileNumber.
		Extent result = TileConversor.tileGeodeticBounds(tx, ty, zoomLevel);

		System.out.println(result.toString());
		assertTrue(expResult.isSameAs(result));
	}

	/**
	 * Test of latLonToTile method, of class TileConversor.
	 */
	public void testLatLonToTileM() throws AssertionFailedException {
		System.out.println("latLonToTileM");

		double lat = -20d;
		double lon = 40.0d;
		int zoomLevel = 4;

		Point expResult = new Point(7,9);
		// Latitude -20 and longitude 40 at zoom 4 are expected to give tile (7, 9), the same tile
		// testMercatorToTile expects.
		Pixel result = TileConversor.latLonToTile(lat, lon, zoomLevel);

		System.out.println(result.toString());
		assertTrue(expResult.xCoord == result.x && expResult.yCoord == result.y);
	}

	/**
	 * Test of mercatorToTile method, of class TileConversor.
	 */
	public void testMercatorToTile() throws AssertionFailedException {
		System.out.println("mercatorToTile");

		double mx = -10.0d;
		double my = 3000000d;
		int zoomLevel = 4;

		Point expResult = new Point(7,9);
		// Metre input (-10, 3000000) at zoom 4 is expected to give tile (7, 9).
		Pixel result = TileConversor.mercatorToTile(mx, my, zoomLevel);

		System.out.println(result.toString());
		assertTrue(expResult.xCoord == result.x && expResult.yCoord == result.y);
	}

}
