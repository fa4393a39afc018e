package fr.ellevia.cri.util.wo5;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimeZone;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSTimestampFormatter;

import fr.ellevia.cri.util.JavaDateCtrl;
import fr.ellevia.cri.util.StringCtrl;
import fr.ellevia.cri.webapp.LRLog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Cette classe fournit des outils indispensables pour la manipulation des dates.
 */

public class DateCtrl extends JavaDateCtrl {
	public static final String DATE_SEPARATOR="/";
	public static final String TIME_SEPARATOR=":";
	public static final String DEFAULT_FORMAT="%d/%m/%Y";

	private static NSArray additionalHolidayStrList;
	private static NSArray ignoringHolidayStrList;
	private static final String PREFIX_01_01="01/01";
	private static final String PREFIX_01_05="01/05";
	private static final String PREFIX_08_05="08/05";
	private static final String PREFIX_14_07="14/07";
	private static final String PREFIX_15_08="15/08";
	private static final String PREFIX_01_11="01/11";
	private static final String PREFIX_11_11="11/11";
	private static final String PREFIX_25_12="25/12";
	private static final String ID_HOLIDAY_PAQUES="PAQUES";
	private static final String ID_HOLIDAY_ASCENSION="ASCENSION";
	private static final String ID_HOLIDAY_PENTECOTE="PENTECOTE";

	private static NSMutableDictionary holidaysFRDico;

	static {
		// Starts with empty lists so that holidaysFR works before any explicit setup.
		initStaticFields(null,null);
	}
	
	public static void initStaticFields(String anAdditionalHolidayStrListStr,
	                                     String anIgnoringHolidayStrListStr) {
		// Only the whole string is trimmed, so the items must not have spaces around the commas or
		// they won't match the dd/mm keys.
		if (!StringCtrl.isEmpty(anAdditionalHolidayStrListStr))
			additionalHolidayStrList=NSArray.componentsSeparatedByString(anAdditionalHolidayStrListStr.trim(), ",");
		else
			additionalHolidayStrList=new NSArray();

		if (!StringCtrl.isEmpty(anIgnoringHolidayStrListStr))
			ignoringHolidayStrList=NSArray.componentsSeparatedByString(anIgnoringHolidayStrListStr.trim(), ",");
		else
			ignoringHolidayStrList=new NSArray();
	}


