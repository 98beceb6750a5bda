package org.beldanor.application.demo.terminal.services;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateModelRoot;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.application.demo.common.data.Intervention;
import org.beldanor.application.demo.manager.InterventionManager;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.collection.Sort;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.TemplateService;
import org.openmobileis.services.common.ServiceManager;
import org.openmobileis.services.navigation.NavigationBarService;

/*
 * Service permettant de lister les interventions
 *
 */
public class ServiceDemoListIntervention extends TemplateService implements NavigationBarService {

	/*nom de la page en sortie*/
	private static final String templateName="demotemplates/list_inter.htm";
	/**
	 * Shared by every request. Each call hands the template the current value and then increments
	 * it, so successive renders get 0, 1, 2 and so on.
	 */
	private static int uniqID=0;
	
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
		
			//ajout d'un uniqID
			templateData.put("uniqID",new SimpleScalar(Integer.toString(uniqID++)));
			
			//ajout d'une erreur
		    String	errorMess=req.getParameter("error");
		    // Only a non-empty error parameter is shown. It is HTML-escaped through
		    // ServiceDemoIndex before it reaches the template.
		    if(errorMess!=null&&errorMess.length()>0)
		    	templateData.put("error", new SimpleScalar(ServiceDemoIndex.escapeHtml(errorMess)));
		    
		    // Only interventions with status STATUT_INTERVENTION are listed. They are sorted with
		    // TriOrderableInterventionDate before display.
		    Array array=InterventionManager.getManager().getInterventionsForStatut(Intervention.STATUT_INTERVENTION);
		    
		    //tri des interventions
		    Sort.shellsort(array, new TriOrderableInterventionDate());
			
		//	mise en forme du tableau array en vue de mettre en parametre de template
			
			SimpleList list=new SimpleList();
			list=displayList( array, list);
			templateData.put("respList", list);
			
		}catch (Throwable ex) {
			// Any Throwable is logged and swallowed. The template is still returned, so the page
			// renders with only the entries put before the failure.
			LogManager.traceError(0,"Error during execution of service ServiceDemoListIntervention run(): "+ex);
			
		}
		return templateName;
		
	}
	
	
	  /**
	   * L'uri du service permettant l'acces a ce service
	   * @return l'uri du service
	   */
	  public String getServiceUri() {
		  return ServiceManager.getManager().getServiceBaseURI()+"/listinter";
	  } 
	  
	  /**
	   * Le label utilise par le service.
	   * @return le libelle
	   */
	  public String getNavigationBarLabel(HttpServletRequest req) {
		  return "liste";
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
	   * retourne la liste des interventions
	   * @param Array array
	   *	   SimpleList list
	   * @return SimpleList
	   */
	  private SimpleList displayList(Array array, SimpleList list){
		  
		  Intervention inter=null;
		  
			for (int i=0;i<array.size();i++){
				SimpleHash listElement=new SimpleHash();
				inter=(Intervention) array.get(i);
				listElement.put("interID",inter.getIDInter());
				listElement.put("nom",inter.getNomClient());
				listElement.put("resume", inter.getResume());
				long datelong=inter.getDateDebut();
				
				Date date=new Date(datelong);
				// Dates are epoch milliseconds, formatted as two-digit day and month, four-digit
				// year and 24-hour time.
				SimpleDateFormat dateFomrat=new SimpleDateFormat("dd/MM/yyyy HH:mm",Locale.FRANCE);
				String dateForm=dateFomrat.format(date);
				listElement.put("dateDebut", dateForm);
				
				// The formatter built for the start date is reused, so both columns share one
				// format.
				datelong=inter.getDateFin();
				date=new Date(datelong);
				dateForm=dateFomrat.format(date);
				listElement.put("dateFin", dateForm);
				
				list.add(listElement);	
			}
			return list;
		}

}
