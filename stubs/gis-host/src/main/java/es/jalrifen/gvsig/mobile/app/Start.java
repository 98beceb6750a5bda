// Stand-in for the GIS host's start: shows the main window named in conf/gvsig.properties, then runs the embedded web server's main given as arguments.
package es.jalrifen.gvsig.mobile.app;

import es.jalrifen.gvsig.mobile.gui.mainframe.MainWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

public class Start {
	static final String GUI_MANAGER = "org.beldanor.tellus.gvsig.manager.GvSIGTellusGUIManager";

	/** args: [web server main class [its arguments...]] */
	public static void main(String[] args) throws Exception {
		Properties conf = new Properties();
		try (InputStream in = new FileInputStream(new File(System.getProperty("user.dir"), "conf/gvsig.properties"))) {
			conf.load(in);
		}
		System.out.println("main window: " + conf.getProperty("path.gvsig.window.init"));
		Object manager = Class.forName(GUI_MANAGER).getMethod("getManager").invoke(null);
		if (manager == null) throw new IllegalStateException("no main window: check path.gvsig.window.init in conf/gvsig.properties");
		MainWindow w = (MainWindow) manager.getClass().getMethod("getBeldaNorMainWindow").invoke(manager);
		w.initialize();
		w.setVisible(true);
		if (args.length > 0) Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
	}
}
