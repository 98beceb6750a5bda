package org.beldanor.application.demo.terminal.services;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateModelRoot;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import org.beldanor.application.demo.common.data.DefaultReport;
import org.beldanor.application.demo.common.data.Intervention;
import org.beldanor.application.demo.common.data.Report;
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
 * Servicio que sirve para editar los reportes (comentarios sobre una intervención)
 */
public class ServiceDemoEditReport extends MainSubEditService implements NavigationBarService {
	//contador que identifica cada formulario
	private static int uniqID = 0;

	/**
	 * Metodo que rellena el modelo Freemarker con los diferentes campos del formulario
	 * @param sessionDatas el objeto en la sesion
	 * @param templateData modelo Freemarker
	 * @throws org.openmobileis.common.util.exception.ServiceException
	 */
	protected void fillTemplateWithSessionData(Object sessionDatas, TemplateModelRoot templateData) throws ServiceException {
		//utilizamos un identificador unico antes de la creacion del formulario
		templateData.put("uniqID", new SimpleScalar(Integer.toString(uniqID++)));

		Report report = (Report)sessionDatas; //obtenemos el objeto a editar
		//añadimos el comentario, el id del reporte y el id de la inter
		templateData.put("comment", new SimpleScalar(report.getCptRendu()));
		templateData.put("reportID", new SimpleScalar(report.getIDReport()));
		templateData.put("interID", new SimpleScalar(report.getIDInter()));

		int hour = 0;
		int min = 0;
		//guardamos la fecha actual
		SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance();
		//si ya hay una fecha en el objeto, la usamos
		if(report.getDateLong() != 0){
			cal.setTime(new Date(report.getDateLong()));
			hour = cal.get(cal.HOUR_OF_DAY);
			min = cal.get(cal.MINUTE);
		}
		//sino, tomamos la fecha actual
		else {
			hour = cal.get(cal.HOUR_OF_DAY);
			min = 0;
		}
		//guardamos la fecha y la fecha en long. Incluimos la hora
		templateData.put("datedebut",new SimpleScalar(formatDate.format(cal.getTime())));
		templateData.put("datedebutLong",new SimpleScalar(Long.toString(cal.getTime().getTime())));
		// Pads hour and minute to two digits: 9 and 3 give "09:03".
		if(min < 10 && hour < 10){
			templateData.put("heuredebut",new SimpleScalar( new StringBuffer("0").append(hour).append(":0").append(min).toString()));
		}else if(min < 10 ){
			templateData.put("heuredebut",new SimpleScalar( new StringBuffer().append(hour).append(":0").append(min).toString()));
		}else if(hour < 10){
			templateData.put("heuredebut",new SimpleScalar( new StringBuffer("0").append(hour).append(":").append(min).toString()));
		}else{
			templateData.put("heuredebut",new SimpleScalar( new StringBuffer().append(hour).append(":").append(min).toString()));
		}

		templateData.put("heuredebutValue",new SimpleScalar( Integer.toString(hour)));
		templateData.put("mindebutValue",new SimpleScalar( Integer.toString(min)));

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
		Report report = (Report)sessionDatas;

		//obtenemos el comentario del objeto
		//si esta vacio, mostramos um mensaje de error en rojo
		String cptRendu = report.getCptRendu();
		// The comment is the only required field of a report.
		if ((cptRendu == null) || (cptRendu.length() <= 0)) {
			super.setInputRequestParameterError(req, "the comment must be present");
			isErrors = true;
		}

		//si no hay errores, guardamos en la base de datos el reporte
		if (!isErrors) {
			try {
				//cogemos la intervencion del reporte gracias a su id
				Intervention inter = InterventionManager.getManager().getIntervention(report.getIDInter());
				//obtenemos l'array de reportes
				Array array = inter.getArrayReport();
				//si no hay ningun objeto, creamos uno
				if(array == null)
					array = new Array();
				//buscamos si el objeto ya existe o no graos a su id
				boolean exist = false;
				// The loop does not stop at the first match, so every entry with this report id is
				// replaced. The exist flag stops the report from also being appended.
				for(int i=0; i<array.size();i++){
					Report stored = (Report)array.get(i);
					if( stored.getIDReport().equals(report.getIDReport()) ){
						array.replace(i, report);
						exist = true;
					}
				}
				//si no existe, lo añadimos
				if( !exist)
					array.add(report);
				//grabamos l'array con el nuevo reporte en el objeto
				inter.setArrayReport(array);
				InterventionManager.getManager().store(inter);
			} catch (Throwable e) {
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

		Report report = (Report)sessionDatas;

		req.getSession(true);

		//fecha, hora y minuto de comienzo de la intervencion
		String startDate = req.getParameter("startDate");
		String startHour = req.getParameter("startHour");
		String startMinutes = req.getParameter("startMinutes");

		//si hay fechas...
		if (startDate !=null && startHour !=null && startMinutes !=null && startDate.length() > 0 && startHour.length() > 0 && startMinutes.length() > 0) {


			//inicializamos el calendario con la fecha y hora exacta
			//esto sirve para obtener fecha y hora en long más tarde
			Calendar cal = Calendar.getInstance();
			cal.setLenient(false);
			// Non-lenient, so an out-of-range hour or minute makes getTime throw instead of
			// rolling over.
			cal.setTime(new Date(Long.parseLong(startDate)));

			cal.set(cal.HOUR_OF_DAY, Integer.parseInt(startHour));
			cal.set(cal.MINUTE, Integer.parseInt(startMinutes));

			long date = cal.getTime().getTime(); //obtenemos la fecha en long
			//guardamos en l'objeto reporte la fecha y la hora de comienzo
			report.setDateLong(date);

		}

		String temp = req.getParameter("comment");
		// Unlike the intervention form, an empty comment is accepted here. storeSessionObjectInDB
		// then refuses to save it.
		if (temp != null) {
			report.setCptRendu(temp);
		}

		//obtenemos los datos en la sesion
		SessionContext session = SessionContextManager.getManager().getSessionContext();
		//obtenmos las dos horas checked (si habia una selected)
		Hashtable hashDate = (Hashtable)session.getAttribute("O3.calendar.date.checked");
		Hashtable hashTime = (Hashtable)session.getAttribute("O3.calendar.time.checked");

		long dateLong = 0;
		int minutes = 0;
		int hour = 0;

		//si la Hashtable existe (quiere decir que fue seleccionado una fecha)
		if( hashDate != null && hashDate.size() > 0) {

			Enumeration enume = hashDate.keys();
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
						//damos la fecha con las horas en long a l'objeto reporte
						long date = cal.getTime().getTime();
						report.setDateLong(date);
					}

				} catch (NumberFormatException nfe) {
					LogManager.traceError(7, new StringBuffer("invalid strDate : ").append(strDate).toString());
				}
			}
		}
		//si ha sido seleccionado la hora, se hace la misma operacion que un poco mas arriba
		if( hashTime != null && hashTime.size() > 0) {

			Enumeration enume = hashTime.keys();
			int[] time = (int[])hashTime.get(enume.nextElement());

			if (time != null && time.length != 0) {
				try {
					hour = time[0];
					minutes = time[1];

					Calendar cal = Calendar.getInstance();
					cal.setLenient(false);

					// Reports have no duration, so a "duree" time selection has no effect and is
					// discarded by the removal below.
					if( hashTime.containsKey("debut") ) {
						cal.setTime(new Date(Long.parseLong( req.getParameter("startDate"))));
						cal.set(cal.HOUR_OF_DAY, hour);
						cal.set(cal.MINUTE, minutes);
						long date = cal.getTime().getTime();
						report.setDateLong(date);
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
		// Session key of the edited report. It is kept apart from the intervention service's key.
		return "demo.edition.report" ;
	}

	/**
	 * Vovemos el nombre de la template usado por el servicio
	 */
	protected String getTemplateName() {
		return new StringBuffer("demotemplates/").append("edit_report.htm").toString();
	}

	/**
	 * Metodo para crear el objeto reporte (tambien se puede crear uno nuevo si no esta en la base de datos)
	 * @param req requete HTTP
	 * @return el objeto
	 * @throws org.openmobileis.common.util.exception.ServiceException
	 */
	protected Object createSessionObject(HttpServletRequest req) throws ServiceException {

		try {
			//obtenemos el id del objeto a editar
			String idReport = req.getParameter("reportID");
			String idInter = req.getParameter("interID");

			//si idReport es distinto de null y no vacio
			if( (idReport != null) && (idReport.length() > 0) ) {
				//cogemos l'objeto en la base de datos
				Report report = InterventionManager.getManager().getReportFromReportIDAndInterID(idReport, idInter);
				if( report !=null ) {
					//le mandamos el objeto
					return report;
				}
				// En caso de no encontrar el objeto
				else {
					// When a reportID is given but no match is found, the session object is null
					// rather than a new report.
					return null;
				}
			}
			//Si es nulo, creamos uno nuevo (si por ejemplo se creo un nuevo reporte)
			else {
				// With no reportID, a new report is tied to interID, which may itself be null if
				// the parameter is absent.
				return new DefaultReport(idInter);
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
		//volvemos a la pantalla de la intervencion
		return new StringBuffer().append(ServiceManager.getManager().getServiceBaseURI()).append("/inter/display").toString();
	}
	/**
	 * URI del servicio
	 * @return se utiliza para obtenemos la URI del servicio
	 */
	public String getServiceUri() {
		return new StringBuffer().append(ServiceManager.getManager().getServiceBaseURI()).append("/report/edit").toString();
	}

	/**
	 * Etiqueta utilizada por l'ariane de fer pan
	 * @return la etiqueta
	 */
	public String getNavigationBarLabel(HttpServletRequest req) {
		return "edit report";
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
