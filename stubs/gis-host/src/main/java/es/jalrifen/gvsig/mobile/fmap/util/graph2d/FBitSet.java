// Stand-in for the GIS host's row selection set.
package es.jalrifen.gvsig.mobile.fmap.util.graph2d;

import java.util.BitSet;

public class FBitSet extends BitSet {
}
