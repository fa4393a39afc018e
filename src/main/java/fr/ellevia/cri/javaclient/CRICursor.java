package fr.ellevia.cri.javaclient;

import com.webobjects.eoapplication.EOInterfaceController;
import com.webobjects.eoapplication.EOSimpleWindowController;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Gère les curseurs pour les composants de l'interface graphique.
 */

public class CRICursor {

    /**
     * Permet d'avoir un sablier pour le composant.
     * 
     * @param comp - composant à traiter.
     */
    public static void setWaitCursor(Component comp) {
        comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Si isWaiting permet d'avoir un sablier pour le composant comp, sinon remet le curseur par défaut.
     * 
     * @param comp - composant à traiter.
     * @param isWaiting - flag indiquant si le curseur doit être un sablier.
     */
    public static void setWaitCursor(Component comp, boolean isWaiting) {
        if (isWaiting)
            comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        else
            comp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Remet le curseur par défaut pour le composant comp.
     * 
     * @param comp - composant à traiter.
     */
    public static void setDefaultCursor(Component comp) {
        comp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Permet d'avoir un sablier pour la fenêtre associée au controller.
     * 
     * @param controller - controller à traiter.
     */
    public static void setWaitCursor(EOInterfaceController controller) {

        // The cast fails if the supercontroller is not an EOSimpleWindowController. With no
        // supercontroller, the cursor is left unchanged.
        EOSimpleWindowController swController = (EOSimpleWindowController) controller.supercontroller();

        if (swController != null)
            swController.window().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Si isWaiting met un sablier pour la fenêtre associée au controller, sinon remet le curseur par défaut.
     * 
     * @param controller - controller à traiter.
     * @param isWaiting - flag indiquant si le curseur doit être un sablier.
     */
    public static void setWaitCursor(EOInterfaceController controller, boolean isWaiting) {

        // Same rule as setWaitCursor(controller): nothing happens when there is no
        // supercontroller.
        EOSimpleWindowController swController = (EOSimpleWindowController) controller.supercontroller();

        if (swController != null)
            if (isWaiting)
                swController.window().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            else
                swController.window().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Remet le curseur par défaut pour la fenêtre associée au controller.
     * 
     * @param controller - controller à traiter.
     */
    public static void setDefaultCursor(EOInterfaceController controller) {

        EOSimpleWindowController swController = (EOSimpleWindowController) controller.supercontroller();

        if (swController != null)
            swController.window().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Permet d'avoir un sablier pour la fenêtre du controller.
     * 
     * @param controller - controller à traiter.
     */
    public static void setWaitCursor(EOSimpleWindowController controller) {
        // controller.window() is used directly, so the controller must already have a window.
        controller.window().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Remet le curseur par défaut pour la fenêtre du controller.
     * 
     * @param controller - controller à traiter.
     */
    public static void setDefaultCursor(EOSimpleWindowController controller) {
        controller.window().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Si isWaiting met un sablier pour la fenêtre du controller, sinon remet le curseur par défaut.
     */
    public static void setWaitCursor(EOSimpleWindowController controller, boolean isWaiting) {
        if (isWaiting)
            controller.window().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        else
            controller.window().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Met un sablier sur la fenêtre contenant le composant, ou sur le composant lui-même s'il n'a pas de fenêtre.
     */
    public static void setWaitCursorForWindowOf(Component comp) {
        // windowForComponent returns null for a component that is not yet inside a window. In that
        // case only the component's own area gets the hourglass.
        Window win = SwingUtilities.windowForComponent(comp);
        if (win != null)
            win.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        else
            comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Idem que setWaitCursorForWindowOf(comp) si isWaiting, sinon remet le curseur par défaut.
     */
    public static void setWaitCursorForWindowOf(Component comp, boolean isWaiting) {
        // The window branch is taken whenever a window exists, whatever isWaiting is. isWaiting
        // only chooses between the hourglass and the default cursor.
        Window win = SwingUtilities.windowForComponent(comp);
        if (win != null)
            if (isWaiting)
                win.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            else
                win.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        else if (isWaiting)
            comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        else
            comp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Remet le curseur par défaut sur la fenêtre contenant le composant, ou sur le composant lui-même s'il n'a pas de fenêtre.
     */
    public static void setDefaultCursorForWindowOf(Component comp) {
        // A component without a window gets its own cursor reset, which only affects that
        // component's area.
        Window win = SwingUtilities.windowForComponent(comp);
        if (win != null)
            win.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        else
            comp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
