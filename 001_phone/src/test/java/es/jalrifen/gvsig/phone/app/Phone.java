package es.jalrifen.gvsig.phone.app;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Runs the MIDlet once per test JVM in MicroEmulator, with the servers of stubs/servers on the phone's port (8093), and
 * drives it as a user does: keys, pointer, soft-key menu. The phone's classes live in the MIDlet's class loader, so
 * they are reached by name.
 */
public class Phone {

    /**
     * Negative codes for arrows, fire and soft keys, apart from characters, which keys() sends as
     * their char value.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * Starting the servers twice on port 8093 in one JVM would fail, hence the flag under the
     * class lock.
     */
    private static boolean servers;

    private static ClassLoader cl;

    /** Starts the map, place-search and route servers (stubs/servers is Java 17, so it is called by name). */
    public static synchronized void servers() throws Exception {
        if (!servers) {
            Class.forName("stubs.servers.Servers").getMethod("start", int.class).invoke(null, 8093);
            servers = true;
        }
    }

    /** Starts the servers and the MIDlet if not yet done, and shows the map. */
    public static synchronized void start() throws Exception {
        servers();
        if (cl == null) {
            // main runs on a daemon thread so start() can return; "--rms memory" keeps record
            // stores only for this JVM.
            Thread t = new Thread(() -> org.microemu.app.Headless.main(new String[] {"--rms", "memory", MainMidlet.class.getName()}));
            t.setDaemon(true);
            t.start();
            waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != null);
            // Every later cls() lookup needs this loader, which exists only once the MIDlet runs.
            cl = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
            waitFor("the map", () -> current() != null && current() == ui("tileForm"));
        }
        // Each test starts on the map even when the previous one left another form.
        if (current() != ui("tileForm")) {
            call(ui("tileForm"), "show");
            waitFor("the map", () -> current() == ui("tileForm"));
        }
    }

    public static Class<?> cls(String name) throws Exception {
        return Class.forName("es.jalrifen.gvsig.phone." + name, true, cl);
    }

    /** A static field of UIController. */
    public static Object ui(String field) throws Exception {
        return cls("lwuit.UIController").getField(field).get(null);
    }

    public static Object map() throws Exception {
        return get(ui("tileForm"), "map");
    }

    /** The toolkit's display. */
    private static Object toolkit() throws Exception {
        return call(Class.forName("com.sun.lwuit.Display", true, cl), "getInstance");
    }

    /** The form on screen. */
    public static Object current() throws Exception {
        return call(toolkit(), "getCurrent");
    }

    /** A field (public or not) along a dotted path. */
    public static Object get(Object o, String path) throws Exception {
        for (String name : path.split("\\.")) {
            Field f = null;
            // A Class reads a static field; the walk goes up the superclasses, and a name found
            // nowhere ends in a NullPointerException.
            for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); f == null && c != null; c = c.getSuperclass()) {
                try {
                    f = c.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
            f.setAccessible(true);
            o = f.get(o instanceof Class ? null : o);
        }
        return o;
    }

    /**
     * A method by name and number of arguments (static when o is a Class); through method handles, as reflection's
     * generated accessors cannot be loaded by the MIDlet's class loader.
     */
    public static Object call(Object o, String method, Object... args) throws Exception {
        for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Only the name and count of arguments are matched; with two overloads of the same
                // count the first declared one found wins.
                if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    MethodHandle h = MethodHandles.lookup().unreflect(m);
                    try {
                        return (o instanceof Class ? h : h.bindTo(o)).invokeWithArguments(args);
                    } catch (Throwable t) {
                        // Exceptions pass through as they are; an Error such as AssertionError
                        // comes back wrapped in a RuntimeException.
                        throw t instanceof Exception ? (Exception) t : new RuntimeException(t);
                    }
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** A text of the phone's message table. */
    public static String text(String key) throws Exception {
        return String.valueOf(call(cls("utiles.Utilities"), "getText", key));
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static void keys(int... codes) throws Exception {
        for (int c : codes) {
            display().keyPressed(c);
            display().keyReleased(c);
            // Each key's handling must finish before the next key is sent, or presses race the
            // forms.
            idle();
        }
    }

    /**
     * Waits until the emulator has handed on the events sent so far (its event thread takes calls in turn with them) and
     * the toolkit's event thread has done them (a mark queued after them has run).
     */
    private static void idle() throws Exception {
        Object toolkit = toolkit();
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the emulator's pending events; the mark posted from there then
        // queues behind the toolkit's own events.
        javax.microedition.lcdui.Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
            try {
                call(toolkit, "post", (Runnable) done::countDown);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // A handler still running after 15 seconds fails the test instead of hanging it.
        if (!done.await(15, TimeUnit.SECONDS)) {
            throw new AssertionError("the phone is still busy");
        }
    }

    public static void type(String s) throws Exception {
        for (char c : s.toCharArray()) {
            keys(c);
        }
    }

    /** Presses, drags through the points and releases the pointer. */
    public static void pointer(int... xy) throws Exception {
        // Two numbers give a tap: press and release at one point with no drag.
        display().pointerPressed(xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            Thread.sleep(100);
            display().pointerDragged(xy[i], xy[i + 1]);
        }
        display().pointerReleased(xy[xy.length - 2], xy[xy.length - 1]);
        idle();
    }

    /** Opens the soft-key menu and chooses the command with the text of key. */
    public static void menu(String key) throws Exception {
        Object form = current();
        keys(SOFT_LEFT);
        // The menu is a form of its own, so the form on screen changes once it opens.
        waitFor("the menu", () -> current() != form);
        Object list = get(current(), "children");
        list = ((java.util.Vector<?>) list).elementAt(0);
        String label = text(key);
        int n = (Integer) call(list, "getSize"), i = 0;
        // Steps down from the item selected on opening, at most n times; running past the end
        // means no such command.
        while (i < n && !String.valueOf(call(list, "getSelectedItem")).equals(label)) {
            keys(DOWN);
            i++;
        }
        if (i == n) {
            throw new AssertionError("no command " + label);
        }
        keys(FIRE);
    }

    /** The texts of the labels and text areas on screen, one a line. */
    public static String screen() throws Exception {
        StringBuilder sb = new StringBuilder();
        collect(current(), sb);
        return sb.toString();
    }

    private static void collect(Object c, StringBuilder sb) throws Exception {
        // The class chain is walked so subclasses of TextArea, Label or Container are also read.
        for (Class<?> k = c.getClass(); k != null; k = k.getSuperclass()) {
            if (k.getName().equals("com.sun.lwuit.TextArea")) {
                sb.append(get(c, "text")).append('\n');
            } else if (k.getName().equals("com.sun.lwuit.Label")) {
                sb.append(get(c, "text")).append('\n');
            } else if (k.getName().equals("com.sun.lwuit.Container")) {
                for (Object child : (java.util.Vector<?>) get(c, "children")) {
                    collect(child, sb);
                }
            }
        }
    }

    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        // 100 tries 150 ms apart give about 15 seconds before failing.
        for (int i = 0; i < 100; i++) {
            if (Boolean.TRUE.equals(done.call())) {
                return;
            }
            Thread.sleep(150);
        }
        throw new AssertionError("waited in vain for " + what);
    }
}
