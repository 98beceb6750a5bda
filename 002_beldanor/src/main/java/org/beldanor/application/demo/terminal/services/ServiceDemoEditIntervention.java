package org.beldanor.application.demo.terminal.services;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateModelRoot;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import org.beldanor.application.demo.common.data.DefaultIntervention;
import org.beldanor.application.demo.common.data.Intervention;
import org.beldanor.application.demo.manager.InterventionManager;
import org.openmobileis.common.context.SessionContext;
import org.openmobileis.common.context.SessionContextManager;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.ServiceException;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.MainSubEditService;
import org.openmobileis.services.common.ServiceManager;
import org.openmobileis.services.navigation.NavigationBarService;

/**
 * Servicio que sirve para editar las intervenciones tecnicos
 */
public class ServiceDemoEditIntervention extends MainSubEditService implements NavigationBarService {
	//contador que identifica cada formulario
	private static int uniqID = 0;

	/**
	 * Kept on the instance so getDisplayServiceURI can put the id in its redirect. It is
	 * overwritten each time the form is filled.
	 */
	private String idInter;	//id inter del objeto a editar
	/**
	 * Holds "1" only from a request carrying gps=1 until getDisplayServiceURI builds its next
	 * redirect and resets it to null.
	 */
	private String gps;		//String para gps (no tocar)

	/**
	 * Set only in fillSessionObjectWithRequestData and cleared in getDisplayServiceURI, so it
	 * steers a single redirect.
	 */
	boolean isFromGvSIG = false; //Booleano que indica si es llamado desde gvSIG (sino es de un login)

	//constantes que representan la prioridad de un objeto
	public final static String STRING_PRIORITE_FAIBLE = "Faible";
	/**
	 * These labels are shown in the priority list and also compared with the posted
	 * "typeStatutSelect". The codes are 0 = Faible, 1 = Normal, 2 = Haute, and changing a label
	 * changes what is matched on submit.
	 */
	public final static String STRING_PRIORITE_NORMAL = "Normal";
	public final static String STRING_PRIORITE_HAUTE = "Haute";



