// Stand-in for WebObjects' com.webobjects.eointerface.swing.EOView (a stand-in): a plain panel.
package com.webobjects.eointerface.swing;

import javax.swing.JPanel;

public class EOView extends JPanel {
}
