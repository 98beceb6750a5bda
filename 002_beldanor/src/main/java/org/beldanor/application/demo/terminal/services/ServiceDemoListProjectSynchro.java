package org.beldanor.application.demo.terminal.services;

import HTTPClient.HTTPResponse;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateModelRoot;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.com.inter.agents.conduit.ConduitParameter;
import org.beldanor.com.inter.agents.conduit.HTTPClientLocalCommunicationConduit;
import org.beldanor.tellus.synchro.common.data.DefaultSynchroProject;
import org.beldanor.tellus.synchro.common.data.SynchroGeograhicProfil;
import org.beldanor.tellus.synchro.common.data.SynchroProject;
import org.beldanor.tellus.synchro.common.utils.FileLayerUtilities;
import org.beldanor.tellus.synchro.terminal.project.ProjectProfilManager;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.TemplateService;
import org.openmobileis.services.common.ServiceManager;
import org.openmobileis.services.navigation.NavigationBarService;

/**
 * Asks the SIG server for its project names, shows them as a list and records them in a new
 * geographic profile on the terminal.
 */
public class ServiceDemoListProjectSynchro extends TemplateService implements NavigationBarService {

	/*nom de la page en sortie*/
	private static final String templateName="demotemplates/synchroList.htm";
	
	  /**
	   * Execute le service.
	   * @param req la requete
	   * @param res la reponse
	   * @param templatedata les parametres du template
	   * @return le chemin du template
	   */
	public String runTemplate(HttpServletRequest req, HttpServletResponse res, TemplateModelRoot templateData) 
	      throws ServletException, IOException {
		
		try {

			ConduitParameter[] form_data=new ConduitParameter[1];
			
			form_data[0]=new ConduitParameter("projectsRequest","REQUEST FOR LIST OF SIG PROJECTS");
			
			// Host, port and URI come from properties. A missing or non-numeric sig.server.port
			// throws here and is reported as a connection failure.
			int port = Integer.parseInt(PropertiesManager.getManager().getProperty("sig.server.port"));
			String host = PropertiesManager.getManager().getProperty("sig.server.host");
			String uri = PropertiesManager.getManager().getProperty("sig.server.projects.uri");
			
			HTTPResponse resp = HTTPClientLocalCommunicationConduit.sendRequest(form_data, port, host, uri);
			   
	        // The project list comes back in a response header, not the body, as data serialized
	        // for FileLayerUtilities.
	        String soapResponse = resp.getHeader("projectsResponse");
	        
	        // With a null or empty header, nothing is listed and no error is set, so the page
	        // renders without respList.
	        if(soapResponse!=null&&soapResponse.length()>0){
				Array array = (Array) FileLayerUtilities.unserializeData(soapResponse);	//array des projets a afficher
				
//				mise en forme du tableau array en vue de mettre en parametre de template
				
				SimpleList list=new SimpleList();
				list=displayList( array, list);
				templateData.put("respList", list);
				
				SynchroGeograhicProfil profil=new SynchroGeograhicProfil();
				
				//on memorise les projets
				
				for(int i=0;i<array.size();i++){
					// Each entry must be a String project name. Anything else throws
					// ClassCastException and lands in the catch.
					String prjName=(String)array.get(i);
					SynchroProject project=new DefaultSynchroProject(prjName);
					profil.addSynchroProject(project);
				}
				// The profile is registered only after respList is put. A failure here leaves the
				// list on the page and also sets the error.
				ProjectProfilManager.getManager().addSynchroGeograhicProfil(profil);
				
				return templateName;
				}
		
		}catch (Exception ex) {
			// Every exception, whatever its cause, is shown to the user as a connection failure.
			LogManager.traceError(0,ex);
			templateData.put("error", new SimpleScalar(
            "Connexion au serveur impossible"));
		
		}
	   
		return templateName;
		
	}
	  
	  /**
	   * L'uri du service permettant l'acces a ce service
	   * @return l'uri du service
	   */
	  public String getServiceUri() {
		  return ServiceManager.getManager().getServiceBaseURI()+"/synchrolist";
	  } 
	  
	  /**
	   * Le label utilise par le service.
	   * @return le libelle
	   */
	  public String getNavigationBarLabel(HttpServletRequest req) {
		  return "projets";
	  }
	  
	  /**
	   * Si on doit afficher le message de confirmation de sortie. Par defaut non.
	   * @return si on affiche
	   */	  
	  public boolean displayFormExitMessage() {
		  return false;
	  }
	  
	  /**
	   * Si la barre de navigation doit s'afficher pour tous les URIs dependant.
	   * Par defaut non.
	   * @return si la barre s'affiche pour les services dependants.
	   */
	  public boolean displayRecursive() {
		  return false;
	  }
	  
	  /**
	   * retourne la liste des projets a afficher
	   * @param Array array
	   *	   SimpleList list
	   * @return SimpleList
	   */
	  private SimpleList displayList(Array array, SimpleList list){
		  for (int i=0;i<array.size();i++){
				SimpleHash listElement = new SimpleHash();
			    String prj=(String)array.get(i);
				listElement.put("projectName", prj);
				
				list.add(listElement);	
			}
			return list;
		}

}