	/**
	 * Metodo que rellena los diferentes campos del formulario
	 * @param sessionDatas el objeto en la sesion
	 * @param templateData modelo de datos Freemarker
	 * @throws org.openmobileis.common.util.exception.ServiceException
	 */
	protected void fillTemplateWithSessionData(Object sessionDatas, TemplateModelRoot templateData) throws ServiceException {
		//utilizamos un identificador unico antes de la creacion del formulario
		templateData.put("uniqID", new SimpleScalar(Integer.toString(uniqID++)));

		Intervention inter = (Intervention)sessionDatas; //obtenemos el objeto a editar
		//lo guardamos en la clase
		idInter = inter.getIDInter();

		//añadimos el id del objeto
		templateData.put("interID", new SimpleScalar(inter.getIDInter()));
		//añadimos la descripcio de uopretaciones (objetivos)
		templateData.put("demande", new SimpleScalar(inter.getDemande()));
		//añadimos l'adresse
		templateData.put("adress", new SimpleScalar(inter.getAdress()));
		//añadimos el nombre del cliente
		templateData.put("nomClient",new SimpleScalar(inter.getNomClient()));
		//lista de los diferentes tipos de intervenciones	

		//Rellenamos l'array de los tipos de intervencion
		Array resumes = new Array();
		// A type is marked select only if it equals inter.getResume() exactly. A stored resume not
		// in this list leaves every entry unselected.
		resumes.add("POMPE A CHALEUR");
		resumes.add("CHAUFFE-EAU SOLAIRE");
		resumes.add("CLIMATISATION");

		//esta lista sirve para ver cual esta activo
		SimpleList listResume  = new SimpleList();
		for(int i=0;i<resumes.size(); i++){
			String string = (String)resumes.get(i);
			SimpleHash listElement = new SimpleHash();
			listElement.put("value", string); //guardamos el valor de la lista
			String resume = inter.getResume();

			//si es el activo, guardamos un booleano segun el caso
			if(string.equals(resume)){
				listElement.put("select", true);
			} else {
				listElement.put("select", false);
			}
			listResume.add(listElement);
		}
		//guardamos la lista en el modelo
		templateData.put("respListResume", listResume);

		//Ahora hacemos lo mismo con la prioridades y les equipements
		Array equi = new Array();
		// Same matching as the types above. An equipment value missing from this list shows
		// nothing selected.
		equi.add("AIXIA_PAC");
		equi.add("DAIKIN_PAC");
		equi.add("CESI_CHES");
		equi.add("PHOENIX_CHES");
		equi.add("CARRIER_CLIM");
		equi.add("LG_CLIM");


		SimpleList listEqui  = new SimpleList();
		for(int i=0;i<equi.size(); i++){
			String string = (String)equi.get(i);
			SimpleHash listElement = new SimpleHash();
			listElement.put("value", string);
			String equip = inter.getEquipement();

			if(string.equals(equip)){
				listElement.put("select", true);
			} else {
				listElement.put("select", false);
			}
			listEqui.add(listElement);
		}
		templateData.put("respListEqui", listEqui);

		Array arrayLabel = new Array();
		arrayLabel.add(STRING_PRIORITE_FAIBLE);
		arrayLabel.add(STRING_PRIORITE_NORMAL);
		arrayLabel.add(STRING_PRIORITE_HAUTE);


		SimpleList list  = new SimpleList();
		if(arrayLabel != null){
			for(int i=0;i<arrayLabel.size(); i++){
				String string = (String)arrayLabel.get(i);
				SimpleHash listElement = new SimpleHash();
				listElement.put("value", string);
				// Any priority other than 1 or 2 is shown as Faible. For example 0, -1 or 5 all
				// select Faible.
				String prio = STRING_PRIORITE_FAIBLE;
				if(inter.getPriorite() == Intervention.PRIORITE_NORMAL)
					prio = STRING_PRIORITE_NORMAL;
				if(inter.getPriorite() == Intervention.PRIORITE_HAUTE)
					prio = STRING_PRIORITE_HAUTE;
				if(string.equals(prio)){
					listElement.put("select", true);
				} else {
					listElement.put("select", false);
				}
				list.add(listElement);
			}
		}
		templateData.put("respListStatut", list);

		int hour = 0;
		int min = 0;
		//guardamos la fecha actual
		SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance();
		//si ya hay una fecha en el objeto, la usamos
		if(inter.getDateDebut() != 0){
			cal.setTime(new Date(inter.getDateDebut()));
			hour = cal.get(cal.HOUR_OF_DAY);
			min = cal.get(cal.MINUTE);
		}
		//sino, tomamos la fecha actual
		else {
			hour = cal.get(cal.HOUR_OF_DAY);
			min = 0;
		}
		//guardamos la fecha y la fecha en long. Incluimos la hora y la duracion
		templateData.put("datedebut",new SimpleScalar(formatDate.format(cal.getTime())));
		// Epoch milliseconds, the format fillSessionObjectWithRequestData parses from startDate
		// with Long.parseLong.
		templateData.put("datedebutLong",new SimpleScalar(Long.toString(cal.getTime().getTime())));
		// Pads hour and minute to two digits. 7 and 5 give "07:05", 14 and 5 give "14:05", 14 and
		// 30 give "14:30".
		if(min < 10 && hour < 10){
			templateData.put("heuredebut",new SimpleScalar( new StringBuffer("0").append(hour).append(":0").append(min).toString()));
		}else if(min < 10 ){
			templateData.put("heuredebut",new SimpleScalar( new StringBuffer().append(hour).append(":0").append(min).toString()));
		}else if(hour < 10){
			templateData.put("heuredebut",new SimpleScalar( new StringBuffer("0").append(hour).append(":").append(min).toString()));
		}else{
			templateData.put("heuredebut",new SimpleScalar( new StringBuffer().append(hour).append(":").append(min).toString()));
		}

		// Unpadded numbers, apart from the display string above.
		templateData.put("heuredebutValue",new SimpleScalar( Integer.toString(hour)));
		templateData.put("mindebutValue",new SimpleScalar( Integer.toString(min)));


		// The duration is stored in minutes. 135 gives hour 2 and min 15, shown as "02:15". 6000
		// minutes gives "100:00", so hours are not capped at two digits.
		int duree = inter.getDuree();
		//Para sacar el tiempo separar la hora de los mn
		hour = duree/(60);
		min = duree - (hour*60);

		if(min < 10 && hour < 10){
			templateData.put("duree",new SimpleScalar( new StringBuffer("0").append(hour).append(":0").append(min).toString()));
		}else if(min < 10 ){
			templateData.put("duree",new SimpleScalar( new StringBuffer().append(hour).append(":0").append(min).toString()));
		}else if(hour < 10){
			templateData.put("duree",new SimpleScalar( new StringBuffer("0").append(hour).append(":").append(min).toString()));
		}else{
			templateData.put("duree",new SimpleScalar( new StringBuffer().append(hour).append(":").append(min).toString()));
		}

		templateData.put("heuredureeValue",new SimpleScalar( Integer.toString(hour)));
		templateData.put("mindureeValue",new SimpleScalar( Integer.toString(min)));
	}