	/** Complete une date si besoin est.<BR>
	* Par exemple, en entrant 01062002 ou 010602 ou 0106 ou 16 pour le 16 du mois courant,
	* le retour sera 01/06/2002 <br>
	* Si la date passee en entre une date invalide, la methode renvoie "" (chaine vide ) <br>
	* NB : Cette methode verifie la validite de la date (isValid())
	* @param uneDate
	* @return Chaine de caractere contenant la date complete
	*/
	public static String dateCompletion(String uneDate) {
		GregorianCalendar calendar=new GregorianCalendar();
		String annee=String.valueOf(calendar.get(Calendar.YEAR));
		String mois=String.valueOf(calendar.get(Calendar.MONTH)+1);
		if (mois.length()<=1)
			mois=new StringBuffer("0").
					  append(mois).toString();
		String jour=String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		if (jour.length()<=1)
			jour=new StringBuffer("0").
					 append(jour).toString();

		String maChaine="";
		String retour;
		if (uneDate!=null)
			for(StringTokenizer st=new StringTokenizer(uneDate,"/");st.hasMoreTokens();)	// On supprime les eventuels /
				maChaine=new StringBuffer(maChaine).
						append(st.nextToken()).toString();

		// Missing parts are taken from today. For example, in 2025 "01062" gives 01/06/2022, "016"
		// gives 01/06/2025 and "16" gives the 16th of the current month. Digits beyond the eighth
		// are dropped.
		switch (maChaine.length()) {
		case 0:
			break;
		case 1: // On deduit le jour
			jour=new StringBuffer("0").
				   append(maChaine).toString();
			break;
		case 2: // On deduit le jour
			jour=maChaine;
			break;
		case 3: // On deduit le jour , le mois
			jour=maChaine.substring(0,2);
			mois=new StringBuffer("0").
				   append(maChaine.substring(2)).toString();
			break;
		case 4: // On deduit le jour , le mois
			jour=maChaine.substring(0,2);
			mois=maChaine.substring(2);
			break;
		case 5: // On deduit le jour , le mois et le dernier chiffre de l'annee
			jour=maChaine.substring(0,2);
			mois=maChaine.substring(2).
				 substring(0,2);
			annee=new StringBuffer(annee.substring(0,3)).
					   append(maChaine.substring(4)).toString();
			break;
		case 6: // On deduit le jour , le mois et les deux derniers chiffres de l'annee
			jour=maChaine.substring(0,2);
			mois=maChaine.substring(2).
				 substring(0,2);
			annee=new StringBuffer(annee.substring(0,2)).
					   append(maChaine.substring(4)).toString();
			break;
		case 7: // On deduit le jour , le mois et les trois derniers chiffres de l'annee
			jour=maChaine.substring(0,2);
			mois=maChaine.substring(2).
				 substring(0,2);
			annee=new StringBuffer(annee.substring(0,1)).
					   append(maChaine.substring(4)).toString();
			break;
		default: // On deduit tout
			jour=maChaine.substring(0,2);
			mois=maChaine.substring(2).
				 substring(0,2);
			annee=maChaine.substring(4).
				  substring(0,4);
			break;
		}
		retour=new StringBuffer(jour).
				   append("/").
				   append(mois).
				   append("/").
				   append(annee).toString();
		if (!isValid(retour)) // si la date passe en parametre est invalide
			retour="";							// on renvoi une chaine vide
		return retour;
	}

	/** Verifie que la date contenue dans la chaine passee en parametre
	* est conforme au format gregorien jj/mm/aaaa
	* @param dateString
	* @return booleen
	*/
	public static boolean isValid(String dateString) {
		// This is true only when the string is already in the exact zero-padded dd/mm/yyyy form.
		return (dateToString(stringToDate(dateString)).equals(dateString));
	}

	/** Verifie si les deux dates sont au meme jour
	 * @param date1
	 * @param date2
	 * @return true ou false
	 */
	private static boolean isSameDay(NSTimestamp date1,NSTimestamp date2) {
		// Compares calendar days through the formatted strings, so the time of day is ignored.
		return dateToString(date1).equals(dateToString(date2));
	}
	
	/** Renvoie true si date1 est inferieure ou egale a date2, sinon false
	 * @param date1
	 * @param date2
	 * @return true ou false
	 */
	public static boolean isBeforeEq(NSTimestamp date1,NSTimestamp date2) {
		// Compares to the millisecond, so two times on the same day are not equal. A null argument
		// throws.
		if (date1.getTime()<=date2.getTime())
			return true;
		return false;
	}

	/** Renvoie true si date1 est inferieure  a date2, sinon false
	 * @param date1
	 * @param date2
	 * @return true ou false
	 */
	public static boolean isBefore(NSTimestamp date1,NSTimestamp date2) {
		if (date1.getTime()<date2.getTime())
			return true;
		return false;
	}

	/** Renvoie true si date1 superieure ou egale a date2, sinon false
	 * @param date1
	 * @param date2
	 * @return true ou false
	 */
	public static boolean isAfterEq(NSTimestamp date1,NSTimestamp date2) {
		return isBeforeEq(date2,date1);
	}
	
	/** Renvoie true si date1 superieure  a date2, sinon false
	 * @param date1
	 * @param date2
	 * @return true ou false
	 */
	public static boolean isAfter(NSTimestamp date1,NSTimestamp date2) {
		return isBefore(date2,date1);
	}

