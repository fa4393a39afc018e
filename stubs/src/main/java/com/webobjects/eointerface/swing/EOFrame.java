// Stand-in for WebObjects' com.webobjects.eointerface.swing.EOFrame (a stand-in): a frame whose content
// pane is a JPanel.
package com.webobjects.eointerface.swing;

import javax.swing.JFrame;

public class EOFrame extends JFrame {
}
