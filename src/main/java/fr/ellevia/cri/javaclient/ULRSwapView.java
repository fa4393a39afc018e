package fr.ellevia.cri.javaclient;

import com.webobjects.eointerface.swing.EOView;
import com.webobjects.foundation.NSLog;

import java.awt.BorderLayout;

/**
 * A ULRSwapView acts as a block or hole of space
 * in a view hierarchy used to display
 * a variety of component views.  Thus other parts of the application
 * can use the ULRSwapView as their parent view and
 * control what is displayed at the location of the swapview.
 */

public class ULRSwapView {

		// Variables d'instance
		/** 
		 * The view which holds the swappable component
		 */
		public EOView 	swapView;
		
		/** Layout within the Swapview */
		private BorderLayout componentLayout;

        /** @category initialization **************************************************** */
        /**
         * Swap view constructor
         * Empties the given view and gives it a BorderLayout.
         * @param aView		EOView in which the components are inserted at runtime
         */
        public ULRSwapView (EOView aView) {
                super();
                swapView = aView;
                componentLayout = new BorderLayout();
                // Whatever the view held before is dropped. From here on, it holds at most one
                // child, the displayed view, at index 0.
                swapView.removeAll();
                swapView.setLayout (componentLayout);
        }

        /** @category functionality ***************************************************** */

        /**
         * Set the current component.
         * Does nothing if the component is already displayed.
         * @param aComponent	EOView to display
         * @return 				True if operation completed successfully otherwise false
         */
        public boolean setContentView (EOView aComponent) {
                // A null argument leaves the current view displayed and returns false.
                if (aComponent == null) {
                        NSLog.out.appendln(getClass().getName() + ".setContentView() : argument null");
                        return false;
                }
                if (swapView.getComponentCount() == 0) {
                        // Added without a constraint, so BorderLayout puts it in the center and it
                        // fills the view.
                        swapView.add (aComponent);
                        aComponent.setVisible (true);
                        aComponent.validate();
                        swapView.validate();
                        return true;
                }

                // Compared by identity. Passing the view already shown does no relayout.
                if (aComponent == swapView.getComponent(0)) {
                        return true;
                }
                
                // Hides the outgoing view before removing it, so it is not drawn during the swap.
                swapView.getComponent(0).setVisible (false);
                swapView.getComponent(0).invalidate();
                swapView.removeAll();
                swapView.add (aComponent);
                aComponent.setVisible (true);
                aComponent.validate();
                swapView.validate();
                return true;
        }

        /**
         * Return the currently displayed content view, or null if none.
         */
        public EOView getContentView() {
                if (swapView.getComponentCount() == 0) {
                        return null;
                } else {
                        // The cast holds as long as children are added only through
                        // setContentView.
                        return (EOView) swapView.getComponent (0);
                }
        }
}
