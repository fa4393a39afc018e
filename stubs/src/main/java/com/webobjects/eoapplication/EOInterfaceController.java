// Stand-in for WebObjects' com.webobjects.eoapplication.EOInterfaceController (a stand-in): a
// controller of a part of a window.
package com.webobjects.eoapplication;

public class EOInterfaceController extends EOController {
}
