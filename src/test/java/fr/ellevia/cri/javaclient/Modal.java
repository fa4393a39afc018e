package fr.ellevia.cri.javaclient;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

/** Runs a call that shows a modal dialog while another thread works the dialog on the event thread. */
final class Modal {

	static <T> T run(Callable<T> call, Consumer<JDialog> action) throws Exception {
		Throwable[] failure = new Throwable[1];
		Thread driver = new Thread(() -> {
			try {
				JDialog dialog = null;
				for (int i = 0; dialog == null && i < 500; i++) {
					Thread.sleep(20);
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing())
							dialog = (JDialog) w;
				}
				JDialog shown = dialog;
				// Once an event of ours has run, the events the showing posted are queued before the next.
				EventQueue.invokeAndWait(() -> {
				});
				EventQueue.invokeAndWait(() -> {
					try {
						action.accept(shown);
					} catch (Throwable t) {
						failure[0] = t;
						shown.setVisible(false);
					}
				});
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		driver.start();
		T result = call.call();
		driver.join();
		if (failure[0] instanceof Error)
			throw (Error) failure[0];
		if (failure[0] != null)
			throw new AssertionError(failure[0]);
		return result;
	}

	/** The visible button of that text in the container. */
	static AbstractButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && c.isVisible() && text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
			if (c instanceof Container && button((Container) c, text) != null)
				return button((Container) c, text);
		}
		return null;
	}
}