	/** Convertit une date VERS une String
	* @see com.webobjects.foundation.NSTimestampFormatter
	* @param date
	* @param dateFormat
	* @return Chaine de caractere
	*/
	public static String dateToString(NSTimestamp date,String dateFormat) {
		NSTimestampFormatter formatter=new NSTimestampFormatter(dateFormat);
		String dateString;
		try {
			dateString=formatter.format(date);
		} catch (Exception ex) {
			dateString="";
		}
		return dateString;
	}
	/** Convertit une date de type gregorian VERS une String au format jj/mm/aaaa
	* @param gregorianDate
	* @return Chaine de caractere
	* @see #dateToString(NSTimestamp, String)
	*/
	public static String dateToString(NSTimestamp gregorianDate) {
		return dateToString(gregorianDate,DEFAULT_FORMAT);
	}

	/** Convertit une date de type String en NSTimestamp
	* @param sDate
	* @param dateFormat
	* @return com.webobjects.foundation.NSTimestamp
	* @see com.webobjects.foundation.NSTimestamp
	*/
	public static NSTimestamp stringToDate(String sDate,String dateFormat) {
		NSTimestamp date=null;
		if (dateFormat!=null && dateFormat.trim().length()!=0) {
			try {
				NSTimestampFormatter formatter= new NSTimestampFormatter(dateFormat);
				date=(NSTimestamp)formatter.parseObject(sDate);
				// Reformatting and comparing with the input rejects strings the parser accepts but
				// the formatter would not produce, such as 1/6/2002. Those strings return null, as
				// do a blank format and a parse failure.
				if(sDate.equals(dateToString(date,dateFormat)))
					return date;
				else
					return null;
			} catch (Exception e) {}
		}
		return date;
	}
	/** Conversion d'une date de type string format jj/mm/aaaa en nsDate
	* @param dateString
	* @return com.webobjects.foundation.NSTimestamp
	* @see com.webobjects.foundation.NSTimestamp
	*/
	public static NSTimestamp stringToDate(String dateString) {
		return stringToDate(dateString,DEFAULT_FORMAT);
	}

	/** Renvoie le jour de la semaine dans l'ordre Mon, Tue, ...,Sun (0,1,...,6) a partir
	* de l'ordre Sun, Mon, Tue (0,1,2,...)
	* @param dayOfWeek
	* @return business day of week
	*/
	public static int getDayOfWeek(int dayOfWeek) {
		// Converts a Sunday-first 0..6 index to a Monday-first one: 0 (Sunday) becomes 6 and 1
		// (Monday) becomes 0.
		return (dayOfWeek==0)?dayOfWeek+6:dayOfWeek-1;
	}
	
	/** Renvoie le jour de la semaine (Calendar.DAY_OF_WEEK)
	 * @param date
	 * @return day of week
	 * @see java.util.GregorianCalendar#get(int)
	 */
	public static int getDayOfWeek(NSTimestamp date) {
	 	java.util.GregorianCalendar calendar=new java.util.GregorianCalendar();
		calendar.setTime(date);
		calendar.setFirstDayOfWeek(java.util.Calendar.MONDAY);
	 	// This returns the Calendar values 1 (Sunday) to 7 (Saturday), and setFirstDayOfWeek
	 	// doesn't change them. Subtract 1 before passing the result to getDayOfWeek(int).
	 	return (calendar.get(Calendar.DAY_OF_WEEK));
	 }
	
	public static String getCurrentDateTime() {
		return currentDateTimeString();
	}
	
	/* Renvoie la chaine correspondante a la date/heure courante
	* @return String
	*/
	public static String currentDateTimeString(){
		Calendar cal=new GregorianCalendar();
		StringBuffer sb=new StringBuffer(currentDateString());
		sb.append(" ");
		sb.append(StringCtrl.get0Int(cal.get(Calendar.HOUR_OF_DAY),2)).append(TIME_SEPARATOR);
		sb.append(StringCtrl.get0Int(cal.get(Calendar.MINUTE),2)).append(TIME_SEPARATOR);
		sb.append(StringCtrl.get0Int(cal.get(Calendar.SECOND),2));
		return sb.toString();
	}

