/*
 * Builds, wires and lays out the calendar window in three steps that share the fields and the
 * _replacedObjects map. _construct creates each object or takes the owner's replacement through
 * _outlet, _awaken adds the action listeners and connects the archive's own objects to the owner,
 * and _init styles and places them. Each later step checks _replacedObjects to leave a replaced
 * object to the owner, so _construct has to fill it first.
 */
package fr.ellevia.cri.javaclient;

import com.webobjects.eoapplication.EOArchive;
import com.webobjects.eointerface.swing.EOControlActionAdapter;
import com.webobjects.eointerface.swing.EOFrame;
import com.webobjects.eointerface.swing.EOTextField;
import com.webobjects.eointerface.swing.EOView;
import com.webobjects.eointerface.swing.EOViewLayout;
import com.webobjects.foundation.NSDisposableRegistry;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Builds the calendar window: the month with its two buttons, the year with its two buttons, the
 * view that receives the days, the selected day, "Annuler" and "Valider", and the frame. Each
 * outlet can be replaced by the owner.
 */
public class _CRICalendar_EOArchive extends EOArchive
    {
    EOFrame mainFrame;
    
    /**
     * Each outlet field holds either the archive's own object or the owner's replacement, and null
     * when the owner answers NullObject.
     */
    EOView calendarView;
    EOTextField monthName;
    EOTextField yearLabel;
    EOTextField dayLabel;
    JButton leftButton;
    JButton rightButton;
    JButton previousYear;
    JButton nextYear;
    JButton cancelButton;
    JButton validateButton;
    JPanel contentView;
    
    public _CRICalendar_EOArchive(Object owner, NSDisposableRegistry registry) {
        super(owner, registry);
    }
    
    /**
     * Cancel and validate bypass _outlet and are registered under their own names, so the owner
     * has no way to replace them.
     */
    protected void _construct() {
        super._construct();
        
        // The two buttons that close the window are always built here and never connected.
        cancelButton = (JButton)_registered(new JButton("Annuler"), "NSButton4");
        validateButton = (JButton)_registered(new JButton("Valider"), "NSButton5");
        
        calendarView = (EOView)_outlet("calendarView", new EOView());
        monthName = (EOTextField)_outlet("monthName", new EOTextField());
        yearLabel = (EOTextField)_outlet("yearLabel", new EOTextField());
        dayLabel = (EOTextField)_outlet("dayLabel", new EOTextField());
        leftButton = (JButton)_outlet("leftButton", new JButton("<"));
        rightButton = (JButton)_outlet("rightButton", new JButton(">"));
        previousYear = (JButton)_outlet("previousYear", new JButton("<<"));
        nextYear = (JButton)_outlet("nextYear", new JButton(">>"));
        // The frame's outlet path is component, not its field name, and _awaken and _init check
        // that same key.
        mainFrame = (EOFrame)_outlet("component", new EOFrame());
        
        // contentView comes from whichever frame was chosen, so a replaced frame also supplies the
        // panel that _init lays out.
        contentView = (JPanel)mainFrame.getContentPane();
    }
    
    /**
     * The owner's object for the outlet path when it is an instantiation delegate that gives one
     * ("NullObject" gives null), recorded in _replacedObjects; else the archive's own object.
     */
    private Object _outlet(String outletPath, Object own) {
        Object owner = _owner();
        Object replacement = (owner instanceof EOArchive._ObjectInstantiationDelegate) ?
            ((EOArchive._ObjectInstantiationDelegate)owner).objectForOutletPath(this, outletPath) : null;
        if (replacement == null)
            return _registered(own, outletPath);
        // The replacement is recorded even when it is the NullObject marker, so the later steps
        // skip that outlet either way.
        _replacedObjects.setObjectForKey(replacement, outletPath);
        // The marker is compared by reference, so it matches the interned literal "NullObject".
        return (replacement == "NullObject")? null : replacement;
    }
    
    protected void _awaken() {
        super._awaken();
        
        // Both month buttons send monthChanged to the owner and both year buttons send
        // yearChanged; the adapters of a pair differ only by the button passed as third argument.
        leftButton.addActionListener((EOControlActionAdapter)_registered(new EOControlActionAdapter(_owner(), "monthChanged", leftButton), ""));
        rightButton.addActionListener((EOControlActionAdapter)_registered(new EOControlActionAdapter(_owner(), "monthChanged", rightButton), ""));
        previousYear.addActionListener((EOControlActionAdapter)_registered(new EOControlActionAdapter(_owner(), "yearChanged", previousYear), ""));
        nextYear.addActionListener((EOControlActionAdapter)_registered(new EOControlActionAdapter(_owner(), "yearChanged", nextYear), ""));
        cancelButton.addActionListener((EOControlActionAdapter)_registered(new EOControlActionAdapter(_owner(), "annuler", cancelButton), ""));
        validateButton.addActionListener((EOControlActionAdapter)_registered(new EOControlActionAdapter(_owner(), "valider", validateButton), ""));
        
        // outlets[i] names objects[i]; an outlet the owner replaced is not connected, since that
        // object already came from the owner.
        String[] outlets = { "calendarView", "monthName", "yearLabel", "dayLabel", "leftButton", "rightButton", "previousYear", "nextYear", "component" };
        Object[] objects = { calendarView, monthName, yearLabel, dayLabel, leftButton, rightButton, previousYear, nextYear, mainFrame };
        for (int i = 0; i < outlets.length; i++) {
            if (_replacedObjects.objectForKey(outlets[i]) == null)
                _connect(_owner(), objects[i], outlets[i]);
        }
        // The frame is also connected as calendarPanel, under the same condition as component.
        if (_replacedObjects.objectForKey("component") == null)
            _connect(_owner(), mainFrame, "calendarPanel");
    }
    
    protected void _init() {
        super._init();
        
        // Index 2 is dayLabel, which gets size 11, while monthName and yearLabel get 13.
        EOTextField[] labels = { monthName, yearLabel, dayLabel };
        String[] labelOutlets = { "monthName", "yearLabel", "dayLabel" };
        for (int i = 0; i < labels.length; i++) {
            if (_replacedObjects.objectForKey(labelOutlets[i]) == null) {
                _setFontForComponent(labels[i], "Lucida Grande", i == 2 ? 11 : 13, Font.PLAIN);
                labels[i].setEditable(false);
                labels[i].setOpaque(false);
                labels[i].setHorizontalAlignment(SwingConstants.CENTER);
                labels[i].setSelectable(false);
                labels[i].setBorder(null);
            }
        }
        // A replaced button keeps its own font and margin.
        JButton[] buttons = { leftButton, rightButton, previousYear, nextYear, cancelButton, validateButton };
        // Cancel and validate are paired with "", a key _outlet never records, so they are always
        // styled.
        String[] buttonOutlets = { "leftButton", "rightButton", "previousYear", "nextYear", "", "" };
        for (int i = 0; i < buttons.length; i++) {
            if (_replacedObjects.objectForKey(buttonOutlets[i]) == null) {
                _setFontForComponent(buttons[i], "Lucida Grande", 11, Font.PLAIN);
                buttons[i].setMargin(new Insets(0, 2, 0, 2));
            }
        }
        
        // A layout that is already an EOViewLayout is kept; the casts below need one in place.
        if (!(contentView.getLayout() instanceof EOViewLayout))
            contentView.setLayout(new EOViewLayout());
        // Each row pairs a component with its x, y, width and height; for example the calendar
        // view sits at (10, 64) and is 230 by 150.
        Object[][] places = {
            { leftButton, new int[] { 10, 10, 48, 22 } }, { monthName, new int[] { 62, 11, 126, 20 } }, { rightButton, new int[] { 192, 10, 48, 22 } },
            { previousYear, new int[] { 10, 36, 48, 22 } }, { yearLabel, new int[] { 62, 37, 126, 20 } }, { nextYear, new int[] { 192, 36, 48, 22 } },
            { calendarView, new int[] { 10, 64, 230, 150 } }, { dayLabel, new int[] { 10, 220, 230, 18 } },
            { cancelButton, new int[] { 70, 244, 82, 24 } }, { validateButton, new int[] { 158, 244, 82, 24 } } };
        for (int i = 0; i < places.length; i++) {
            int[] bounds = (int[])places[i][1];
            ((JComponent)places[i][0]).setBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
            ((EOViewLayout)contentView.getLayout()).setAutosizingMask((Component)places[i][0], 8);
            // Placement ignores _replacedObjects, so replaced components are positioned and added
            // too, unlike in the styling loops.
            contentView.add((Component)places[i][0]);
        }
        
        // Only the archive's own frame is sized, titled and moved. The 250 by 310 frame is 30
        // pixels taller than the 280 content, whose lowest buttons end at 244 + 24 = 268.
        if (_replacedObjects.objectForKey("component") == null) {
            contentView.setSize(250, 280);
            mainFrame.setTitle("Calendrier");
            mainFrame.setLocation(500, 300);
            mainFrame.setSize(250, 310);
        }
    }
}
