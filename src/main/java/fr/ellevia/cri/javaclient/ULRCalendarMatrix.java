/*
 * Shows one month as a 6-by-7 matrix of day toggle buttons, starting from the Monday on or before
 * the 1st, with the selected day kept in one shared calendar. refreshCalendar fills the buttons
 * from that calendar and records how many cells come before the 1st. setDayInMonth uses that
 * offset to find the old and new buttons when a button's listener reports a click. The year and
 * month navigation methods shift the calendar, refill the buttons and post a change notification
 * with the new Date under "nouvelleDate". setSelectedDay refills without posting.
 */
package fr.ellevia.cri.javaclient;

import com.webobjects.eointerface.swing.EOMatrix;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSNotificationCenter;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JToggleButton;

/**
 * DateMatrix simple contenant que les jours possibles du mois courant. <BR>
 * <BR>
 * Emet une notification "ULRCalendarDidChangeSelectionNotification."
 */
public class ULRCalendarMatrix extends EOMatrix {

		// Textes des notifications
		public static final String CalendarDidChangeSelection = "ULRCalendarDidChangeSelectionNotification";
		
        /** Nombre maximum de lignes du calendar */
        protected final static int MaxWeeksInMonth = 6;
        /** Nombre maximum de jours de la semaine */
        protected final static int DaysInWeek = 7;

        /** Espacement standard entre les lignes */
        protected final static int StdRowSpacing = 2;
        /** Espacement standard entre les colonnes */
        protected final static int StdColumnSpacing = 2;

        /** Infos calndar */
        protected static int maxNbJours = MaxWeeksInMonth * DaysInWeek;
        /**
         * Starts at the current moment and holds both the selected day and the month on display.
         */
        GregorianCalendar currentDate = new GregorianCalendar();
        /**
         * Cells before the 1st, so day d is component d - 1 + offsetOfMonth; it is valid only
         * after refreshCalendar has run for the current month.
         */
        int offsetOfMonth;

        /** @category constructor *********************************************** */

        /**
         * 
         * Constructor.
         */
        ULRCalendarMatrix() {
                super(MaxWeeksInMonth, DaysInWeek, StdRowSpacing, StdColumnSpacing);
                // Empties the matrix so the 42 buttons added next sit at indexes 0 to 41, which
                // all index arithmetic here assumes.
                removeAll();
                for (int i = 0; i < maxNbJours; i++) {
                        add(new ULRCalendarButton(this));
                }
                // Sets offsetOfMonth and shows today's month before any click can reach
                // setDayInMonth.
                refreshCalendar();
        }

        /**
         * If the clicked day is already selected, the click has just unselected it; deselecting
         * and then reselecting the same index leaves it selected.
         */
        protected void setDayInMonth(ULRCalendarButton leButton) {
                ((ULRCalendarButton) getComponent(currentDate.get(Calendar.DATE)
                                + (offsetOfMonth - 1))).setSelected(false);
                // The text is the day number written by refreshCalendar, so only the day changes;
                // the month and year stay the same.
                currentDate.set(Calendar.DATE, new Integer(leButton.getText())
                                .intValue());
                ((ULRCalendarButton) getComponent(currentDate.get(Calendar.DATE)
                                + (offsetOfMonth - 1))).setSelected(true);

                // Listeners read the new Date under "nouvelleDate"; the sender is this matrix.
                NSDictionary userInfo = new NSMutableDictionary(new Object[] { currentDate
                                .getTime() }, new Object[] { "nouvelleDate" });
                NSNotificationCenter.defaultCenter().postNotification(
                                CalendarDidChangeSelection, this, userInfo);
        }

        /**
         * Passe a l'annee suivante.
         */
        public void nextYear() {
                // Calendar.add clamps the day, so 29 February plus one year becomes 28 February.
                currentDate.add(Calendar.YEAR, 1);
                refreshCalendar();

                NSMutableDictionary userInfo = new NSMutableDictionary(new Object[] { currentDate
                                .getTime() }, new Object[] { "nouvelleDate" });
                NSNotificationCenter.defaultCenter().postNotification(
                                ULRCalendarMatrix.CalendarDidChangeSelection, this, userInfo);
        }

        /** 
         * Passe a l'annee precedente.
         */
        public void previousYear() {

                currentDate.add(Calendar.YEAR, -1);
                refreshCalendar();

                NSMutableDictionary userInfo = new NSMutableDictionary(new Object[] { currentDate
                                .getTime() }, new Object[] { "nouvelleDate" });
                NSNotificationCenter.defaultCenter().postNotification(
                                ULRCalendarMatrix.CalendarDidChangeSelection, this, userInfo);
        }

        /**
         * Passe au mois suivant.
         */
        public void nextMonth() {
                // A day past the new month's end is clamped, e.g. 31 January becomes the last day
                // of February.
                currentDate.add(Calendar.MONTH, 1);
                refreshCalendar();

                NSMutableDictionary userInfo = new NSMutableDictionary(new Object[] { currentDate
                                .getTime() }, new Object[] { "nouvelleDate" });
                NSNotificationCenter.defaultCenter().postNotification(
                                ULRCalendarMatrix.CalendarDidChangeSelection, this, userInfo);
        }

