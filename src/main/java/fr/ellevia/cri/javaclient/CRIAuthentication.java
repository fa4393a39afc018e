package fr.ellevia.cri.javaclient;

import com.webobjects.eoapplication.EOArchive;
import com.webobjects.eoapplication.EOModalDialogController;
import com.webobjects.eoapplication.client.EOClientResourceBundle;
import com.webobjects.eointerface.swing.EOImageView;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal login dialog. getUsersLogin blocks in activateWindow until valider runs or the window is
 * closed.
 */
public class CRIAuthentication extends EOModalDialogController {
    private boolean isValidated; // Permet de savoir si la fenêtre a été validée ou cliquée sur le << X >>
    // Le JTextField contenant le login de l'utilisateur.
    public JTextField tfLogin;
    // Le JPasswordField contenant le mot de passe saisi par l'utilisateur.
    public JPasswordField tfPasswd;
    // Le JButton de validation.
    public JButton btValider;
    // Le composant contenant l'image des clefs.
    public EOImageView ivClefs;
    private String usrLogin; 
        
public CRIAuthentication() {
    EOArchive.loadArchiveNamed("CRIAuthentication", this, null, null);
    establishConnection();
}

/**
 * user pre-fills the login field and moves focus to the password.
 */
public CRIAuthentication(String user) {
    usrLogin=user;
    EOArchive.loadArchiveNamed("CRIAuthentication", this, null, null);
    establishConnection();
}

public void componentDidBecomeVisible() {
    super.componentDidBecomeVisible();

    // Enter triggers valider. The root pane is looked up here, once the component is shown.
    btValider.getRootPane().setDefaultButton(btValider);

    EOClientResourceBundle resourceBundle = new EOClientResourceBundle();
    btValider.setIcon((ImageIcon) resourceBundle.getObject("validerV"));
    ivClefs.setImage(((ImageIcon) resourceBundle.getObject("clefs")).getImage());
}

/** Retourne un NSDictionary contenant le login et le mot de passe, respectivement
* associes aux cles "userLogin" et "userPassword", si l'authentification a ete validee.
* Sinon, c'est null qui est retourne.
*/
public NSDictionary getUsersLogin() {
    NSMutableDictionary loginDico=new NSMutableDictionary();
    if (usrLogin!=null) {
        tfLogin.setText(usrLogin);
        tfLogin.selectAll();
        tfPasswd.requestFocus();
    } else {
        tfLogin.setText(null);
        tfLogin.requestFocus();
    }
    // Reset before each display so that closing with the X after an earlier validation returns
    // null.
    isValidated=false;
    NSDictionary resultat=null;
    // Blocks while the dialog is modal; valider sets isValidated in the meantime.
    activateWindow();
    if (isValidated) {
        loginDico.takeValueForKey( tfLogin.getText(),"userLogin");

        loginDico.takeValueForKey( new String( tfPasswd.getPassword() ),"userPassword");
        resultat=loginDico;
    }
    return resultat;
}

public void valider() {
    isValidated=true;
    closeWindow();
}
}
