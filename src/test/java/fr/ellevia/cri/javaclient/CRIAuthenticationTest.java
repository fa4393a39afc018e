/*
 * Drives the modal login dialog through Modal.run, whose second argument receives the open dialog
 * to fill in and close. After validation the returned dictionary holds the typed login and
 * password under userLogin and userPassword. A user name given to the constructor prefills the
 * login field.
 */
package fr.ellevia.cri.javaclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.event.WindowEvent;

import org.junit.jupiter.api.Test;

import com.webobjects.foundation.NSDictionary;

class CRIAuthenticationTest {

	@Test
	void getUsersLoginGivesLoginAndPasswordOnlyWhenValidated() throws Exception {
		CRIAuthentication login = new CRIAuthentication();
		NSDictionary typed = Modal.run(login::getUsersLogin, dialog -> {
			assertEquals("Identification", dialog.getTitle());
			assertEquals("", login.tfLogin.getText());
			login.tfLogin.setText("jdupont");
			login.tfPasswd.setText("secret");
			// Clicking the root pane's default button validates, just as the validate button does
			// in the other test.
			dialog.getRootPane().getDefaultButton().doClick();
		});
		assertEquals("jdupont", typed.objectForKey("userLogin"));
		assertEquals("secret", typed.objectForKey("userPassword"));

		// Closed with the close box after an earlier validation: null.
		assertNull(Modal.run(login::getUsersLogin, dialog -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING))));
	}

	@Test
	void aGivenUserFillsTheLoginField() throws Exception {
		CRIAuthentication login = new CRIAuthentication("mmartin");
		NSDictionary typed = Modal.run(login::getUsersLogin, dialog -> {
			assertEquals("mmartin", login.tfLogin.getText());
			login.tfPasswd.setText("pw");
			login.btValider.doClick();
		});
		assertEquals("mmartin", typed.objectForKey("userLogin"));
		assertEquals("pw", typed.objectForKey("userPassword"));
	}
}
