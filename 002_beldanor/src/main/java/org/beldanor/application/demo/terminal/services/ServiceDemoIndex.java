package org.beldanor.application.demo.terminal.services;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateModelRoot;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.TemplateService;
import org.openmobileis.services.common.ServiceManager;
import org.openmobileis.services.navigation.NavigationBarService;

/**
 * Derivando de un Service TemplateService se esta definiendo un nuevo Service 
 * que trabaja con plantillas Freemarker.  
 *
 * 
 * Clase del servicio index
 */
public class ServiceDemoIndex extends TemplateService implements NavigationBarService {
	//contador que identifica el formulario
    private static int uniqID = 0;
    
    // Nombre del templates
    private static final String templateName = "openmischannel/index.htm";
    
    /**
     * Rellena el modelo de la pagina index y devuelve la template asociada
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
     * @return template
     * @param res reponsa HTTP
     * @param templateData modelo de datos de Freemarker
     * @param req requete HTTP del cliente
     * 
     */
    public String runTemplate(HttpServletRequest req, HttpServletResponse res, TemplateModelRoot templateData) throws ServletException, IOException {
    	// Throwable is caught so the index page always renders. Failures are only logged.
    	try {
			//añadimos el identificador unico
            templateData.put("uniqID", new SimpleScalar(Integer.toString(uniqID++)));
            
            //Si hay un errores en el login, quiere decir que se incluye un error en los arametros del login
            String errorMess = req.getParameter("error");
            
            //si existe esto tambien es que hay un error de autentificación y se incluye en la plantilla "index"
            if( (errorMess !=null) && (errorMess.length() >0)) {
                // The error text comes straight from the request, so it is escaped before being
                // placed in the HTML page.
                templateData.put("error", new SimpleScalar(escapeHtml(errorMess)));
            }
    	} catch(Throwable e) {
    		LogManager.traceError(0, new StringBuffer("Error during execution of service ServiceDemoIndex run(): ").append(e).toString());
    	}
		
		//se envia el nombre de la plantilla
        return templateName;
    }

    /**
     * Codifica los caracteres especiales HTML de un texto
     * @param text texto a codificar
     * @return texto codificado
     */
    static String escapeHtml(String text) {
        // text must not be null; the callers check for that. The capacity is just a starting
        // size, since escaping lengthens the text.
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                // The single quote is escaped too, so the result fits in attributes quoted either
                // way. For example a<'b becomes a&lt;&#39;b.
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }
    /**
     * URI del servicio
     * @return se utiliza para obtenemos la URI del servicio
     */
    public String getServiceUri(){
    	return new StringBuffer().append(ServiceManager.getManager().getServiceBaseURI()).append("/index").toString();
    }

    /**
     * Etiqueta utilizada por l'ariane de fer pan
     * @return la etiqueta
     */
    public String getNavigationBarLabel(HttpServletRequest req) {
        return "index";
    }
    
    /**
	 * Devuelve un booleano indicando que hay que mostrar o no un mensaje al abandonar el formulario sin grabar los datos
	 * Part of the NavigationBarService interface.
     * @return false, le mensaje no será desplegado
	 */
	public boolean displayFormExitMessage(){
		// The index page has no form whose data could be lost.
		return false;
	}
	
    public boolean displayRecursive() {
        return false;
    }

}
