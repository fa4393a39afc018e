/*
 * Builds the "Identification" login window for an owner object: a key image, login and password
 * fields with their labels, and a "Valider" button inside an EOFrame. _construct creates each
 * component, or takes a substitute that the owner, acting as instantiation delegate, supplies for
 * the matching outlet path, and records every substitute in _replacedObjects. _awaken then hooks
 * up the owner's outlets and the "valider" action, and _init sets fonts, text and fixed positions.
 * Both later methods read _replacedObjects, so anything the owner provided keeps its own wiring
 * and styling, while the two labels are always built here.
 */
package fr.ellevia.cri.javaclient;

import com.webobjects.eoapplication.EOArchive;
import com.webobjects.eointerface.swing.EOControlActionAdapter;
import com.webobjects.eointerface.swing.EOFrame;
import com.webobjects.eointerface.swing.EOImageView;
import com.webobjects.eointerface.swing.EOTextField;
import com.webobjects.eointerface.swing.EOViewLayout;
import com.webobjects.foundation.NSDisposableRegistry;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class _CRIAuthentication_EOArchive extends EOArchive
    {
    /**
     * Window taken from the "component" outlet; its content pane becomes contentView, which _init
     * fills with every other component.
     */
    EOFrame mainFrame;
    
    EOImageView imageView;
    EOTextField loginField;
    EOTextField loginLabel;
    EOTextField passwordLabel;
    JButton validateButton;
    JPanel contentView;
    JPasswordField passwordField;
    
    public _CRIAuthentication_EOArchive(Object owner, NSDisposableRegistry registry) {
        super(owner, registry);
    }
    
    protected void _construct() {
        Object owner = _owner();
        // The owner is consulted only if it implements the delegate interface; otherwise every
        // outlet is built locally.
        EOArchive._ObjectInstantiationDelegate delegate =
            (owner instanceof EOArchive._ObjectInstantiationDelegate) ?
                (EOArchive._ObjectInstantiationDelegate)owner : null;
        super._construct();
        
        Object replacement;
        
        // The two labels have no outlet path, so they are never replaced and are always created,
        // registered and later styled.
        passwordLabel = (EOTextField)_registered(new EOTextField(), "NSTextField111");
        loginLabel = (EOTextField)_registered(new EOTextField(), "NSTextField11");
        
        // The assignment inside the condition asks the delegate once per outlet; a null answer
        // falls back to a freshly registered component.
        if (delegate == null ||
            (replacement = delegate.objectForOutletPath(this, "ivClefs")) == null) {
            imageView = (EOImageView)_registered(new EOImageView(), "");
        }
        else {
            // When the delegate returns the marker string "NullObject" the field is left null; any
            // other answer is cast to the expected type, and either way it is stored under the key
            // that _awaken and _init test.
            imageView = (replacement == "NullObject")? null : (EOImageView)replacement;
            _replacedObjects.setObjectForKey(replacement, "_nsImageView0");
        }
        
        if (delegate == null ||
            (replacement = delegate.objectForOutletPath(this, "btValider")) == null) {
            validateButton = (JButton)_registered(new JButton("Valider"), "NSButton");
        }
        else {
            validateButton = (replacement == "NullObject")? null : (JButton)replacement;
            _replacedObjects.setObjectForKey(replacement, "_nsButton0");
        }
        
        if (delegate == null ||
            (replacement = delegate.objectForOutletPath(this, "tfPasswd")) == null) {
            passwordField = (JPasswordField)_registered(new JPasswordField(), "NSTextField1");
        }
        else {
            passwordField = (replacement == "NullObject")? null : (JPasswordField)replacement;
            _replacedObjects.setObjectForKey(replacement, "_nsTextField3");
        }
        
        if (delegate == null ||
            (replacement = delegate.objectForOutletPath(this, "tfLogin")) == null) {
            loginField = (EOTextField)_registered(new EOTextField(), "NSTextField");
        }
        else {
            loginField = (replacement == "NullObject")? null : (EOTextField)replacement;
            _replacedObjects.setObjectForKey(replacement, "_nsTextField0");
        }
        
        if (delegate == null ||
            (replacement = delegate.objectForOutletPath(this, "component")) == null) {
            mainFrame = (EOFrame)_registered(new EOFrame(), "MainWindow");
        }
        else {
            mainFrame = (replacement == "NullObject")? null : (EOFrame)replacement;
            _replacedObjects.setObjectForKey(replacement, "_eoFrame0");
        }
        
        // Reads the frame resolved just above, so this line must stay after the frame block.
        contentView = (JPanel)mainFrame.getContentPane();
    }
    
    protected void _awaken() {
        super._awaken();
        
        // A replaced component already came from the owner, so only locally built ones are
        // connected to the owner's outlet of the same name.
        if (_replacedObjects.objectForKey("_nsImageView0") == null)
            _connect(_owner(), imageView, "ivClefs");
        
        
        // Clicking the button sends the "valider" action to the owner; unlike the outlet
        // connections, this listener is attached whether or not the button was replaced.
        validateButton.addActionListener((EOControlActionAdapter)_registered(new EOControlActionAdapter(_owner(), "valider", validateButton), ""));
        
        if (_replacedObjects.objectForKey("_nsButton0") == null)
            _connect(_owner(), validateButton, "btValider");
        
        
        
        if (_replacedObjects.objectForKey("_nsTextField3") == null)
            _connect(_owner(), passwordField, "tfPasswd");
        
        if (_replacedObjects.objectForKey("_eoFrame0") == null)
            _connect(_owner(), mainFrame, "component");
        
        if (_replacedObjects.objectForKey("_nsTextField0") == null)
            _connect(_owner(), loginField, "tfLogin");
        
        
    }
    
    protected void _init() {
        super._init();
        
        _setFontForComponent(passwordLabel, "Lucida Grande", 10, Font.PLAIN);
        passwordLabel.setEditable(false);
        passwordLabel.setOpaque(false);
        passwordLabel.setText("Mot de passe");
        passwordLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        passwordLabel.setSelectable(false);
        passwordLabel.setEnabled(true);
        passwordLabel.setBorder(null);
        
        _setFontForComponent(loginLabel, "Lucida Grande", 10, Font.PLAIN);
        loginLabel.setEditable(false);
        loginLabel.setOpaque(false);
        loginLabel.setText("Login");
        loginLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        loginLabel.setSelectable(false);
        loginLabel.setEnabled(true);
        loginLabel.setBorder(null);
        
        // Fonts, margins and the initial empty text are applied only to components built here,
        // leaving substitutes as the owner configured them.
        if (_replacedObjects.objectForKey("_nsButton0") == null) {
            _setFontForComponent(validateButton, "Lucida Grande", 11, Font.PLAIN);
            validateButton.setMargin(new Insets(0, 2, 0, 2));
        }
        
        if (_replacedObjects.objectForKey("_nsTextField3") == null) {
            _setFontForComponent(passwordField, "Lucida Grande", 13, Font.PLAIN);
            passwordField.setEditable(true);
            passwordField.setOpaque(true);
            passwordField.setText("");
            passwordField.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
            passwordField.setEnabled(true);
        }
        
        if (_replacedObjects.objectForKey("_nsTextField0") == null) {
            _setFontForComponent(loginField, "Lucida Grande", 13, Font.PLAIN);
            loginField.setEditable(true);
            loginField.setOpaque(true);
            loginField.setText("");
            loginField.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
            loginField.setSelectable(true);
            loginField.setEnabled(true);
        }
        
        // An existing EOViewLayout is kept; any other layout is swapped out because every cast
        // below requires EOViewLayout.
        if (!(contentView.getLayout() instanceof EOViewLayout))
            // Only set the ViewLayout if the nib does not already have a Layout set
            contentView.setLayout(new EOViewLayout());
        // Positions are absolute pixels: the login field spans x 180 to 305 (180 + 125), the same
        // right edge as the password field and the button (231 + 74 = 305), leaving 12 pixels
        // before the 317-pixel width.
        loginField.setSize(125, 22);
        loginField.setLocation(180, 14);
        ((EOViewLayout)contentView.getLayout()).setAutosizingMask(loginField, 8);
        contentView.add(loginField);
        passwordField.setSize(125, 22);
        passwordField.setLocation(180, 44);
        ((EOViewLayout)contentView.getLayout()).setAutosizingMask(passwordField, 8);
        contentView.add(passwordField);
        // Each label sits 7 pixels below its field's top (21 vs 14, 51 vs 44) and ends before x
        // 180, where the fields start; the longer one reaches 103 + 69 = 172.
        loginLabel.setSize(31, 12);
        loginLabel.setLocation(103, 21);
        ((EOViewLayout)contentView.getLayout()).setAutosizingMask(loginLabel, 8);
        contentView.add(loginLabel);
        passwordLabel.setSize(69, 13);
        passwordLabel.setLocation(103, 51);
        ((EOViewLayout)contentView.getLayout()).setAutosizingMask(passwordLabel, 8);
        contentView.add(passwordLabel);
        // Like every component in this block, the image is sized, placed and added even when the
        // delegate supplied it; only fonts and text depend on _replacedObjects.
        imageView.setSize(75, 58);
        imageView.setLocation(10, 9);
        ((EOViewLayout)contentView.getLayout()).setAutosizingMask(imageView, 8);
        contentView.add(imageView);
        validateButton.setSize(74, 24);
        validateButton.setLocation(231, 72);
        ((EOViewLayout)contentView.getLayout()).setAutosizingMask(validateButton, 8);
        contentView.add(validateButton);
        
        // Only a locally built frame gets its title, position and 317 by 110 size, and the content
        // view is sized to match it.
        if (_replacedObjects.objectForKey("_eoFrame0") == null) {
            contentView.setSize(317, 110);
            mainFrame.setTitle("Identification");
            mainFrame.setLocation(557, 380);
            mainFrame.setSize(317, 110);
        }
        
        
    }
}
