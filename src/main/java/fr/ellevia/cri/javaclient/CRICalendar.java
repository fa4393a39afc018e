package fr.ellevia.cri.javaclient;

import com.webobjects.eoapplication.EOArchive;
import com.webobjects.eoapplication.EOModalDialogController;
import com.webobjects.eointerface.swing.EOFrame;
import com.webobjects.eointerface.swing.EOView;
import com.webobjects.foundation.NSLog;
import com.webobjects.foundation.NSNotification;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSSelector;
import com.webobjects.foundation.NSTimeZone;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSTimestampFormatter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Date;
import java.util.MissingResourceException;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * Modal date picker. selectedDay follows the notifications of ULRCalendarMatrix, and valider or
 * annuler decide whether callers receive it.
 */
public class CRICalendar extends EOModalDialogController {
    //VARIABLES D'INSTANCES
    //Le calendar.	
    ULRCalendarMatrix calendar; 
    //La vue contenant le calendar.  
    public EOView calendarView;
    //Le panel du calendar.	
    public EOFrame calendarPanel;
    //Le label où figure le nom du mois.
    public JTextField monthName;
    //Les boutons pour changer de mois ou d'année.
    public JButton leftButton, rightButton, previousYear, nextYear;
    //Les labels du jour sélectionné et de l'année.
    public JTextField dayLabel, yearLabel;
    //Le jour sélectionné dans le calendrier.
    NSTimestamp selectedDay;
    //Les formatters.
    NSTimestampFormatter dayLabelFormatter, monthNameFormatter, yearLabelFormatter;
    boolean didValidate;
    private boolean initialized = false;
	
    // CONSTRUCTEURS 
    public CRICalendar() {
        //INITIALISATION DES INSTANCES
	dayLabelFormatter = new NSTimestampFormatter("%A %e %B %Y");
	// All three formatters use the default time zone, so the labels show the local day.
	dayLabelFormatter.setDefaultFormatTimeZone(NSTimeZone.defaultTimeZone());
	monthNameFormatter = new NSTimestampFormatter("%B");
	monthNameFormatter.setDefaultFormatTimeZone(NSTimeZone.defaultTimeZone());
	yearLabelFormatter = new NSTimestampFormatter("%Y");
	yearLabelFormatter.setDefaultFormatTimeZone(NSTimeZone.defaultTimeZone());
	//CHARGEMENT DE L'INTERFACE
	EOArchive.loadArchiveNamed("CRICalendar", this, null, null);
        establishConnection();
    }


