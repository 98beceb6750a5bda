/*
 * Backs a web form for creating or editing one Intervention, built on the MainSubEditService hooks
 * overridden here. createSessionObject loads an existing Intervention by ID or builds a new one
 * from posted coordinates. fillTemplateWithSessionData turns it into FreeMarker model entries:
 * select lists with the current choice flagged, escaped text fields, and dates, times and duration
 * split into display strings and raw numbers. fillSessionObjectWithRequestData copies posted
 * fields back onto the same object, then applies any calendar picks left in the session context.
 * storeSessionObjectInDB saves it only when the required fields are present.
 */
package org.beldanor.application.demo.server.services;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateModelRoot;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;

import org.beldanor.application.demo.common.data.DefaultIntervention;
import org.beldanor.application.demo.common.data.Intervention;
import org.beldanor.application.demo.manager.InterventionManager;
import org.openmobileis.common.context.SessionContext;
import org.openmobileis.common.context.SessionContextManager;
import org.openmobileis.common.user.User;
import org.openmobileis.common.user.UserManager;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.ServiceException;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.MainSubEditService;
import org.openmobileis.services.common.ServiceManager;
import org.openmobileis.services.navigation.NavigationBarService;

public class ServiceServerDemoEditIntervention extends MainSubEditService
   implements NavigationBarService {

  /**
   * Shared by every instance and thread; getAndIncrement gives each template fill a distinct
   * number, starting at 0.
   */
  private static final AtomicInteger uniqID = new AtomicInteger(0);
  private String idInter;
  /**
   * These labels are both the option values sent to the priority select and the strings matched
   * back against the posted "typeStatutSelect" value, so the two must stay identical.
   */
  public static final String STRING_PRIORITE_FAIBLE  = "Faible";
  public static final String STRING_PRIORITE_NORMAL  = "Normal";
  public static final String STRING_PRIORITE_HAUTE  = "Haute";

  protected void fillTemplateWithSessionData(Object sessionDatas,
                                             TemplateModelRoot templateData)
      throws ServiceException
  {
    // Any failure while building the model is logged and swallowed, so the template still renders
    // with whatever keys were put before the failure.
    try {
    	templateData.put("uniqID",
				     new SimpleScalar(Integer.toString(uniqID.getAndIncrement())));
    	
        Intervention inter = (Intervention) sessionDatas;
        idInter = inter.getIDInter();
        
        
        // Each option becomes a hash of value and select, and select is true only for the entry
        // equal to the intervention's resume. A null resume, or one not in this list, leaves no
        // option selected.
        Array resumes = new Array();
        resumes.add("POMPE A CHALEUR");
        resumes.add("CHAUFFE-EAU SOLAIRE");
        resumes.add("CLIMATISATION");
        SimpleList listResume = new SimpleList();
        for ( int i=0; i<resumes.size(); i++ ){
            String string = (String) resumes.get(i);
            SimpleHash listElement = new SimpleHash();

            listElement.put("value", string);
            String resume = inter.getResume();
            if ( string.equals(resume) )
              listElement.put("select", true);
            else
              listElement.put("select", false);
            listResume.add(listElement);     
          }
          templateData.put("respListResume", listResume);
        
        // Built the same way as the resume list, matched against getEquipement().
        Array equi = new Array();
        equi.add("AIXIA_PAC");
        equi.add("DAIKIN_PAC");
        equi.add("CESI_CHES");
        equi.add("PHOENIX_CHES");
        equi.add("CARRIER_CLIM");
        equi.add("LG_CLIM");
        SimpleList listEqui = new SimpleList();
        for ( int i=0; i<equi.size(); i++ ){
            String string = (String) equi.get(i);
            SimpleHash listElement = new SimpleHash();

            listElement.put("value", string);
            String equip = inter.getEquipement();
            if ( string.equals(equip) )
              listElement.put("select", true);
            else
              listElement.put("select", false);
            listEqui.add(listElement);     
          }
          templateData.put("respListEqui", listEqui);
        
        Array arrayLabel = new Array();
        arrayLabel.add(STRING_PRIORITE_FAIBLE);
        arrayLabel.add(STRING_PRIORITE_NORMAL);
        arrayLabel.add(STRING_PRIORITE_HAUTE);
        SimpleList list = new SimpleList();
        if ( arrayLabel != null )
        for ( int i=0; i<arrayLabel.size(); i++ ){
            String string = (String) arrayLabel.get(i);
            SimpleHash listElement = new SimpleHash();

            listElement.put("value", string);
            // The numeric priority is mapped to a label, and anything other than NORMAL or HAUTE
            // falls back to Faible, so exactly one option is selected.
            String prio = STRING_PRIORITE_FAIBLE;
            if (inter.getPriorite() == Intervention.PRIORITE_NORMAL)
            	prio = STRING_PRIORITE_NORMAL;
            if (inter.getPriorite() == Intervention.PRIORITE_HAUTE)
            	prio = STRING_PRIORITE_HAUTE;
            if ( string.equals(prio) )
              listElement.put("select", true);
            else
              listElement.put("select", false);
            list.add(listElement);     
          }
          templateData.put("respListStatut", list);
        
          // Text values are HTML-escaped because they are inserted into the page; stored values
          // already have apostrophes replaced by fillSessionObjectWithRequestData.
          templateData.put("interID", new SimpleScalar(escapeHtml(inter.getIDInter())));
          templateData.put("demande", new SimpleScalar(escapeHtml(inter.getDemande())));
          templateData.put("nomClient", new SimpleScalar(escapeHtml(inter.getNomClient())));
          templateData.put("consigne", new SimpleScalar(escapeHtml(inter.getConsigne())));
          templateData.put("adress", new SimpleScalar(escapeHtml(inter.getAdress())));
          
          // The technician list holds the two users fetched by these fixed IDs. Every option is
          // emitted with select false, so the current technician is never preselected. The option
          // value is the login, which fillSessionObjectWithRequestData maps back to an ID.
          User user1 =
              UserManager.getManager().getUser("default", "1");
          User user2 =
              UserManager.getManager().getUser("default", "2");

          Array array = new Array();
          array.add(user1);
          array.add(user2);

          list = new SimpleList();
          if ( array != null )
          for ( int i=0; i<array.size(); i++ ){
            User user = (User) array.get(i);
            SimpleHash listElement = new SimpleHash();

            listElement.put("value", user.getLogin());
            listElement.put("select", false);
            listElement.put("userID", user.getId());
            list.add(listElement);     
          }
    
          templateData.put("respListTech", list);
          
          // A date of 0 means unset: the calendar keeps the current time, the hour is the current
          // hour and the minutes become 0. datedebutLong still carries the full current instant,
          // minutes included, while heuredebut shows the rounded-down hour.
          int hour = 0;
          int min = 0;
    	  SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");
    	  Calendar cal = Calendar.getInstance();
          if(inter.getDateDebut() != 0)
  	  	  {
        	  cal.setTime(new Date(inter.getDateDebut()));
        	  hour = cal.get(Calendar.HOUR_OF_DAY);
        	  min	 = cal.get(Calendar.MINUTE);
  	  	  }
          else
          {
    	      hour = cal.get(Calendar.HOUR_OF_DAY);
    	      min 	= 0;
          }

    	  templateData.put("datedebut", new SimpleScalar(formatDate.format(cal.getTime())));
    	  templateData.put("datedebutLong", new SimpleScalar(Long.toString(cal.getTime().getTime())));
    	  // Each part below 10 gets a leading zero, e.g. hour 9, min 5 gives "09:05" and hour 14,
    	  // min 30 gives "14:30".
    	  if(min<10 && hour<10)
    	  {
    		  templateData.put("heuredebut", new SimpleScalar("0"+hour+":0"+min));
    	  }else if(min<10)
    	  {	
    		  templateData.put("heuredebut", new SimpleScalar(hour+":0"+min));
    	  }else if(hour<10)
          {
        	  templateData.put("heuredebut", new SimpleScalar("0"+hour+":"+min));
          }else
    	  {
    		  templateData.put("heuredebut", new SimpleScalar(hour+":"+min));
    	  }
    	  templateData.put("heuredebutValue", new SimpleScalar(Integer.toString(hour)));
    	  templateData.put("mindebutValue", new SimpleScalar(Integer.toString(min)));
    	  // The end date uses the same rules as the start date, including the current-hour
    	  // fallback when getDateFin() is 0.
    	  formatDate = new SimpleDateFormat("dd/MM/yyyy");
    	  cal = Calendar.getInstance();
    	  if(inter.getDateFin() != 0)
  	  	  {
        	  cal.setTime(new Date(inter.getDateFin()));
        	  hour = cal.get(Calendar.HOUR_OF_DAY);
        	  min	 = cal.get(Calendar.MINUTE);
  	  	  }
          else
          {
    	      hour = cal.get(Calendar.HOUR_OF_DAY);
    	      min 	= 0;
          }

    	  templateData.put("datefin", new SimpleScalar(formatDate.format(cal.getTime())));
    	  templateData.put("datefinLong", new SimpleScalar(Long.toString(cal.getTime().getTime())));
    	  if(min<10 && hour<10)
    	  {
    		  templateData.put("heurefin", new SimpleScalar("0"+hour+":0"+min));
    	  }else if(min<10)
    	  {	
    		  templateData.put("heurefin", new SimpleScalar(hour+":0"+min));
    	  }else if(hour<10)
          {
        	  templateData.put("heurefin", new SimpleScalar("0"+hour+":"+min));
          }else
    	  {
    		  templateData.put("heurefin", new SimpleScalar(hour+":"+min));
    	  }
    	  templateData.put("heurefinValue", new SimpleScalar(Integer.toString(hour)));
    	  templateData.put("minfinValue", new SimpleScalar(Integer.toString(min)));
          // The duration is in minutes and is split into hours and the remainder, e.g. 125 gives
          // hour 2, min 5 and "02:05". A duration of 6000 minutes or more shows three hour digits.
          int duree = inter.getDuree();
          hour = duree / 60; 
      	  min = duree  - hour * 60;
      	  if(min<10 && hour<10)
    	  {
      		templateData.put("duree", new SimpleScalar("0"+hour+":0"+min));
    	  }else if(min<10)
    	  {	
      		templateData.put("duree", new SimpleScalar(hour+":0"+min));
    	  }else if(hour<10)
          {
      		templateData.put("duree", new SimpleScalar("0"+hour+":"+min));
          }else
    	  {
      		templateData.put("duree", new SimpleScalar(hour+":"+min));
    	  }
    	  templateData.put("heuredureeValue", new SimpleScalar(Integer.toString(hour)));
    	  templateData.put("mindureeValue", new SimpleScalar(Integer.toString(min)));
      }
      catch (Throwable ex)
      {
          LogManager.traceError(0, ex);
      }
  }

  protected void storeSessionObjectInDB(Object sessionDatas,
                                        HttpServletRequest req,
                                        TemplateModelRoot templateData)
      throws ServiceException
  {
	  // All three checks run even after one fails, so every missing field gets its own error
	  // message on the request.
	  boolean isErrors = false;
      Intervention inter = (Intervention) sessionDatas;

      
      String demande = inter.getDemande();
      if((demande == null) ||
    		  (demande.length() <=0 ))
      {
    	  super.setInputRequestParameterError(req, "l'objectif doit être présent");
    	  isErrors = true;
      }
      String equipment = inter.getEquipement();
      if((equipment == null) ||
    		  (equipment.length() <=0))
      {
    	  super.setInputRequestParameterError(req, "l'équipement doit être présent");
    	  isErrors = true;
      }
      String client = inter.getNomClient();
      if((client == null) ||
    		  (client.length() <=0 ))
      {
    	  super.setInputRequestParameterError(req, "le nom du client doit être présent");
    	  isErrors = true;
      }
      
      // The intervention is stored only when no error was recorded; a storage failure is rethrown
      // wrapped in a ServiceException.
      if(!isErrors)
      {
	      try
	      {
	          InterventionManager.getManager().store(inter);
	      }
	      catch (Throwable ex)
	      {
	          throw new ServiceException(ex);
	      }
      }
  }
  
  

  protected void fillSessionObjectWithRequestData(Object sessionDatas,
                                                  HttpServletRequest req)
      throws ServiceException
  {
	  Intervention inter = (Intervention) sessionDatas;
      // Makes sure an HTTP session exists; the returned session itself is not used.
      req.getSession(true);
      String startDate = req.getParameter("startDate");
      String startHour = req.getParameter("startHour");
      String startMinutes = req.getParameter("startMinutes");
      String endDate = req.getParameter("endDate");
      String endHour = req.getParameter("endHour");
      String endMinutes = req.getParameter("endMinutes");
      String dureeHour = req.getParameter("dureeHour");
      String dureeMinutes = req.getParameter("dureeMinutes");
      // The duration is set only when both parts are posted, e.g. hour "1" and minutes "30" give
      // 90. A non-numeric value throws NumberFormatException out of this method.
      if(dureeHour != null &&
    		  dureeMinutes != null &&
    		  dureeHour.length() > 0 &&
    		  dureeMinutes.length() > 0)
      {
    	  inter.setDuree((Integer.parseInt(dureeHour) * 60) +  Integer.parseInt(dureeMinutes));
      }
      // startDate is an epoch-millisecond string, the same form emitted as datedebutLong. Its day
      // is kept and the hour and minute replaced. With leniency off, an out-of-range value such as
      // hour 24 makes getTime() throw instead of rolling over into the next day.
      if(startDate != null &&
    		  startHour != null &&
    		  startMinutes != null &&
    		  startDate.length() > 0 &&
    		  startHour.length() > 0 &&
    		  startMinutes.length() > 0)
      {
    	  Calendar cal= Calendar.getInstance();
          cal.setLenient(false);
    	  cal.setTime(new Date(Long.parseLong(startDate)));
    	  cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startHour));
    	  cal.set(Calendar.MINUTE, Integer.parseInt(startMinutes));
    	  long date = cal.getTime().getTime();
    	  inter.setDateDebut(date);
      }
      if(endDate != null &&
    		  endHour != null &&
    		  endMinutes != null &&
    		  endDate.length() > 0 &&
    		  endHour.length() > 0 &&
    		  endMinutes.length() > 0)
      {
    	  Calendar cal= Calendar.getInstance();
          cal.setLenient(false);
    	  cal.setTime(new Date(Long.parseLong(endDate)));
    	  cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endHour));
    	  cal.set(Calendar.MINUTE, Integer.parseInt(endMinutes));
    	  long date = cal.getTime().getTime();
    	  inter.setDateFin(date);
      }
	  
      // An unknown label leaves the priority unchanged.
      String temp = req.getParameter("typeStatutSelect");
      if( (temp != null) &&
	        (temp.length() > 0) )
	    {
	    	if(temp.equals(STRING_PRIORITE_NORMAL))
	    	{
	    		inter.setPriorite(Intervention.PRIORITE_NORMAL);
	    	}   
	    	if(temp.equals(STRING_PRIORITE_FAIBLE))
	    	{
	    		inter.setPriorite(Intervention.PRIORITE_FAIBLE);
	    	}   
	    	if(temp.equals(STRING_PRIORITE_HAUTE))
	    	{
	    		inter.setPriorite(Intervention.PRIORITE_HAUTE);
	    	}    	         
	    }
      // Empty or absent fields never clear a stored value; present ones have apostrophes replaced
      // by spaces before being set.
      temp = req.getParameter("nomClient");
      if( (temp != null) &&
              (temp.length() > 0) )
      {
    	  	inter.setNomClient(removeApostrophe(temp));
      }
      temp = req.getParameter("demande");
      if( (temp != null) &&
              (temp.length() > 0) )
      {
    	  	inter.setDemande(removeApostrophe(temp));
      }
      temp = req.getParameter("equipement");
      if( (temp != null) &&
              (temp.length() > 0) )
      {
    	  	inter.setEquipement(removeApostrophe(temp));
      }
      temp = req.getParameter("adress");
      if( (temp != null) &&
              (temp.length() > 0) )
      {
    	  	inter.setAdress(removeApostrophe(temp));
      }
      temp = req.getParameter("consigne");
      if( (temp != null) &&
              (temp.length() > 0) )
      {
    	  	inter.setConsigne(removeApostrophe(temp));
      }
      temp = req.getParameter("resume");
      if( (temp != null) &&
              (temp.length() > 0) )
      {
    	  	inter.setResume(removeApostrophe(temp));
      }
      
      // The posted login is compared with the two fixed users and the matching user's ID becomes
      // the technician code. No match leaves the code unchanged, and lookup errors are only
      // logged.
      temp = req.getParameter("typeTechSelect");
      if( (temp != null) &&
          (temp.length() > 0) )
      {
          try
          {
              User user1 =
                  UserManager.getManager().getUser("default", "1");
              User user2 =
                  UserManager.getManager().getUser("default", "2");

              if ( user1.getLogin().equals(temp) )
                  inter.setCodeTech(user1.getId());
              if ( user2.getLogin().equals(temp) )
                inter.setCodeTech(user2.getId());
        }
        catch( Exception e )
        {
            LogManager.traceError(0,e);
        }
          
      }
      
      // Calendar picks stored in the session context are applied after the form fields, so a
      // picked date or time overrides the values just parsed from the request.
      SessionContext session = SessionContextManager.getManager().
      getSessionContext();
      Hashtable hashDate = (Hashtable) session.getAttribute(
      	  "O3.calendar.date.checked");
      Hashtable hashTime = (Hashtable) session.getAttribute(
      	  "O3.calendar.time.checked");
      long dateLong=0;
      int minutes=0;
      int hour=0;
      if (hashDate != null && hashDate.size() > 0) {
          Enumeration enume = hashDate.keys();
          // Only the value of the first key the enumeration returns is read. If both "debut" and
          // "fin" keys are present, that single date is applied to both.
          String strDate = (String)hashDate.get(enume.nextElement());
          if (strDate == null || strDate.length() == 0) {
              ;
          }
          else{
              try {
                  dateLong = Long.parseLong(strDate);
                  Calendar cal= Calendar.getInstance();
                  cal.setLenient(false);
                  if (hashDate.containsKey("debut")) {
                      // The hour and minutes come from the request here, and a bad number is
                      // caught below and logged along with strDate.
                      hour = Integer.parseInt(req.getParameter("startHour"));                    
                      minutes = Integer.parseInt(req.getParameter("startMinutes"));                  	  
                      cal.setTime(new Date(dateLong));
                      cal.set(Calendar.HOUR_OF_DAY, hour);
                	  cal.set(Calendar.MINUTE, minutes);
                	  long date = cal.getTime().getTime();
                	  inter.setDateDebut(date);
                  }
                  if (hashDate.containsKey("fin")) {                  	  
                      hour = Integer.parseInt(req.getParameter("endHour"));                    
                      minutes = Integer.parseInt(req.getParameter("endMinutes"));
                      cal.setTime(new Date(dateLong));
                      cal.set(Calendar.HOUR_OF_DAY, hour);
                	  cal.set(Calendar.MINUTE, minutes);
                	  long date = cal.getTime().getTime();
                	  inter.setDateFin(date);
                  }
              }
              catch (NumberFormatException ex) {
                  LogManager.traceError(7,
                                        "invalid strDate : " + strDate);
              }
          }
      }

      if (hashTime != null && hashTime.size() > 0) {
          Enumeration enume = hashTime.keys();
          // The array holds hour at index 0 and minutes at index 1, e.g. {1, 30}. It is applied to
          // the start, the end or the duration (90 minutes in the example) according to which keys
          // exist.
          int[] time = (int[])hashTime.get(enume.nextElement());
          if (time == null || time.length == 0) {
              ;
          }
          else {
              try {
                  hour = time[0];
                  minutes = time[1];
            	  
            	  Calendar cal= Calendar.getInstance();
                  cal.setLenient(false);
                  if (hashTime.containsKey("debut")) {                  	                    
                      cal.setTime(new Date(Long.parseLong(req.getParameter("startDate"))));
                      cal.set(Calendar.HOUR_OF_DAY, hour);
                      cal.set(Calendar.MINUTE, minutes);
                	  long date = cal.getTime().getTime();
                	  inter.setDateDebut(date);
                  }
                  if (hashTime.containsKey("fin")) {                  	                    
                      cal.setTime(new Date(Long.parseLong(req.getParameter("endDate"))));
                      cal.set(Calendar.HOUR_OF_DAY, hour);
                      cal.set(Calendar.MINUTE, minutes);
                	  long date = cal.getTime().getTime();
                	  inter.setDateFin(date);
                  }
                  
                  if (hashTime.containsKey("duree")) {                  	                    
                      inter.setDuree(hour*60+minutes);
                  }
              }
              catch (NumberFormatException ex) {
                  LogManager.traceError(7,
                                        "invalid time[] : " + time);
              }
          }
      }
      // Both picks are removed so they affect only this one submission.
      session.removeAttribute("O3.calendar.date.checked");
       session.removeAttribute("O3.calendar.time.checked");
  }
  
  private static String removeApostrophe(String data)
  {
	  // For example, "l'eau" becomes "l eau".
	  return data.replace("'", " ");
  }

  /**
   * Escapes the five HTML-special characters, e.g. "a<b" becomes "a&lt;b". Null is returned as
   * null.
   */
  private static String escapeHtml(String text)
  {
	  if (text == null)
		  return null;
	  StringBuffer sb = new StringBuffer(text.length());
	  for (int i = 0; i < text.length(); i++) {
		  char c = text.charAt(i);
		  switch (c) {
			  case '<': sb.append("&lt;"); break;
			  case '>': sb.append("&gt;"); break;
			  case '&': sb.append("&amp;"); break;
			  case '"': sb.append("&quot;"); break;
			  case '\'': sb.append("&#39;"); break;
			  default: sb.append(c);
		  }
	  }
	  return sb.toString();
  }

  protected String getSessionDatasName()
  {
      return "demo.edition.inter";
  }

  protected String getTemplateName()
  {
	return "demotemplates/edit_inter.htm";
  }

  /**
   * Returns null when no usable coordinates are posted and no stored intervention is found. Any
   * parse or lookup failure is wrapped in a ServiceException.
   */
  protected Object createSessionObject(HttpServletRequest req)
      throws ServiceException
  {
	  try
	  {
	      String coords  = req.getParameter("coords");
	      String adress  = req.getParameter("adress");
	      String idInter  = req.getParameter("interID");
	      // A posted interID is looked up first. If nothing is stored under it, a new intervention
	      // is built with that same ID from the coordinates.
	      if( idInter  != null &&
	    	  idInter.length() > 0)
	      {
	    	  Intervention inter = InterventionManager.getManager().getIntervention(idInter);
	    	  if(inter != null)
	    	  {
	    		  return inter;
	    	  }else
	    	  {
	    		  // Coordinates must split into exactly two parts; the first is passed as y and
	    		  // the second as x to the DefaultIntervention constructor.
	    		  String[] params = parseCoords(coords);
	    	      if(params != null && params.length == 2)
	    	      {
	    	    	  String coordy = params[0];
	    	    	  String coordx = params[1];
	    	    	  inter = new DefaultIntervention(idInter,
	    	    			  										Double.parseDouble( coordx), Double.parseDouble( coordy ));
	    	    	  // New interventions start in STATUT_DEMANDE, and the address is copied only
	    	    	  // when posted.
	    	    	  inter.setStatut(Intervention.STATUT_DEMANDE);
	    	    	  if(adress != null)
	    	    		  inter.setAdress(adress);
	    		      return inter;
	    	      }else
	    	    	  return null;
	    		  
	    	  }
	      }else
	      {
	    	  // Without an ID, the intervention is built from coordinates only, using the
	    	  // constructor that takes no ID.
	    	  String[] params = parseCoords(coords);	    	   
	    	  if(params != null && params.length == 2)
	    	  {
	    		  String coordy = params[0];
	    		  String coordx = params[1];
	    		  DefaultIntervention inter = new DefaultIntervention(Double.parseDouble( coordx),
	    				  													Double.parseDouble( coordy));
	    		  inter.setStatut(Intervention.STATUT_DEMANDE);
	    		  if(adress != null)
	    			  inter.setAdress(adress);
	    		  return inter;
	    	  }else
	    		  return null;
	      }
	  }
	  catch (Throwable ex)
	  {
		  throw new ServiceException(ex);
	  }
	  
  }
  
  private String[] parseCoords(String coords)
  {
	  // The parentheses are stripped and the rest is split on commas, e.g. "(48.85,2.35)" gives
	  // ["48.85", "2.35"]. Null or empty input returns null, and a value with extra commas yields
	  // more than two parts, which callers reject.
	  if(coords != null && coords.length() > 0)
	  {
	   	   coords = coords.replace("(", "");
	   	   coords = coords.replace(")", "");
	       return coords.split(",");
	   }else
		   return null;
  }

  protected String getDisplayServiceURI()
  {
    // Appends "/planning" to the service base URI.
    return ServiceManager.getManager().getServiceBaseURI()+"/planning";
  }

  public String getServiceUri()
  {
    // Appends "/inter/edit" to the service base URI.
    return ServiceManager.getManager().getServiceBaseURI()+"/inter/edit";
  }

  public String getNavigationBarLabel(HttpServletRequest req)
  {
    return "edit inter";
  }

  /**
   * display a message box when we leave the form
   * @return boolean
   */
  public boolean displayFormExitMessage(){
    return true;
  }

  public boolean displayRecursive()
  {
      return false;
  }

 }