	/**
	 * Metodo llamado cuando se pulsa "continuar" del formulario
	 * @throws org.openmobileis.common.util.exception.ServiceException
	 * @param sessionDatas el objeto en la sesion
	 * @param req requete HTTP
	 * @param templateData modelo Freemarker
	 */
	protected void storeSessionObjectInDB(Object sessionDatas, HttpServletRequest req, TemplateModelRoot templateData) throws ServiceException {
		boolean isErrors = false; //booleano indicando si hay erroreos

		//obtenemos l'objeto de la sesion
		Intervention inter = (Intervention)sessionDatas;
	
		//obtenemos la descripcion de las operaciones
		//si esta vacio, mostramos um mensaje de error en rojo
		String demande = inter.getDemande();
		// Both checks run before any return, so every missing field is reported in one pass. The
		// store happens only when both are non-empty.
		if ((demande == null) || (demande.length() <= 0)) {
			super.setInputRequestParameterError(req, "the objective must be present");
			isErrors = true;
		}

		//obtenemos el comentario del objeto (lo llama resumen aqui)
		//si esta vacio, mostramos um mensaje de error en rojo
		String resume = inter.getResume();
		if ((resume == null) || (resume.length() <= 0)) {
			super.setInputRequestParameterError(req, "the resume must be present");
			isErrors = true;
		}


		//si no hay errores, guardamos en la base de datos la intervencion
		if (!isErrors) {
			try {
				InterventionManager.getManager().store(inter);
			} catch (Throwable e) {
				// Any failure while storing, including runtime errors, reaches the caller as
				// ServiceException.
				throw new ServiceException(e);
			}
		}

	}

