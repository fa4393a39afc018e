package fr.ellevia.cri.javaclient;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eointerface.EODisplayGroup;
import com.webobjects.eointerface.EOMasterDetailAssociation;
import com.webobjects.eointerface.EOTableAssociation;
import com.webobjects.eointerface.EOTextAssociation;
import com.webobjects.eointerface.swing.EOTable;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSLog;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimeZone;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSTimestampFormatter;

import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;
import java.text.ParsePosition;
import java.util.Enumeration;

import javax.swing.BoundedRangeModel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

/**
 * Static helpers for the Java client: table and text-field setup, refreshing display groups,
 * lenient parsing of strings typed into fields, and character translation.
 */
public class ULRUtilities {

    private static final String TEXT_FIELD_FONT_NAME = "Lucida Grande";
    private static final int TEXT_FIELD_FONT_STYLE = Font.PLAIN;
    private static final int TEXT_FIELD_FONT_SIZE = 9;

    /**
     * Parallel to NO_ACCENT_CHARACTER_STRING: the character at index i is replaced by the one at
     * the same index. Both hold 26 entries, so add or remove characters in pairs and in the same
     * order.
     */
    private static final char[] ACCENT_CHARACTER_STRING = 
        {'À','Â','Ç','È','É','Ê','Ë','Î','Ï','Ô','Ù','Û','Ü','à','â','ç','è','é','ê','ë','î','ï','ô','ù','û','ü'};

    private static final char[] NO_ACCENT_CHARACTER_STRING = 
        {'A','A','C','E','E','E','E','I','I','O','U','U','U','a','a','c','e','e','e','e','i','i','o','u','u','u'};

    /**
     * Pour une table non Editable. <BR>
     *
     */
    public static void setNonEditableTable(EOTable aTable) {

        JTable actualTable = aTable.table();

        // Only the columns present now lose their editor; columns added to the model later keep
        // their own.
        Enumeration columns = actualTable.getColumnModel().getColumns();

        while(columns.hasMoreElements())
        {
                ((TableColumn)columns.nextElement()).setCellEditor(null);
        }
        
    }

    /**
     * Inform associations on a display group. <BR>
     *
     */
    public static void informObservingAssociations(EODisplayGroup aTable) {

        EOTableAssociation anAssociation;
        EOMasterDetailAssociation anMDAssociation;
        EOTextAssociation aTextAssociation;
        
        NSArray observingAssociations = aTable.observingAssociations();
        int nbAssociations;

        // Associations are matched by exact class name, so subclasses of these three classes are
        // not notified.
        if ((nbAssociations = observingAssociations.count()) > 0)
        {
            for (int i = 0; i < nbAssociations; i++)
            {

                if (observingAssociations.objectAtIndex(i).getClass().getName().equals("com.webobjects.eointerface.EOTableAssociation"))
                {
                    anAssociation = (EOTableAssociation) observingAssociations.objectAtIndex(i);
                    anAssociation.subjectChanged();
                }

                if (observingAssociations.objectAtIndex(i).getClass().getName().equals("com.webobjects.eointerface.EOMasterDetailAssociation"))
                {
                    anMDAssociation = (EOMasterDetailAssociation) observingAssociations.objectAtIndex(i);
                    anMDAssociation.subjectChanged();

                    // Propagate to the detail display group
                    EODisplayGroup detailGroup = (EODisplayGroup)anMDAssociation.object();
                    // Recurses so the detail group's own observers, and any further detail levels,
                    // are refreshed too.
                    informObservingAssociations(detailGroup);
                }
                
                if (observingAssociations.objectAtIndex(i).getClass().getName().equals("com.webobjects.eointerface.EOTextAssociation"))
                {
                    aTextAssociation = (EOTextAssociation) observingAssociations.objectAtIndex(i);
                    aTextAssociation.subjectChanged();
                }

            }
        }
    }

    /** Initialisation d'un textField <BR>
     */
    public static void initialiseTextField(JTextField leChamp, boolean actif, boolean clean) {

        // A new font is built on every call; both branches below use it.
        Font theFont = new Font( TEXT_FIELD_FONT_NAME , TEXT_FIELD_FONT_STYLE , TEXT_FIELD_FONT_SIZE);
        
        if (clean) {
            // Passing null clears the field.
            leChamp.setText(null);
        }

        if (actif) {
            leChamp.setFont(theFont);
            leChamp.setForeground(Color.black);
            leChamp.setBackground(Color.white);
        }
        else {
            leChamp.setFont(theFont);
            leChamp.setForeground(Color.black);
            leChamp.setBackground(Color.lightGray);
        }

        // Inactive fields are grey and read-only; active ones are white and editable.
        leChamp.setEditable(actif);
        
    }