        /**
         * Passe au mois precedent.
         */
        public void previousMonth() {
        		// 31 March moves to the last day of February, not into March.
        		currentDate.add(Calendar.MONTH, -1);
        		refreshCalendar();

        		NSMutableDictionary userInfo = new NSMutableDictionary(new Object[] { currentDate
        				.getTime() }, new Object[] { "nouvelleDate" });
        		NSNotificationCenter.defaultCenter().postNotification(
        				ULRCalendarMatrix.CalendarDidChangeSelection, this, userInfo);
        }

        /**
         * Update mois en cours, calcule le decalage jusqu'au lundi precedant le premier du mois.
         */
        protected void refreshCalendar() {

        		// Clears every cell so days from the previously shown month neither stay visible
        		// nor stay selected.
        		for (int i = 0; i < maxNbJours; i++) {
        				((ULRCalendarButton) getComponent(i)).setVisible(false);
        				((ULRCalendarButton) getComponent(i)).setSelected(false);
        		}

        		// Works on a copy so stepping through the days never moves currentDate.
        		GregorianCalendar premierDuMois = (GregorianCalendar) currentDate.clone();
        		premierDuMois.set(Calendar.DATE, 1);
        		
        		//On définit JAVA Jours = lundi de la première semaine (décalage des données)
        		//Commence par le dernier lundi du dernier mois  
        		GregorianCalendar calendarInit = (GregorianCalendar) premierDuMois.clone();
        		offsetOfMonth = 0;
        		// For example, if the 1st is a Wednesday the loop steps back twice, giving offset
        		// 2, and day 1 lands in cell 2.
        		while (calendarInit.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
        				calendarInit.add(Calendar.DATE, -1);
        				offsetOfMonth++;
        		}       
        		
        		//Parcours les éléments pour les assigner leur valeur
        		for (int i = 0; i < maxNbJours; i++) {
        				// Only cells in the shown month become visible. A 31-day month starting on
        				// a Sunday has offset 6, and its last day falls in cell 36, so 42 cells
        				// always fit.
        				if (calendarInit.get(Calendar.MONTH) == currentDate
        								.get(Calendar.MONTH)) {
        						((ULRCalendarButton) getComponent(i)).setText(String
        										.valueOf(calendarInit.get(Calendar.DATE)));
        						((ULRCalendarButton) getComponent(i)).setVisible(true);

        						// Exactly one visible cell matches the selected day, so one button
        						// ends up selected.
        						if (calendarInit.get(Calendar.DATE) == currentDate
        										.get(Calendar.DATE))
        								((ULRCalendarButton) getComponent(i)).setSelected(true);
        				}
        				// The copy moves forward every iteration, including hidden cells, so cell
        				// i is always the Monday plus i days.
        				calendarInit.add(Calendar.DATE, 1);
        		}
        		setVisible(true);
        }

        /**
         * Selectionne le jour passé en paramètre.
         * 
         * @param aDate	Instance de Date
         */
        public void setSelectedDay(Date aDate) {
        		// Unlike the navigation methods, this posts no notification.
        		currentDate.setTime(aDate);
        		refreshCalendar();
        }

        /**
         * Retourne la date sélectionnée.
         * 
         * @return <code>Date</code> object.
         */
        public Date getSelectedDay() {
        		// getTime builds a new Date, so changing it does not move the selection.
        		return currentDate.getTime();
        }

        /**
         * @category LRCalendarButton *************************************************** */

        /**
         * Bouton utilise dans la "Matrice"
         */
        protected static class ULRCalendarButton extends JToggleButton {
        		/**
        		 * The owning matrix, needed because this static class has no enclosing instance.
        		 */
        		private final ULRCalendarMatrix calendarMatrix;

                /** @category constructor *************************************************** */

                public ULRCalendarButton(ULRCalendarMatrix calendarMatrix) {
                        this.calendarMatrix = calendarMatrix;
                        // The static class must name the matrix explicitly to create the inner
                        // listener bound to it.
                        addActionListener(calendarMatrix.new ULRCalendarListener());
                        setFont(new Font("Times New Roman", Font.PLAIN, 10));
                        setMargin( new Insets(2,2,2,2) );
                        // Each button stays hidden until refreshCalendar gives it a day of the
                        // current month.
                        setVisible(false);
                }

        }
        
        /**
         * Listener des boutons : selectionne le jour clique.
         */
        protected class ULRCalendarListener implements ActionListener {
        		/**
        		 * Constructeur
        		 */
        		public ULRCalendarListener() {
        				super();
        		}

        		/**
        		 * The cast holds because this listener is attached only to ULRCalendarButton
        		 * instances. The button has already toggled its own state by the time this runs.
        		 */
        		public void actionPerformed(ActionEvent e) {
        				setDayInMonth( (ULRCalendarButton) e.getSource() );
        		}
        }

}
