/*
 * Reads an XML file line by line into one string, parses it with LRXMLNode.parse and walks the
 * resulting tree. main runs only the second variant, which takes the first ListeAffaire node and
 * prints each child's name followed by that child's own direct children. The first variant tries
 * find, findFirst and findChild lookups and prints whether each found a node.
 */
import fr.ellevia.cri.util.LRXMLNode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

/** Test de la classe LRXMLNode */
public class TestXMLparse {

	public static void main(String[] args) {
	    testXParce2();
	}
	private static void testXParce() {
		int[] 	occur = {1, 1, 1, 1};
		String 	xmlFile = "D:/TempStuff/test.xml";
		String  findPath = "ListeAffaire/MAFWREPG";
		String  childrenPath = "MAFWREPG";
		String  childName = "devise";
		
		
		System.out.println("Parsing file : " + xmlFile);
		try (BufferedReader r = new BufferedReader(new FileReader(xmlFile))) {
			StringBuffer content = new StringBuffer();
			String line;
			
			// readLine drops line terminators, so each line is joined back with "\n".
			while ((line = r.readLine()) != null)
				content.append(line).append("\n");
			
			LRXMLNode xmlRoot = LRXMLNode.parse(content.toString());

			LRXMLNode node = xmlRoot.find("ListeAffaire", "1");
			// The path has two segments and the second argument two entries, as the one-segment
			// call above has one.
			node = xmlRoot.find(findPath, "1, 1");
			System.out.print("Value for \"" + findPath + "\" : ");
			if (node == null)
				System.out.println("not found");
			else
				System.out.println(node.getCharacters());
			System.out.println("Children for \"" + childrenPath + "\" : ");
			node = xmlRoot.findFirst(childrenPath);
			if (node == null)
				System.out.println("  not found");
			else {
				Vector ch = node.getChildren();
				if (ch.size() == 0)
					System.out.println("  no children");
				else {
					for (int i = 0; i < ch.size(); i++)
						System.out.println("  " + ((LRXMLNode)ch.elementAt(i)).getName());
				}
			}
			System.out.println("Children with name : \"" + childName + "\" : ");
			// Only null or non-null is reported here; the found node's content is not printed.
			LRXMLNode child = xmlRoot.findChild(childName, true);
			if (child == null)
				System.out.println("  not found");
			else
				System.out.println("  found");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private static void testXParce2() {
		int[] 	occur = {1, 1, 1, 1};
		String 	xmlFile = "D:/TempStuff/test.xml";
		String  findPath = "ListeAffaire/MAFWREPG";
		String  childrenPath = "MAFWREPG";
		
		
		System.out.println("Parsing file : " + xmlFile);
		try (BufferedReader r = new BufferedReader(new FileReader(xmlFile))) {
			StringBuffer content = new StringBuffer();
			String line;
			
			while ((line = r.readLine()) != null)
				content.append(line).append("\n");
			
			LRXMLNode xmlRoot = LRXMLNode.parse(content.toString());

			// If find returns null, the getChildren call below throws NullPointerException, which
			// the catch prints with its stack trace.
			LRXMLNode node = xmlRoot.find("ListeAffaire", "1");
			// Get the children
			Vector childrenNodes = node.getChildren();
			System.out.println("Root children count : " + childrenNodes.size());
			// Reassigning node inside the loop does not disturb the iteration, because
			// childrenNodes was fetched once before it.
			for (int i = 0; i < childrenNodes.size(); i++) {
			    node = (LRXMLNode) childrenNodes.elementAt(i);
			    System.out.println("Child " + i + " : " + node.getName());
			    showChilds(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private static void showChilds(LRXMLNode node) {
	    // Only direct children are listed, one level below node; assigning to the parameter inside
	    // the loop does not change the caller's variable.
	    Vector children = node.getChildren();
	    
	    System.out.println("Children for node \"" + node.getName() + "\" : " + children.size());
	    for (int i = 0; i < children.size(); i++) {
	        node = (LRXMLNode)children.elementAt(i);
	        System.out.println(" > Child " + i + " : " + node.getName());
	    }
	}

}