    /**
     * Same as initialiseTextField except that the field keeps its current font.
     */
    public static void initializeTextField(JTextField leChamp, boolean actif, boolean clean) {

        if (clean) {
            leChamp.setText(null);
        }
        
        if (actif) {
            leChamp.setForeground(Color.black);
            leChamp.setBackground(Color.white);
        }
        else {
            leChamp.setForeground(Color.black);
            leChamp.setBackground(Color.lightGray);
        }

        leChamp.setEditable(actif);
    }


    /**
     * Shows the full text as a tooltip only when the text is wider than the field. The caret goes
     * back to 0 only in that case, so the start of the text shows.
     */
    public static void setTextTextField(JTextField textfield, String texte) {
      //On insère la chaîne de caractères

        textfield.setText(texte);
      //On récupère les limites de visibilité horizontale de notre champ

        BoundedRangeModel visibility = textfield.getHorizontalVisibility();
      //Si la valeur maximale de visibilité est plus grande que la largeur " physique " de notre champ...

        if (visibility.getMaximum() > textfield.getWidth()) {
        //on déplace le " curseur " au début de la chaîne

            textfield.moveCaretPosition(0);
        //et on ajoute une info-bulle mentionnant la chaîne

            textfield.setToolTipText(texte);
        }
        else textfield.setToolTipText(null);
    }
    
    /**
     * Always puts the caret back at 0. Like setTextTextField, it compares the visibility maximum
     * with the field width to decide whether a tooltip is needed.
     */
    public static void setTextFieldText(JTextField textfield, String texte) {
      //On insère la chaîne de caractères

        textfield.setText(texte);
        
      //on déplace le " curseur " au début de la chaîne

        textfield.moveCaretPosition(0);

      //On récupère les limites de visibilité horizontale de notre champ

        BoundedRangeModel visibility = textfield.getHorizontalVisibility();
      //Si la valeur maximale de visibilité est plus grande que la largeur " physique " de notre champ...

        if (visibility.getMaximum() > textfield.getWidth()) {


        //on ajoute une info-bulle mentionnant la chaîne

            textfield.setToolTipText(texte);
        }
        else textfield.setToolTipText(null);
    }
    

    public static String recupererChaine(String laChaine)
    {
        // Never returns null: both null and "" give "".
        if ((laChaine != null) && (!laChaine.equals("")))
        {
            return laChaine;
        }
        else return "";
    }
    
    /**
     * Returns null for null, empty or unparsable input, so callers must test for null. Surrounding
     * spaces are not trimmed, so "12 " is unparsable.
     */
    public static Number recupererEntier(String laChaine)
    {
        if ((laChaine != null) && (!laChaine.equals("")))
        {
            try
            {
                return new Integer(laChaine);
            }
            catch (NumberFormatException e)
            {
                NSLog.out.appendln("ULROutils.client.recupererEntier() - Exception : " + e.getMessage());
                return null;
            }
        }
        else return null;
    }
    
    /**
     * BigDecimal only takes a dot as separator: "1.5" parses, but "1,5" logs and gives null.
     */
    public static BigDecimal recupererDecimalNumber(String laChaine)
    {
        if ((laChaine != null) && (!laChaine.equals("")))
        {
            try
            {
                return new BigDecimal(laChaine);
            }
            catch (NumberFormatException e)
            {
                NSLog.out.appendln("ULROutils.client.recupererDecimalNumber() - Exception : " + e.getMessage());
                return null;
            }
        }
        else return null;
    }
    
    public static NSTimestamp recupererDate(String laChaine)
    {
        // Expects day/month/four-digit year separated by slashes.
        NSTimestampFormatter timeFormatter = new NSTimestampFormatter("%d/%m/%Y");
        
        // The parsed day starts at midnight in the client's local time zone.
        timeFormatter.setDefaultFormatTimeZone(NSTimeZone.localTimeZone());

        if ((laChaine != null) && (!laChaine.equals("")))
        {
            // A position-based parse returns null on failure instead of throwing, and text left
            // after a valid date is ignored.
            return (NSTimestamp)timeFormatter.parseObject(laChaine,new ParsePosition(0));
        }
        else return null;
    }
    
    /**
     * Never returns null: empty, null or unparsable input all give -1, so -1 cannot be told apart
     * from a typed "-1".
     */
    public Integer recupererOrdre(String laChaine) {

        if ((laChaine != null) && (!laChaine.equals("")))
        {
            try
            {
                return new Integer(laChaine);
            }
            catch (NumberFormatException e)
            {
                NSLog.out.appendln(getClass().getName() + ".recupererOrdre() - Exception : " + e.getMessage());
                return (new Integer(-1));
            }
        }
        else return (new Integer(-1));
    }
    
    /**
     * Truncat the string (without 'IndexOutOfBoundsException'). <BR>
     *       
     */
    public static String truncateStringWithoutError(String laChaine,int laLongueur) {
      
        // laChaine must not be null, and laLongueur must not be negative. Example: ("abcdef", 3)
        // gives "abc", and ("ab", 3) gives "ab".
        if ( laLongueur <= laChaine.length() )
            return laChaine.substring(0,laLongueur);
        else
            return laChaine;
        
    }

