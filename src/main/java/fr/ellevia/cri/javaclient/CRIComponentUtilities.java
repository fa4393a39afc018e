package fr.ellevia.cri.javaclient;

import com.webobjects.eoapplication.client.EOClientResourceBundle;
import com.webobjects.foundation.NSArray;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingConstants;

/**
 * Diverses méthodes pour initialiser des composants interfances avec des ressources (images par exemple). Les variables resourceBundle
 * (surchargées pour la classe EOClientResourceBundle officiellement pour le moment) contiennent les différentes ressources utilisées dans
 * l'application (images, son, ..) dont l'accès est fait avec les méthodes existantes ci-dessous.
 * 
 */

public class CRIComponentUtilities {

    /**
     * A bundle of this class's own, created on first use by resourceBundle(). It is not the one
     * returned by CRIClientApp.resourceBundle().
     */
    private static EOClientResourceBundle resourceBundle;

    /**
     * Initialise le JButton avec l'image, le texte aligné à gauche et le tooltip. La hauteur min du JButton est ajustée à celle de l'icone.
     * 
     * @param button - JButton à initialiser.
     * @param icon - identifiant de l'icone.
     * @param tooltip - texte du tooltip du bouton.
     */
    public static void initJButtonWithText(JButton button, String icon, String tooltip) {
        ImageIcon imageIcon = (ImageIcon) resourceBundle().getObject(icon);
        // Only the height follows the icon: a 16 px icon gives a minimum height of 18. The width
        // is the button's current width, which is 0 before layout.
        button.setMinimumSize(new Dimension(button.getWidth(), imageIcon.getIconHeight() + 2));
        button.setHorizontalAlignment(SwingConstants.LEFT);
        button.setHorizontalTextPosition(SwingConstants.TRAILING);
        button.setIcon(imageIcon);
        button.setToolTipText(tooltip);
        button.validate();
    }

    /**
     * Permet de récuperer l'image nommée par le name depuis le ressource bundle de l'application.
     * 
     * @param name
     * @return
     */
    public static ImageIcon getIconNamed(String name) {
        return (ImageIcon) resourceBundle().getObject(name);
    }

    /**
     * Initialise le JButton passé en argument avec l'image passée en argument. La taille min du bouton est ajustée à celle de l'icone.
     * 
     * @param button - JButton à initialiser.
     * @param icon - identifiant de la ressource de type icone.
     * @param tooltip - texte facultatif à afficher dans le tooltip du bouton, null si pas de tooltip.
     */
    public static void initJButton(JButton button, String icon, String tooltip) {
        ImageIcon imageIcon = CRIComponentUtilities.getIconNamed(icon);
        // Two pixels of margin on each side: a 16x16 icon gives a minimum size of 18x18.
        button.setMinimumSize(new Dimension(imageIcon.getIconWidth() + 2, imageIcon.getIconHeight() + 2));
        button.setIcon(imageIcon);
        button.setToolTipText(tooltip);
        button.validate();
    }

    /**
     * Initialise un bouton avec une grande icone et un texte situé en dessous de l'imade.
     * 
     * @param button - JButton à initialiser.
     * @param icon - identifiant de l'icone.
     * @param tooltip - texte du tooltip du bouton.
     */
    public static void initLargeJButton(JButton button, String icon, String tooltip) {
        // Unlike the other init methods, this one sets no minimum size and does not call
        // validate().
        button.setIcon((ImageIcon) resourceBundle().getObject(icon));
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setToolTipText(tooltip);
    }

    /**
     * Vide et initialise le JCombo passé en argument avec les objet contenus dans le NSArray. On utilise la méthode toString() des objets
     * comme identificatirs affichés.
     * 
     * @param combo - JComboBox a initialises.
     * @param items - NSArray contenant les objet a traiter.
     */
    public static void initJComboBox(JComboBox combo, NSArray items) {
        // Cleared first, so calling this again replaces the list instead of adding to it. items
        // must not be null. Each entry is displayed through its toString().
        combo.removeAllItems();
        int count = items.count();
        for (int i = 0; i < count; i++) {
            combo.addItem(items.objectAtIndex(i));
        }
    }

    /**
     * Donne le ResourceBundle de l'application.
     * 
     * @return
     */
    public static ResourceBundle resourceBundle() {
        if (resourceBundle == null)
            resourceBundle = new EOClientResourceBundle();
        return resourceBundle;
    }
}// class