	/** Renvoie la chaine correspondante a la date courante (format jj/mm/aa)
	* @return String
	*/
	public static String currentDateString(){
		Calendar cal=new GregorianCalendar();
		StringBuffer sb=new StringBuffer("");
		sb.append(StringCtrl.get0Int(cal.get(Calendar.DAY_OF_MONTH),2)).append(DATE_SEPARATOR);
		sb.append(StringCtrl.get0Int(cal.get(Calendar.MONTH)+1,2)).append(DATE_SEPARATOR);
		// Only two digits of the year are kept (2024 gives 24), so this string doesn't follow
		// DEFAULT_FORMAT and fails isValid.
		if(cal.get(Calendar.YEAR)>100)
			sb.append(StringCtrl.get0Int(cal.get(Calendar.YEAR)%100,2));
		else
			sb.append(StringCtrl.get0Int(cal.get(Calendar.YEAR),2));
		return sb.toString();
	}
	
	/** Retourne la date telle quelle : aucune conversion de fuseau horaire
	 * n'est faite ici puisque WebObjects fait les conversions lui-meme
	 * @param date com.webobjects.foundation.NSTimestamp
	 * @return com.webobjects.foundation.NSTimestamp
	 */
	public static NSTimestamp toLocalDate(NSTimestamp date) {
		return date;
	}
	
	/* Renvoie la date courante
	 * @return com.webobjects.foundation.NSTimestamp
	 */
	public static NSTimestamp now(){
		return new NSTimestamp();
	}

	/*-------------------------- Jours feries --------------------------*/