    public static void invalidateObjects( EOEditingContext ec, NSArray list ) {
        NSMutableArray listGIDs = new NSMutableArray();
        for ( int i = 0; i < list.count(); i++) {
            // Every element must be an EOGenericRecord, or the cast throws before anything is
            // invalidated.
            listGIDs.addObject(ec.globalIDForObject((EOGenericRecord)list.objectAtIndex(i)));
        }
        // All the global IDs are invalidated in one call, so cached snapshots are dropped and the
        // next access refetches them.
        ec.invalidateObjectsWithGlobalIDs( listGIDs );
    }

    public static void refreshDisplayGroupAndTable( EODisplayGroup eod, EOGenericRecord currentRecord , EOTable table ) {
        ULRUtilities.refreshDisplayGroup(eod,currentRecord);
        // Only the first selected row is pushed to the JTable. With toggle and extend both false,
        // it replaces the table's selection.
        if ( eod.selectionIndexes().count() > 0 )
            table.table().changeSelection( ((Number)eod.selectionIndexes().objectAtIndex(0)).intValue() , 0 , false , false );
    }

    public static void refreshDisplayGroup( EODisplayGroup eod, EOGenericRecord currentRecord ) {

        if ( currentRecord != null ) {
            // Clearing the selection first, then setting it again, makes observers see a change
            // even when currentRecord was already selected.
            eod.setSelectedObject( null );
            ULRUtilities.informObservingAssociations(eod);
            eod.setSelectedObject( currentRecord );
        }
        // Runs even when currentRecord is null, so observers are refreshed with the current
        // selection left as it is.
        ULRUtilities.informObservingAssociations(eod);
    }
    
    /**
     * Returns the transformed string with the character arrays as an input. <BR>
     *
     * @param aString the String to update.
     * @param from the character string to be changed
     * @param to the character string to change
     *
     */
    public static String translatedString( String aString , char[] from, char[] to ) {
        
        char[] stringArray = aString.toCharArray();
        
        int stringLength = stringArray.length;
        int fromLength  = from.length;
        int toLength     = to.length;
        
        StringBuffer result = new StringBuffer();
        
        for ( int it = 0; it < stringLength; it++ ) {
            
            char currentChar = stringArray[it];
            
            boolean isAdded = false;
            
            // The whole from array is scanned. If a character appears twice in from, each match
            // appends a character, so one input character can produce two.
            for ( int fromIt = 0; fromIt < fromLength; fromIt++  ) {
                
                if ( currentChar == from[fromIt] ) {
                    isAdded = true;
                    // Characters without a counterpart in 'to' are dropped
                    if ( fromIt <= (toLength-1) )
                        result.append( to[fromIt] );
                }
                
            }
            
            // Characters not in from pass through unchanged. Example: translatedString("abc", "b",
            // "") gives "ac", because b has no counterpart in to.
            if ( !isAdded )
                result.append( currentChar );
            
        }

        return result.toString();

    }
    
    /**
     * Returns the transformed string, with accented characters replaced. <BR>
     *
     * <PRE>
     * Transformation : 
     * À -> A
     * Â -> A
     * Ç -> C
     * etc...
     *
     * </PRE>
     *
     * @param aString the String to update.
     *
     */
    public static String translatedString( String aString ) {
        // Example: "Été" gives "Ete". Characters not listed, such as œ, are left as they are.
        return ULRUtilities.translatedString( aString , ACCENT_CHARACTER_STRING , NO_ACCENT_CHARACTER_STRING );
    }
    
    /**
     * Returns the transformed string. <BR>
     *
     * @param aString the String to update.
     * @param from the character string to be changed
     * @param to the character string to change
     *
     */
    public static String translatedString( String aString , String from, String to ) {
        return ULRUtilities.translatedString( aString , from.toCharArray() , to.toCharArray() );
    }
    
    
    /**
     * Returns the transformed string. <BR>
     * 
     * It passes everything to uppercase. <BR>
     *
     * <PRE>
     * Transformation : 
     * À -> A
     * Â -> A
     * Ç -> C
     * etc...
     *
     * </PRE>
     *
     * @param aString the String to update.
     *
     */
    public static String upperTranslatedString( String aString ) {
        // Translation runs before uppercasing, so "été" gives "ETE".
        return ULRUtilities.translatedString( aString ).toUpperCase();
    }
    
    
    
    /**
     * Returns the transformed string. <BR>
     * 
     * It passes everything to uppercase. <BR>
     *
     * @param aString the String to update.
     * @param from the character string to be changed
     * @param to the character string to change
     *
     */
    public static String upperTranslatedString( String aString , String from, String to ) {
        return ULRUtilities.translatedString( aString , from , to ).toUpperCase();
    }
    
    
}