	/**
	 * Pone en el objeto todos los datos del formulario
	 * @param sessionDatas objeto de la sesion
	 * @param req requete HTTP
	 * @throws org.openmobileis.common.util.exception.ServiceException
	 */
	protected void fillSessionObjectWithRequestData(Object sessionDatas, HttpServletRequest req) throws ServiceException {

		Intervention inter = (Intervention)sessionDatas;

		// Creates the HTTP session if there is none yet. The returned session is not used here.
		req.getSession(true);

		//guardamos los diferentes datos del formulario (gps y de gvSIG)
		if("1".equals(req.getParameter("isFromGvSIG")) ){
			// The flags are only set here, never cleared. getDisplayServiceURI clears them after
			// use.
			isFromGvSIG = true;
		}
		if("1".equals(req.getParameter("gps")) ){
			gps = "1";
		}



		//fecha de comienzo, hora de comienzo y minuto de comienzo de la intervencion
		String startDate = req.getParameter("startDate");
		String startHour = req.getParameter("startHour");
		String startMinutes = req.getParameter("startMinutes");

		//duracion de la inter (horas y minutos)
		String dureeHour = req.getParameter("dureeHour");
		String dureeMinutes = req.getParameter("dureeMinutes");

		//Pasamos la duracion a minutos y la guardamos en el objeto intervencion
		if (dureeHour !=null && dureeMinutes !=null && dureeHour.length() > 0 && dureeMinutes.length() > 0) {
			// Stored in minutes: 1 hour and 45 minutes give 105. Non-numeric text throws
			// NumberFormatException, which is not caught in this method.
			inter.setDuree( Integer.parseInt(dureeHour)*60 + Integer.parseInt(dureeMinutes) );			
		}



		//si hay fechas...
		if (startDate !=null && startHour !=null && startMinutes !=null && startDate.length() > 0 && startHour.length() > 0 && startMinutes.length() > 0) {


			//inicializamos el calendario con la fecha y hora exacta
			//esto sirve para obtener fecha y hora en long más tarde
			Calendar cal = Calendar.getInstance();
			// Non-lenient, so an hour outside 0-23 or a minute outside 0-59 makes getTime throw
			// instead of rolling over into the next day or hour.
			cal.setLenient(false);
			// The day comes from startDate, and its hour and minute are then replaced by the
			// posted ones. Seconds and milliseconds from startDate are kept.
			cal.setTime(new Date(Long.parseLong(startDate)));

			cal.set(cal.HOUR_OF_DAY, Integer.parseInt(startHour));
			cal.set(cal.MINUTE, Integer.parseInt(startMinutes));

			long date = cal.getTime().getTime(); //obtenemos la fecha en long
			//guardamos en l'objeto intervencion la fecha y la hora de comienzo
			inter.setDateDebut(date);

		}



		//guardamos la prioridad en el objeto
		String temp = req.getParameter("typeStatutSelect");
		// A label that matches none of the three constants leaves the priority unchanged.
		if (temp != null && temp.length() > 0) {
			if (temp.equals(STRING_PRIORITE_NORMAL)) {
				inter.setPriorite(Intervention.PRIORITE_NORMAL);
			}
			if (temp.equals(STRING_PRIORITE_FAIBLE)) {
				inter.setPriorite(Intervention.PRIORITE_FAIBLE);
			}
			if (temp.equals(STRING_PRIORITE_HAUTE)) {
				inter.setPriorite(Intervention.PRIORITE_HAUTE);
			}
		}

		//guardamos la descripcion de les operaciones (objetivos)
		temp = req.getParameter("demande");
		// Empty or absent fields keep the stored value, so this form cannot blank a field.
		if (temp != null && temp.length() > 0) {
			inter.setDemande(temp);
		}

		//Guardamos le tipo de equipo
		temp = req.getParameter("equipement");
		if (temp != null && temp.length() > 0) {
			inter.setEquipement(temp);
		}

		//guardamos el comentarios
		temp = req.getParameter("resume");
		if (temp != null && temp.length() > 0) {
			inter.setResume(temp);
		}

		//guardamos la direccion
		temp = req.getParameter("adress");
		if (temp != null && temp.length() > 0) {
			inter.setAdress(temp);
		}


		//Si hay un codigo de tecnico en la primera intervencion, lo añadimos al nombre del cliente
		try{
			// The client name is rebuilt from the tech code of the first stored intervention. Any
			// failure, such as an empty list, is only logged and the name stays as it was.
			String codeTech = ((Intervention)InterventionManager.getManager().getAllInterventions().get(0)).getCodeTech();
			if(codeTech != null){
				String name = "";
				if(codeTech.equals("1"))
					name = "toto";
				if(codeTech.equals("2"))
					name = "tata";
				inter.setNomClient(new StringBuffer("DEMANDE TECHNICIEN : ").append(name).append(" - ").append(inter.getIDInter()).toString());
			}
		}catch(Exception e){
			LogManager.traceError(0,e);
		}



		//guardamos el estado en el objeto
		inter.setStatut(Intervention.STATUT_DEMANDE);

		//obtenemos los datos en la sesion
		SessionContext session = SessionContextManager.getManager().getSessionContext();
		//obtenmos las dos horas checked (si habia una selected)
		Hashtable hashDate = (Hashtable)session.getAttribute("O3.calendar.date.checked");
		// Selections from the calendar picker. The date table maps a key to a millisecond string,
		// and the time table maps a key to an int[] of {hour, minute}.
		Hashtable hashTime = (Hashtable)session.getAttribute("O3.calendar.time.checked");

		long dateLong = 0;
		int minutes = 0;
		int hour = 0;

		//si la Hashtable existe (quiere decir que fue seleccionado una fecha)
		if( hashDate != null && hashDate.size() > 0) {

			Enumeration enume = hashDate.keys();
			// Only the value of the first enumerated key is read. If the table holds more than one
			// key, which value is read depends on Hashtable order.
			String strDate = (String)hashDate.get(enume.nextElement());

			//si el String no es nulo y si no vacio
			if (strDate != null && strDate.length() != 0) {
				try {
					//le asignamos el valor a la variable dateLong (declarada mas arriba)
					dateLong = Long.parseLong(strDate);

					//para formatear la fecha incluyendo la hora
					Calendar cal = Calendar.getInstance();
					cal.setLenient(false);
					//si esta dentro de la Hashtable es una "debut"or un "fin" (comienzo o fin)
					if( hashDate.containsKey("debut") ){
						//cogemos los valores de la hora y poniendola en la fecha
						hour = Integer.parseInt( req.getParameter("startHour") );
						minutes = Integer.parseInt( req.getParameter("startMinutes") );
						//pasamos la variable dateLong en el objeto Date
						cal.setTime(new Date(dateLong));
						//añadimos las horas
						cal.set(cal.HOUR_OF_DAY, hour);
						cal.set(cal.MINUTE, minutes);
						//damos la fecha con las horas en long a l'objeto intervencion
						long date = cal.getTime().getTime();
						inter.setDateDebut(date);
					}

				} catch (NumberFormatException nfe) {
					LogManager.traceError(7, new StringBuffer("invalid strDate : ").append(strDate).toString());
				}
			}
		}
		//si ha sido seleccionado la hora, se hace la misma operacion que un poco mas arriba
		if( hashTime != null && hashTime.size() > 0) {

			Enumeration enume = hashTime.keys();
			// Read as {hour, minute}.
			int[] time = (int[])hashTime.get(enume.nextElement());

			if (time != null && time.length != 0) {
				try {
					hour = time[0];
					minutes = time[1];

					Calendar cal = Calendar.getInstance();
					cal.setLenient(false);

					// These blocks run after the request fields, so a calendar selection overrides
					// the start date and duration taken from the form.
					if( hashTime.containsKey("debut") ) {
						cal.setTime(new Date(Long.parseLong( req.getParameter("startDate"))));
						cal.set(cal.HOUR_OF_DAY, hour);
						cal.set(cal.MINUTE, minutes);
						long date = cal.getTime().getTime();
						inter.setDateDebut(date);
					}
					// Replaces the duration, in minutes: {2, 30} gives 150.
					if( hashTime.containsKey("duree") ) {
						//Transformamos l'hora al minuto
						inter.setDuree(hour*60 + minutes);
					}


				} catch (NumberFormatException nfe) {
					LogManager.traceError(7, new StringBuffer("invalid time[] : ").append(time).toString());
				}
			}
		}
		//despues de coger las fechas, se borran los datos de la Hashtable
		session.removeAttribute("O3.calendar.date.checked");
		session.removeAttribute("O3.calendar.time.checked");
	}


