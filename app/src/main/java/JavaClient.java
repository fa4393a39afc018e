import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eodistribution.client.EODistributedDataSource;
import com.webobjects.eodistribution.client.EODistributedObjectStore;
import com.webobjects.eointerface.EODisplayGroup;
import com.webobjects.foundation.NSDictionary;

import fr.ellevia.cri.javaclient.CRIAuthentication;
import fr.ellevia.cri.javaclient.CRICalendar;
import fr.ellevia.cri.javaclient.CRIClientApp;
import fr.ellevia.cri.javaclient.CRITreeView;

/**
 * Le client Java de l'exemple : l'identification, puis l'arbre des structures de la base et le
 * calendrier. L'application serveur et sa session tournent dans le meme processus.
 */
public class JavaClient extends CRIClientApp {

	public static void main(String[] args) {
		connect();
		JavaClient client = new JavaClient();
		NSDictionary login = new CRIAuthentication().getUsersLogin();
		if (login == null)
			client.quit();
		else
			EventQueue.invokeLater(() -> client.showStructures((String) login.objectForKey("userLogin")));
	}

	/**
	 * L'application serveur et une de ses sessions, dans ce processus : le store distribue sur
	 * l'editing context et la session devient le parent des editing contexts du client.
	 */
	public static Session connect() {
		new Application();
		Session session = new Session();
		EOEditingContext.setDefaultParentObjectStore(new EODistributedObjectStore(session.defaultEditingContext(), session));
		return session;
	}

	/** La fenetre : l'arbre des structures et le bouton du calendrier. */
	void showStructures(String user) {
		EODisplayGroup structures = new EODisplayGroup();
		structures.setDataSource(new EODistributedDataSource(editingContext(), "ul_StructureUlr"));
		CRITreeView tree = new CRITreeView("Structures");
		tree.setTreeTable(structures);
		tree.setKeyParentKey("cStructure", "cStructurePere");
		tree.setFieldForDisplay("llStructure");
		tree.setTitle("Structures");
		tree.initialize(true);

		JLabel date = new JLabel(" ");
		JButton calendar = new JButton("Calendrier...");
		calendar.addActionListener(e -> {
			String picked = new CRICalendar().choisirDate();
			date.setText(picked == null ? "Aucune date choisie" : "Date choisie : " + picked);
			System.out.println(date.getText());
		});
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(calendar, BorderLayout.WEST);
		bottom.add(date, BorderLayout.CENTER);

		JFrame window = new JFrame("Annuaire - " + user);
		window.getContentPane().add(tree, BorderLayout.CENTER);
		window.getContentPane().add(bottom, BorderLayout.SOUTH);
		window.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				quit();
			}
		});
		window.setSize(360, 320);
		window.setLocationRelativeTo(null);
		window.setVisible(true);
	}
}
