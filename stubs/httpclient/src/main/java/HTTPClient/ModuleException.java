// Stand-in for the HTTPClient library's ModuleException: an error raised while handling a request.
package HTTPClient;

public class ModuleException extends Exception {
    private static final long serialVersionUID = 1L;

    public ModuleException(String message) {
        super(message);
    }
}
