/*
 * JMUnit test case for shifting tiles within a Grid built with 3 and 2. Only case 1 runs a check;
 * cases 0 and 2 print their label and OK without testing anything. testShiftColumn gives the grid
 * six tiles with ids 0 to 5 before each shift, then prints the resulting ids and asserts where the
 * original tiles ended up.
 */
package es.jalrifen.gvsig.phone.jmunit;

import es.jalrifen.gvsig.phone.map.Grid;
import es.jalrifen.gvsig.phone.map.TileRaster;

import jmunit.framework.cldc11.AssertionFailedException;
import jmunit.framework.cldc11.TestCase;

public class GridTest
    extends TestCase {

    private Grid grid = null;

    public GridTest() {
        super(3, "GridTest");
    }

    public void test(int testNumber)
        throws Throwable {
        switch (testNumber) {
        case 0:
            System.out.println("Testing Grid :: CalculateNumTiles");
            System.out.println("OK");
            break;
        case 1:
            System.out.println("Testing Grid :: ShiftColumn");
            testShiftColumn();
            System.out.println("OK");
            break;
        case 2:
            System.out.println("Testing Grid :: GridExtent");
            System.out.println("OK");
            break;
        }
    }

    public void setUp() {
    }

    public void testShiftColumn()
        throws AssertionFailedException {

        // The grid must exist before createTiles is called, because it reads the grid's tileSize.
        grid = new Grid(3, 2);
        TileRaster[] tiles = createTiles(3, 2);
        // The assertions read the local array, so the shift methods must move tiles within the
        // array they are given rather than replace grid.tiles.
        grid.tiles = tiles;
        grid.shiftColumns(true);
        for (int i = 0; i < 6; i++) {
            // The null check allows for tiles left without an id after a shift.
            if (tiles[i].id != null) {
                System.out.print("Tile " + tiles[i].id.toString());
            }
            System.out.print(" ");
        }
        System.out.println();
        // With true, the tiles from indices 0, 2 and 4 move one slot up to 1, 3 and 5.
        assertEquals(tiles[1].id.toString(), "0");
        assertEquals(tiles[3].id.toString(), "2");
        assertEquals(tiles[5].id.toString(), "4");

        tiles = createTiles(3, 2);
        grid.tiles = tiles;
        grid.shiftColumns(false);
        for (int i = 0; i < 6; i++) {
            if (tiles[i].id != null) {
                System.out.print("Tile " + tiles[i].id.toString());
            }
            System.out.print(" ");
        }
        System.out.println();
        // With false they move one slot down: tiles 1, 3 and 5 land at 0, 2 and 4.
        assertEquals(tiles[0].id.toString(), "1");
        assertEquals(tiles[2].id.toString(), "3");
        assertEquals(tiles[4].id.toString(), "5");

        tiles = createTiles(3, 2);
        grid.tiles = tiles;
        grid.shiftRows(true);
        for (int i = 0; i < 6; i++) {
            if (tiles[i].id != null) {
                System.out.print("Tile " + tiles[i].id.toString());
            }
            System.out.print(" ");
        }
        System.out.println();
        // Row shifts move by two slots: tiles 0 to 3 end at 2 to 5, and with false tiles 2 to 5
        // end at 0 to 3.
        assertEquals(tiles[2].id.toString(), "0");
        assertEquals(tiles[3].id.toString(), "1");
        assertEquals(tiles[4].id.toString(), "2");
        assertEquals(tiles[5].id.toString(), "3");


        tiles = createTiles(3, 2);
        grid.tiles = tiles;
        grid.shiftRows(false);
        for (int i = 0; i < 6; i++) {
            if (tiles[i].id != null) {
                System.out.print("Tile " + tiles[i].id.toString());
            }
            System.out.print(" ");
        }
        System.out.println();
        assertEquals(tiles[0].id.toString(), "2");
        assertEquals(tiles[1].id.toString(), "3");
        assertEquals(tiles[2].id.toString(), "4");
        assertEquals(tiles[3].id.toString(), "5");
    }

    private TileRaster[] createTiles(int numColumns, int numRows) {
        TileRaster[] tiles = new TileRaster[numColumns * numRows];
        for (int i = 0; i < numColumns * numRows; i++) {
            tiles[i] = new TileRaster(Integer.toString(i),
                            null,
                            null,
                            null,
                            grid.tileSize,
                            null);
        }
        return tiles;
    }
}