	/**
	 * Retourne les jours "chomes" pour l'annee donnee (a part les jours de la semaine bien sur)
	 *
	 * @param year : the civil year
	 * @return Base Date with 0 hour, min and seconds
	 */
	public static NSArray holidaysFR(int year) {
		if (holidaysFRDico==null)
			holidaysFRDico=new NSMutableDictionary();
		String yearStr=Integer.toString(year);
		// Results are cached per year for as long as the class is loaded, so a later
		// initStaticFields call has no effect on years already computed. The cached array itself
		// is returned, and a caller that changes it changes every later result for that year.
		NSArray holidaysFR=(NSArray)holidaysFRDico.valueForKey(yearStr);
		if (holidaysFR!=null)
			return holidaysFR;

		NSMutableArray result=new NSMutableArray();
		String strDate="";

		strDate=new StringBuffer("01/01/").
					  append(Integer.toString(year)).toString();
		if (!ignoringHolidayStrList.containsObject(PREFIX_01_01) &&
			!ignoringHolidayStrList.containsObject(strDate))
			result.addObject(stringToDate(strDate,DEFAULT_FORMAT));	// Le 1er janvier

		strDate=new StringBuffer("01/05/").
					  append(Integer.toString(year)).toString();
		if (!ignoringHolidayStrList.containsObject(PREFIX_01_05) &&
			!ignoringHolidayStrList.containsObject(strDate))
			result.addObject(stringToDate(strDate,DEFAULT_FORMAT));	// Le 1er mai

		strDate=new StringBuffer("08/05/").
					  append(Integer.toString(year)).toString();
		if (!ignoringHolidayStrList.containsObject(PREFIX_08_05) &&
			!ignoringHolidayStrList.containsObject(strDate))
			result.addObject(stringToDate(strDate,DEFAULT_FORMAT));	// Le 8 mai

		strDate=new StringBuffer("14/07/").
					  append(Integer.toString(year)).toString();
		if (!ignoringHolidayStrList.containsObject(PREFIX_14_07) &&
			!ignoringHolidayStrList.containsObject(strDate))
			result.addObject(stringToDate(strDate,DEFAULT_FORMAT));	// Le 14 juillet

		strDate=new StringBuffer("15/08/").
					  append(Integer.toString(year)).toString();
		if (!ignoringHolidayStrList.containsObject(PREFIX_15_08) &&
			!ignoringHolidayStrList.containsObject(strDate))
			result.addObject(stringToDate(strDate,DEFAULT_FORMAT));	// Le 15 aout

		strDate=new StringBuffer("01/11/").
					  append(Integer.toString(year)).toString();
		if (!ignoringHolidayStrList.containsObject(PREFIX_01_11) &&
			!ignoringHolidayStrList.containsObject(strDate))
			result.addObject(stringToDate(strDate,DEFAULT_FORMAT));	// Le 1er novembre

		strDate=new StringBuffer("11/11/").
					  append(Integer.toString(year)).toString();
		if (!ignoringHolidayStrList.containsObject(PREFIX_11_11) &&
			!ignoringHolidayStrList.containsObject(strDate))
			result.addObject(stringToDate(strDate,DEFAULT_FORMAT));	// Le 11 novembre

		strDate=new StringBuffer("25/12/").
					  append(Integer.toString(year)).toString();
		if (!ignoringHolidayStrList.containsObject(PREFIX_25_12) &&
			!ignoringHolidayStrList.containsObject(strDate))
			result.addObject(stringToDate(strDate,DEFAULT_FORMAT));	// Le 25 decembre

		for (int i=0;i<additionalHolidayStrList.count();i++) {
			boolean isRecurrentDate=false;
			String additionalHolidayStr=(String)additionalHolidayStrList.objectAtIndex(i);
			// A five-character entry such as 14/07 recurs every year. Any other entry must be a
			// full dd/mm/yyyy date and is kept only for its own year. Entries that don't parse are
			// skipped. Nothing checks them against the fixed holidays, so the same day can appear
			// twice.
			if (!StringCtrl.isEmpty(additionalHolidayStr) && additionalHolidayStr.length()==5) {
				isRecurrentDate=true;
				additionalHolidayStr=new StringBuffer(additionalHolidayStr).
			  			  append("/").
						  append(Integer.toString(year)).toString();
			}
			NSTimestamp date=stringToDate(additionalHolidayStr,DEFAULT_FORMAT);
			if (date!=null) {
				boolean shouldAddDate=true;
				if (!isRecurrentDate) {
					GregorianCalendar gcDate=new GregorianCalendar();
					gcDate.setTime(date);
					shouldAddDate=gcDate.get(GregorianCalendar.YEAR)==year;
				}
				if (shouldAddDate)
					result.addObject(date);
			}
		}
									 // Calculs des jours feries lies a Paques
		int mois,jour;
		// Easter Sunday is computed here. The years 1954, 2049, 1981 and 2076 bypass the formula
		// and get fixed dates: 18 April for the first two, 19 April for the last two. The
		// constants 24 and 5 below hold only for years 1900 to 2099.
		if ((year!=1954) && (year!=2049)) {
		    if ((year==1981) || (year==2076)) {
				jour=19;mois=4;
		    } else {
				// Example for 2024: the remainders 10, 0 and 1 give nC1=4, nC2=5 and nC3=9, so the
				// result is 22+9, which is 31 March.
				int nCycleLunaire=year%19;
				int nBissextile=year%4;
				int nLettDimanche=year%7;
				int nC1=(24+19*nCycleLunaire)%30;
				int nC2=(5+6*nC1+4*nLettDimanche+2*nBissextile)%7;
				int nC3=nC1+nC2;
				if(nC3<=9) {
					jour=22+nC3;
					mois=3;
				} else {
					jour=nC3-9;
					mois=4;
				}
		    }
		} else {
			jour=18; mois=4;
		}

		// Each later holiday is offset from the one before it, not from Easter. Easter Monday is
		// Easter+1, Ascension is Easter+39 and Pentecost Monday is Easter+50. Reordering these
		// blocks or changing one offset moves every date after it.
		NSTimestamp leJourTemp=new NSTimestamp(year,mois,jour,0,0,0,NSTimeZone.defaultTimeZone());
									 // Lundi de Paques
		leJourTemp=leJourTemp.timestampByAddingGregorianUnits(0,0,1,0,0,0);


		String leJourTempStr=dateToString(leJourTemp,DEFAULT_FORMAT);
		String leJourTempSansAnneeStr=leJourTempStr.substring(0,5);
		// A movable holiday can be skipped by its full date, by dd/mm without a year, or by its
		// identifier. Fixed holidays can be skipped only by dd/mm or by full date.
		if (!ignoringHolidayStrList.containsObject(leJourTempStr) &&
			!ignoringHolidayStrList.containsObject(leJourTempSansAnneeStr) &&
			!ignoringHolidayStrList.containsObject(ID_HOLIDAY_PAQUES))
			 result.addObject(leJourTemp);

									 // Date de l'Ascension
		leJourTemp=leJourTemp.timestampByAddingGregorianUnits(0,0,38,0,0,0);
		leJourTempStr=dateToString(leJourTemp,DEFAULT_FORMAT);
		leJourTempSansAnneeStr=leJourTempStr.substring(0,5);
		if (!ignoringHolidayStrList.containsObject(leJourTempStr) &&
			!ignoringHolidayStrList.containsObject(leJourTempSansAnneeStr) &&
			!ignoringHolidayStrList.containsObject(ID_HOLIDAY_ASCENSION))
			result.addObject(leJourTemp);

									 // Date du Lundi de Pentecote
		leJourTemp=leJourTemp.timestampByAddingGregorianUnits(0,0,11,0,0,0);
		leJourTempStr=dateToString(leJourTemp,DEFAULT_FORMAT);
		leJourTempSansAnneeStr=leJourTempStr.substring(0,5);
		// Pentecost Monday is left out for the years 2005 to 2008 inclusive, whatever the ignore
		// list says.
		if (!ignoringHolidayStrList.containsObject(leJourTempStr) &&
			!ignoringHolidayStrList.containsObject(leJourTempSansAnneeStr) &&
			!ignoringHolidayStrList.containsObject(ID_HOLIDAY_PENTECOTE) &&
			(year<2005 || year>2008))
			result.addObject(leJourTemp);

		 holidaysFRDico.setObjectForKey(result,yearStr);
		 // Logged at level 2, and only when a year is first computed.
		 LRLog.rawLog(new StringBuffer("holidaysFR(").
					   append(year).append(") : ").append(result).toString(),2);
		return result;
	}

	/**
	 * Renvoie vrai si la date est un jour ferie.
	 *
	 * @param aDate La date a tester.
	 * @return true si la date est un jour ferie.
	 */
	public static boolean isHolidayFR(NSTimestamp aDate) {
		GregorianCalendar aCalendar=new GregorianCalendar();
		aCalendar.setTime(aDate);
		// Only the holidays of aDate's year are computed or read from the cache.
		NSArray dates=holidaysFR(aCalendar.get(Calendar.YEAR));
		for (int i=0;i<dates.count();i++)
			if (isSameDay((NSTimestamp)dates.objectAtIndex(i),aDate))
				return true;
		return false;
	}

	/**
	 * Renvoie le numero de la semaine pour la date passe en parametre.
	 *
	 * @param aDate La date a tester.
	 * @return int la semaine pour la date.
	 */
	public static int weekNumber(NSTimestamp aDate) {
		GregorianCalendar aCalendar=new GregorianCalendar();
		aCalendar.setTime(aDate);
		// Week numbering follows the first-day-of-week and minimal-days rules of the default
		// locale, so the result depends on the locale.
		return aCalendar.get(Calendar.WEEK_OF_YEAR);
	}

}
