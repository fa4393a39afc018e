import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

/**
 * Une page de message (issue de la connexion).
 */
public class Message extends WOComponent {

	public String titre, texte;

	public Message(WOContext context) {
		super(context);
	}
}
