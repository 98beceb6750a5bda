package org.beldanor.application.demo.terminal.services;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateModelRoot;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.application.demo.common.data.DefaultIntervention;
import org.beldanor.application.demo.common.data.Intervention;
import org.beldanor.application.demo.manager.InterventionManager;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.ServerException;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.TemplateService;
import org.openmobileis.services.common.ServiceManager;
import org.openmobileis.services.navigation.NavigationBarService;

/**
 * Lists interventions with status STATUT_DEMANDE, or shows a message when there are none.
 */
public class ServiceDemoListeDemandeInter extends TemplateService implements NavigationBarService {

	private static final String templateName = "demotemplates/liste_Demande_inter.htm";

	/**
	 * Shared counter across all requests, incremented on every call.
	 */
	private static int uniqID = 0;

	/**
	 * Execute le service.
	 * 
	 * @param req
	 *            la requete
	 * @param res
	 *            la reponse
	 * @param templatedata
	 *            les parametres du template
	 * @return le chemin du template, null si erreur
	 */
	public String runTemplate(HttpServletRequest req, HttpServletResponse res,
			TemplateModelRoot templateData) {
		try {

			// ajout d'un uniqID
			templateData.put("uniqID", new SimpleScalar(Integer
					.toString(uniqID++)));

			/* on initialise les messages d'erreurs */
			String errorMess = req.getParameter("error");
			// A non-empty error parameter is escaped and prefixed with a fixed GvSIG label.
			if (errorMess != null && errorMess.length() > 0)
				templateData.put("error", new SimpleScalar("Error GvSIG appended - "+ServiceDemoIndex.escapeHtml(errorMess)));

			SimpleList list = new SimpleList();

			Array allInter = InterventionManager.getManager()
					.getInterventionsForStatut(Intervention.STATUT_DEMANDE);
			// A null result and an empty result are handled alike. In both cases respList is not
			// set and isDemande carries the message, whose text already holds HTML entities.
			if (allInter != null && allInter.size() != 0) {

				list = displayListDemandes(allInter, list);

				templateData.put("respList", list);

			} else {
				
				
					templateData.put("isDemande", new SimpleScalar(
							"Aucune demande d'intervention r&eacute;alis&eacute;e"));
				
			}
			
			return templateName;
			
		}
		
		catch (Throwable ex) {
			LogManager.trace(new ServerException("Error during execution of Service "
					+ getName(), ex));
			// A failure returns null instead of the template path, as the method doc states.
			return null;
		}
	}

	/**
	 * Le label utilis&eacute; par le service.
	 * 
	 * @return le libelle
	 */
	public String getNavigationBarLabel(HttpServletRequest req) {
		return "demande";
	}

	/**
	 * Si on doit afficher le message de confirmation de sortie. Par defaut non.
	 * 
	 * @return si on affiche
	 */
	public boolean displayFormExitMessage() {
		return false;
	}

	/**
	 * Le nom du service.
	 * 
	 * @return le nom du service
	 */
	public String getName() {
		return "DemandeInter.Liste";
	}

	/**
	 * Renvoie l'uri du service
	 * 
	 * @return l'uri du service
	 */
	public String getServiceUri() {
		return ServiceManager.getManager().getServiceBaseURI()
				+ "/demandeInter/liste";
	}

	/**
	 * Si la barre de navigation doit s'afficher pour tous les URIs dependant.
	 * Par defaut non.
	 * 
	 * @return si la barre s'affiche pour les services dependants.
	 */
	public boolean displayRecursive() {
		return false;
	}

	/**
	 * Contruit la structure de vue du template a partir des donnees de l'array
	 * 
	 * @param demandes
	 *            les elements a afficher
	 * @param list
	 *            la liste a remplir
	 * @return la structure de reponse
	 */
	private SimpleList displayListDemandes(Array demandes, SimpleList list) {
		DefaultIntervention inter = null;
		int sizeid=demandes.size();
		for (int i = 0; i < sizeid; i++) {
			
			SimpleHash listElement = new SimpleHash();
			// The cast is to DefaultIntervention. Any other implementation in the array throws,
			// and runTemplate then returns null.
			inter = (DefaultIntervention) demandes.get(i);
			listElement.put("interID", inter.getIDInter());
			

			// dateDem and dateDebut both come from getDateDebut, and object and resume both come
			// from getResume, so each pair holds the same value.
			long dateDemande = inter.getDateDebut();
			Date date = new Date(dateDemande);
			SimpleDateFormat dateFomrat = new SimpleDateFormat(
					"dd/MM/yyyy HH:mm", Locale.FRANCE);
			String dateForm = dateFomrat.format(date);

			listElement.put("dateDem", dateForm);
			listElement.put("object", inter.getResume());

			listElement.put("interID", inter.getIDInter());
			listElement.put("nom", inter.getNomClient());
			listElement.put("resume", inter.getResume());

			long datelong = inter.getDateDebut();

			date = new Date(datelong);
			dateFomrat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);
			dateForm = dateFomrat.format(date);
			listElement.put("dateDebut", dateForm);

			// The end date reuses the formatter built for dateDebut.
			datelong = inter.getDateFin();
			date = new Date(datelong);
			dateForm = dateFomrat.format(date);
			listElement.put("dateFin", dateForm);

			list.add(listElement);
		}
		return list;
	}

}
