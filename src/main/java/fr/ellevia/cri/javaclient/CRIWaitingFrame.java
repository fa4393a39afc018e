/*
 * Opens a small window, already visible and placed near the screen centre, that shows an intro
 * text followed by " : " and a message on one row. The constructor builds the panel, positions the
 * frame, shows it and paints it at once. Each setter changes the title or one label and repaints
 * straight away on the calling thread. close hides the frame and releases it.
 */
package fr.ellevia.cri.javaclient;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class CRIWaitingFrame extends JFrame {

String title, intro, message;
JComponent myContentPane;
JLabel sujet;
JLabel texte;

public CRIWaitingFrame(String aTitle, String anIntro, String aMessage) {
    super(aTitle);
    title = aTitle;
    message = aMessage;
    intro = anIntro;

    setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    // Je calcule la position de la Frame a l'ecran
    int screenWidth = (int)this.getGraphicsConfiguration().getBounds().getWidth();
    int screenHeight = (int)this.getGraphicsConfiguration().getBounds().getHeight();
    // Je place mon bidule
   myContentPane = createUI();
    myContentPane.setOpaque(true);
    setContentPane(myContentPane);

    // Centres from the content pane's minimum size before pack, e.g. a 1920x1080 screen and a
    // 200x80 minimum size put the corner at (860, 500).
    this.setLocation(
        screenWidth/2 - (int)(this.getContentPane().getMinimumSize().getWidth()/2),
        screenHeight/2 - (int)(this.getContentPane().getMinimumSize().getHeight()/2) );


    // Replaces the exit-on-close set earlier before the frame is shown, so closing the window
    // disposes only this frame.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    pack();
    setVisible(true);
    // Paints synchronously rather than queuing a repaint, so the text appears even if the event
    // thread is busy.
    paintAll(getGraphics());
}

private JPanel createUI() {

    // A null intro still produces a label, reading "null : ".
    sujet = new JLabel( intro + " : " );
    texte = new JLabel( message );
    sujet.setLabelFor( texte );

    JPanel contentPane = new JPanel();
    // The horizontal box puts intro and message side by side.
    contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.X_AXIS));
    contentPane.setBorder(BorderFactory.createEmptyBorder(20,20,10,20));

    sujet.setAlignmentX(Component.CENTER_ALIGNMENT);
    texte.setAlignmentX(Component.CENTER_ALIGNMENT);

    contentPane.add( sujet );
    // In a horizontal box this strut adds no width, only a 5-pixel minimum height.
    contentPane.add( Box.createVerticalStrut(5) );
    contentPane.add( texte );

    // Initialise une taille minimale
    contentPane.add(Box.createRigidArea(new Dimension(120, 60)));

    return contentPane;
}

/**
 * The returned frame is already visible, because the constructor shows it.
 */
public static CRIWaitingFrame getWaitingFrame(String aTitle, String anIntro, String aMessage) {
    return new CRIWaitingFrame(aTitle, anIntro, aMessage);
}

public void setTitle(String aTitle) {
        title = aTitle;
        super.setTitle(title);
        paintAll(getGraphics());
}

public void setIntro(String anIntro) {
        intro = anIntro;
        sujet.setText(intro + " : ");
        paintAll(getGraphics());
}

public void setMessage(String aMessage) {
        message = aMessage;
        texte.setText(message);
        paintAll(getGraphics());
}

/**
 * Hiding first removes the window from the screen before its native resources are released.
 */
public void close() {
        this.setVisible(false);
        this.dispose();
}
}
