// Stand-in for the GIS host's search dialog: which field types are searched as numbers.
package es.jalrifen.gvsig.mobile.gui.dialog;

import java.sql.Types;

public class SearchDialog {
	public static boolean isNumericType(int sqlType) {
		switch (sqlType) {
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.SMALLINT:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return true;
		default:
			return false;
		}
	}
}