    /*******************************************************************************
    * Appelée une fois la connexion établie : initialise les boutons et le calendrier.
    */
    public void connectionWasEstablished() {
        super.connectionWasEstablished();
        CRICursor.setWaitCursor(this, true);
	// Observe les changements de date du calendrier.
        if (!initialized) {
            NSNotificationCenter.defaultCenter().addObserver(this, new NSSelector("dateChanged", new Class[] {NSNotification.class }), ULRCalendarMatrix.CalendarDidChangeSelection, null);
        
        
            try {
                CRIComponentUtilities.initJButton(leftButton, "left", "Mois précédent");
                CRIComponentUtilities.initJButton(rightButton, "right", "Mois suivant");
                CRIComponentUtilities.initJButton(previousYear, "double_left", "Année précédente");
                CRIComponentUtilities.initJButton(nextYear, "double_right", "Année suivante");
            } catch (Exception e) {
                if (e instanceof MissingResourceException) {
                    NSLog.out.appendln(getClass().getName() + " - Exception - Impossible de charger la ressource:\n" + e.getMessage());
                    e.printStackTrace();
                } else {
                    NSLog.out.appendln(getClass().getName() + " - Exception : " + e.getMessage());
                    e.printStackTrace();
                }
                // If any icon fails to load, all four buttons fall back to text arrows so they
                // stay consistent.
                leftButton.setIcon(null);
                rightButton.setIcon(null);
                previousYear.setIcon(null);
                nextYear.setIcon(null);
                leftButton.setText("<");
                rightButton.setText(">");
                previousYear.setText("<<");
                nextYear.setText(">>");
            }
            initialized = true;
        }
	//Instanciation du calendar.
	calendar = new ULRCalendarMatrix();
        calendarView.removeAll();
        calendarView.setLayout(new BorderLayout());
        calendarView.setBackground(Color.gray);
        calendarView.add(calendar);
        // invalidate and validate make the layout take the new child into account.
        calendarView.invalidate();
        calendarView.validate();
	// The selection restarts at the current date each time the connection is established.
	selectedDay=new NSTimestamp();
	dayLabel.setText(dayLabelFormatter.format(selectedDay));
	monthName.setText(monthNameFormatter.format(selectedDay));
	yearLabel.setText(yearLabelFormatter.format(selectedDay));
	CRICursor.setWaitCursor(this, false);
    }
	
	
	/*******************************************************************************
	* Affiche le calendrier en modal et, si validé, écrit la date choisie (dd/mm/YYYY) dans le textField.
	* @param leTextField le JTextField à renseigner.
	*/
	public void afficherPanel(Object leTextField) {
		// Reset before each display so that cancelling or closing yields no date.
		didValidate=false;
		// Blocks until valider, annuler or the window close ends the modal session.
		activateWindow();
		if (didValidate) {
			((JTextField)leTextField).setText((new NSTimestampFormatter("%d/%m/%Y")).format(selectedDay));
		}
	}

	
	/**
	 * Retourne la date selectionnee selon le formatter passe en parametre;
	 * elle retourne null si aucune date n'est
	 * selectionnee (calendrier ferme par exemple)
	 * @param tsf Le NSTimestampFormatter.
	 */
	public String choisirDateAvecFormatter(NSTimestampFormatter tsf) {
		didValidate=false;
		activateWindow();
		if (didValidate) 
			return tsf.format(selectedDay);
		return null;
	}
	
	
	/**
	 * Retourne la date selectionnee au format dd/mm/YYYY; elle retourne null si aucune date n'est
	 * selectionnee (calendrier ferme par exemple)
	 * @return La date sélectionnée, ou null si le calendrier a été annulé ou fermé.
	 * 
	 */
	public String choisirDate() {
		didValidate=false;
		activateWindow();
		if (didValidate) {
			NSTimestampFormatter tsf=new NSTimestampFormatter("%d/%m/%Y");
			return tsf.format(selectedDay);
		}
		return null;
	}

	
	public void annuler( Object sender ) {
		didValidate=false;
		closeWindow();
	}

	
	public void valider( Object sender ) {
		didValidate=true;
		closeWindow();
	}
	

	/**
	 * Passe au mois suivant si sender est rightButton, au mois précédent sinon.
	 * @param sender le bouton cliqué
	 */
	public void monthChanged(Object sender) {
		// Any sender other than rightButton moves back one month.
		if (sender==rightButton)
			calendar.nextMonth();
		else
			calendar.previousMonth();
	}


	public void yearChanged(Object sender) {
		// Any sender other than previousYear moves forward one year.
		if (sender==previousYear)
			calendar.previousYear();
		else
			calendar.nextYear();
	}


	public void dateChanged(NSNotification notification) {
		// The observer was registered for every sender, so notifications from other calendar
		// instances are ignored here.
		if (notification.object()==calendar) {
			// userInfo must hold a Date under "nouvelleDate"; the three labels are then refreshed
			// from it.
			selectedDay=new NSTimestamp((Date) (notification.userInfo().objectForKey("nouvelleDate")));
			dayLabel.setText(dayLabelFormatter.format(selectedDay));
			monthName.setText(monthNameFormatter.format(selectedDay));
			yearLabel.setText(yearLabelFormatter.format(selectedDay));
		}
	}
}