	/**
	 * Obtenemos el nombre de los datos en la sesion
	 * @return nombre de los datos en la sesion
	 */
	protected String getSessionDatasName() {
		// Session key of the edited object. It must differ from the report service's
		// "demo.edition.report" so the two do not share an object.
		return "demo.edition.inter" ;
	}
	/**
	 * Vovemos el nombre de la template usado por el servicio
	 */
	protected String getTemplateName() {
		return new StringBuffer("demotemplates/").append("edit_inter.htm").toString();
	}
	/**
	 * Metodo para crear el objeto intervencion (tambien se puede crear uno nuevo si no esta en la base de datos)
	 * @param req requete HTTP
	 * @return el objeto
	 * @throws org.openmobileis.common.util.exception.ServiceException
	 */
	protected Object createSessionObject(HttpServletRequest req) throws ServiceException {
		try {
			//obtenemos el id del objeto a editar
			String idInter = req.getParameter("interID");


			//si idInter es distinto de nulo y no vacio
			if( (idInter != null) && (idInter.length() > 0) ) {
				//cogemos l'objeto en la base de datos
				Intervention inter = InterventionManager.getManager().getIntervention(idInter);
				if( inter != null ) {
					//le mandamos el objeto
					return inter;
				}
				//Si es nulo, creamos uno nuevo
				else {
					// An id with no stored intervention yields a new intervention carrying that
					// id, which store then saves.
					return new DefaultIntervention(idInter);
				}
			}
			else {
				//sin id, creamos una intervencion nueva
				return new DefaultIntervention();
			}
		} catch (Throwable e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * Metodo para definir la URL de redireccion al mostrar l'objeto despues de crearlo/modificarlo
	 * @return String
	 */
	protected String getDisplayServiceURI() {
		//Si es llamado desde gvSIG, se vuelve a gvSIG
		if (isFromGvSIG) {
			// Both flags are reset as they are read, so the next redirect goes to /index unless a
			// new request sets them again.
			isFromGvSIG = false;			
			if("1".equals(gps)){	//En caso de ser la gps, mandamos el dato adecuado
				gps = null;
				return new StringBuffer().append(ServiceManager.getManager().getServiceBaseURI()).append("/com/store/object?redirectURL=/demandeInter/liste&gps=1&idObject=").append(idInter).toString();
			}
			return new StringBuffer().append(ServiceManager.getManager().getServiceBaseURI()).append("/com/store/object?redirectURL=/demandeInter/liste&idObject=").append(idInter).toString();
		}else{
			//...sino, al index
			return new StringBuffer().append(ServiceManager.getManager().getServiceBaseURI()).append("/index").toString();
		}
	}

	/**
	 * URI del servicio
	 * @return se utiliza para obtenemos la URI del servicio
	 */
	public String getServiceUri() {
		return new StringBuffer().append(ServiceManager.getManager().getServiceBaseURI()).append("/inter/edit").toString();
	}

	/**
	 * Etiqueta utilizada por l'ariane de fer pan
	 * @return la etiqueta
	 */
	public String getNavigationBarLabel(HttpServletRequest req) {
		return "demande inter";
	}

	/**
	 * Devuelve un booleano indicando que hay que mostrar o no un mensaje al abandonar el formulario sin grabar los datos
	 * Part of the NavigationBarService interface.
	 * @return true, le mensaje será desplegado
	 */
	public boolean displayFormExitMessage(){
		return true;
	}
	
	public boolean displayRecursive() {
		return false;
	}
}
