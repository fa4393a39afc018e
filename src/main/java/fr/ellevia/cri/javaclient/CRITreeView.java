package fr.ellevia.cri.javaclient;

import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGenericRecord;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.eodistribution.client.EODistributedDataSource;
import com.webobjects.eointerface.EODisplayGroup;
import com.webobjects.eointerface.swing.EOView;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSLog;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSNotificationCenter;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Composant de type treeview.
 * <p>
 * Le composant construit une arborescence à partir d'une table au sein de la propriété treeTable (EODisplayGroup).
 * <p>
 * Les enfants d'un nœud sont obtenus soit par un fetch (si la table fetche au chargement et qu'un qualifier de
 * restriction est défini), soit par filtrage de l'ensemble des objets de la table.
 * <p>
 * IMPORTANT : les relations cycliques ne sont pas pris en compte par le composant. Le composant ne fait pas appel au 
 * composant CRISwingApplication afin d'être réutilisable.
 */
public class CRITreeView extends EOView {

	/** identifiant notification click */
	public static final String	TREE_VIEW_DID_CLICK = "CRITreeViewDidClick";
	/** identifiant notification double-click */
	public static final String	TREE_VIEW_DID_DOUBLE_CLICK = "CRITreeViewDidDoubleClick";

	/** EODisplayGroup pour la construction de l'arbre */
	public EODisplayGroup treeTable;
	/** scrollpane. Peut etre util si on veut gérer les boutons */
	protected JScrollPane theScrollPane;
	/** tree view. Idem, si on ne veut pas gerer les boutons directement dans la scrollpane */
	protected JTree theTree;

	/** noeud racine */
	protected CRITreeNode rootNode;
	
	protected String key;
	protected String parentKey;
	protected String fieldForDisplay;
	protected String tableName;

	protected String title="Catégorie";
	
	protected String parentRelationship;
	/** arborescence dynamique */
	protected boolean isDynamic;
	/** booléen indiquant si la racine est affichée */
	protected boolean isRootVisible;
	/** indique si la racine est sélectionnée */
	protected boolean isRootSelected;

	/** qualifier de restriction pour la table de d'affichage */
	protected EOQualifier restrictionQualifier;
	/** qualifier de au premier niveau : si null, clé parentKey (par le biais du setter) */
	protected EOQualifier qualifierForFirstColumn;

	/**
	 * Constructeur sans paramètre.
	 */
	public CRITreeView() {
		super();
		rootNode = null;
		isDynamic = false;
		isRootVisible = false;
	}

	/**
	 * @param rootObject objet de la racine
	 */
	public CRITreeView(Object rootObject) {
		super();
		isDynamic = false;
		isRootVisible = false;
		rootNode = new CRITreeNode(rootObject);
	}

	/**
	 * Methode d'initialisation de la vue. á appeller depuis la fenetre parent, en override.
	 * <p>
	 * Les attributs suivant doivent etre définis : treeTable ainsi que soit clef et clef paernt, soit relationship,
	 * la colonne de données à afficher et éventuellement diverses autres propriétés
	 * 
	 * Définir egalement le rootNode depuis la fenetre parent si nécessaire.
	 * 
	 * @param selectFirst Booléen : true si l'on veut selectionner le premier niveau au demarrage dans l'arbre.
	 * @return bool : true on success
	 */
	public boolean initialize(boolean selectFirst){
		if (treeTable == null){
			NSLog.out.appendln(this.getClass().getName()+" : la table 'treeTable' n'est pas definie");
			return false;
		}
		// Required: fieldForDisplay, plus either key with parentKey or parentRelationship. Setting
		// both modes is rejected just below.
		if( ((key != null && parentKey != null) || parentRelationship != null) && fieldForDisplay != null ) {
			if(key != null && parentRelationship != null){
				NSLog.out.appendln(this.getClass().getName()+" : les attributs key et parentRelationship sont incompatibles, l'une des deux doit etre nulle.");
				return false;
			}

			// The data source must be an EODistributedDataSource, or this cast throws; the entity
			// name of its fetch specification becomes the entity used by every later fetch.
			tableName = ((EODistributedDataSource)treeTable.dataSource()).fetchSpecification().entityName();
			if(rootNode == null){
				rootNode = new CRITreeNode("");
			}
			// update(null) starts from rootNode and reads theTree only when given a path, so it
			// can run before any JTree exists; it fills the node hierarchy and builds the tree
			// once.
			update((TreePath) null);

			createTree(selectFirst);

			return true;
		}
		NSLog.out.appendln(this.getClass().getName()+" : un ou plusieurs attributs obligatoires ((key ou parenRelationship), parentKey, fieldForDisplay) ne sont pas definis");
		return false;
	}

	/**
	 * Methode réalisant le fetch de l'éditing context en fonction du qualifier de restriction.
	 * <p>
	 * La methode ne tient pas compte du qualifier pour construire la liste d'affichage de la
	 * premiere colonne !
	 */
	private void fetchTreeTable(){
		// création d'une fetchs specs selon le display group en cours et les critères de restriction eventuellement
		EOSortOrdering aSort = EOSortOrdering.sortOrderingWithKey(fieldForDisplay,EOSortOrdering.CompareCaseInsensitiveAscending);
		EOFetchSpecification fetchSpec = new EOFetchSpecification(tableName,restrictionQualifier,new NSArray(aSort));
		// Records already in the editing context are refreshed with the fetched values, so renamed
		// or moved rows show their current state.
		fetchSpec.setRefreshesRefetchedObjects(true);
		NSArray fetchResult=treeTable.dataSource().editingContext().objectsWithFetchSpecification(fetchSpec);
		// This replaces the table contents; the in-memory branch of findChilds filters exactly
		// this array.
		treeTable.setObjectArray(fetchResult);

	}

	/**
	 * Création de l'arbre
	 * 
	 * Construire l'arbre avec ou sans sa structure
	 *
	 */
	private void createTree(boolean selectFirst){
		// On the first build the layout, titled border and scroll pane are installed; later builds
		// only swap the scroll pane, so a title changed after the first build is not shown.
		if( theScrollPane == null ) {
			theTree = new JTree(rootNode);

			DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
			// Leaves use the closed-folder icon so they look like the other categories.
			renderer.setLeafIcon(renderer.getClosedIcon());
			theTree.setCellRenderer(renderer);

			theTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

			theTree.setRootVisible(isRootVisible);
			theTree.setScrollsOnExpand(true);

			// This class overrides addMouseListener to attach to theTree, which is why theTree is
			// created first.
			this.addMouseListener(new CRITreeMouseListener(this));

			theScrollPane = new JScrollPane(theTree);

			this.setLayout(new BorderLayout());
			this.setBorder(new TitledBorder( BorderFactory.createEmptyBorder(), title, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.BELOW_TOP, Font.getFont("swing.plaf.metal.smallFont")));
			this.add(theScrollPane);
			this.validate();
		}else {
			theTree = new JTree(rootNode);

			DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
			renderer.setLeafIcon(renderer.getClosedIcon());

			theTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			theTree.setRootVisible(isRootVisible);
			theTree.setCellRenderer(renderer);
			theTree.setScrollsOnExpand(true);

			theTree.addMouseListener(new CRITreeMouseListener(this));

			theScrollPane = new JScrollPane(theTree);

			// Drops the old scroll pane and JTree; listeners added to the old JTree do not carry
			// over.
			this.removeAll();
			this.add(theScrollPane);
			this.validate();
		}
		if(selectFirst && theTree.getRowCount() > 0){
			// Row 0 is the root when it is visible, otherwise the first first-level node; an empty
			// tree with a hidden root has no row 0 and nothing is selected. selectAndShowPath
			// posts the click.
			theTree.setSelectionRow(0);
			selectAndShowPath(theTree.getSelectionPath());
		}
	}

	/**
	 * Retourne la liste des enfants d'un nœud d'arbre.
	 * <p>
	 * L'action dépend de la méthode de réalisation de l'arbre: 
	 * <ul>
	 * <li>par un fetch, si la table fetche au chargement et qu'un qualifier de restriction est défini
	 * <li>par filtrage de la table entiére sinon
	 * </ul>
	 *
	 * @param theNode Noeud pour lequel on fait l'appel
	 * @return NSArray Tableau des objets enfants obtenus
	 */
	protected NSArray findChilds(CRITreeNode theNode){
		EOQualifier baseQualifier;
		// createur sort
		EOSortOrdering aSort = EOSortOrdering.sortOrderingWithKey(fieldForDisplay,EOSortOrdering.CompareCaseInsensitiveAscending);
		// action dépendant du type de relation directe ou via clefs
		if(theNode==rootNode){
			baseQualifier=qualifierForFirstColumn;
		}else{
			if(key!=null){
				// Key mode: children are rows whose parentKey equals this node's key value, minus
				// the node itself. A row with key 5 and parentKey 5 is a first-level row, not a
				// child of itself.
				baseQualifier = EOQualifier.qualifierWithQualifierFormat("%@=%@ and %@<>%@", new NSArray(new Object[]{parentKey,theNode.keyValue(),key,theNode.keyValue()}));                
			}else{
				// Relationship mode: children are rows whose parent relationship points at this
				// node's record.
				baseQualifier = EOQualifier.qualifierWithQualifierFormat("%@ = %@", new NSArray(new Object[]{parentRelationship,theNode.record()}));
			}                
		}
		// On établit le fetch spec soit pour le fetch, soit pour la selection sur arrayData
		NSMutableArray fetchResult;
		// The children are fetched only when the table fetches on load and a restriction is set.
		// Otherwise they come from treeTable's objects in memory, which fetchTreeTable has already
		// loaded.
		if((treeTable.fetchesOnLoad()) && (restrictionQualifier!=null)){
			EOQualifier globalQualifier = new EOAndQualifier(new NSArray(new Object[] {restrictionQualifier, baseQualifier}));
			EOFetchSpecification fetchSpec=new EOFetchSpecification(tableName,globalQualifier,new NSArray(aSort));
			fetchResult=new NSMutableArray(treeTable.dataSource().editingContext().objectsWithFetchSpecification(fetchSpec));
		}else{
			fetchResult = new NSMutableArray(EOQualifier.filteredArrayWithQualifier(treeTable.allObjects(), baseQualifier));
			EOSortOrdering.sortArrayUsingKeyOrderArray(fetchResult, new NSArray(aSort));
		}

		// On retire le nœud lui-même de ses enfants éventuels
		if(fetchResult.containsObject(theNode.record())){
			fetchResult.removeObject(theNode.record());
		}
		return fetchResult;
	}


	/**
	 * Set treeTable.
	 * <p>
	 * la table ne doit pas etre dynamique
	 * @param aTable
	 */
	public void setTreeTable(EODisplayGroup aTable) {
		this.treeTable = aTable;
	}

	/**
	 * Setter pour le type de table
	 * 
	 * @param name Nom de la table (entité)
	 */
	public void setTableName(String name) {
		this.tableName = name;
	}

	/**
	 * Propriété clef de relation et propriété clef parent
	 * <p>
	 * établit le qualifier de premiere colonne, à la demande. Réinitialise le parent relationship.
	 * @param keyValue
	 * @param parentKeyValue
	 */
	public void setKeyParentKey(String keyValue, String parentKeyValue) {
		if( (keyValue != null) && (parentKeyValue != null) ){
			key = keyValue;
			parentKey = parentKeyValue;
			parentRelationship = null;
			// etabli le qualifier pour la premiere colonne
			if(qualifierForFirstColumn == null) {
				// The key names are joined into the format, e.g. key "id" and parentKey "parentId"
				// give "id=parentId". First-level rows are those that are their own parent. A
				// qualifier set earlier through setQualifierForFirstColumn is kept.
				qualifierForFirstColumn = EOQualifier.qualifierWithQualifierFormat(keyValue+"="+parentKeyValue,null);
			}
		}else{
			key = null;
			parentKey = null;
			NSLog.out.appendln("CRITreeView.setKeyParentKey() - key = null et/ou parentKey = null");
		}

	}

	/**
	 * Nom de la propriété définissant le parent relation.
	 * <p>
	 * On établit le qualifier de premiére colonne. Réinitialise key et parentKey.
	 * 
	 * @param relationName
	 */
	public void setParentRelationship(String relationName) {
		if(relationName != null){
			parentRelationship = relationName;
			key = null;
			parentKey = null;
			// etabli le qualifier pour la premiére colonne
			if(qualifierForFirstColumn == null) {
				// First-level rows are those with no parent object.
				qualifierForFirstColumn = EOQualifier.qualifierWithQualifierFormat(parentRelationship+"=%@",new NSArray(NSKeyValueCoding.NullValue));
			}
		}else{
			parentRelationship = null;
			NSLog.out.appendln("CRITreeView.setParentRelationship() - parentRelationship = null");

		}
	}

	/**
	 * Mettre un titre à l'arbre.
	 * <p>
	 * Si l'arbre est déjà créé, le titre n'est pas instantanément actualisé.
	 * @param aTitle Titre à placer pour l'arbre (titre le plus général du groupe de nœuds).
	 */
	public void setTitle(String aTitle) {
		title = aTitle;
	}

	public String title() {
		return title;
	}

	/**
	 * Arbre en mode dynamique.
	 * <p>
	 * Ce mode n'est pas utilisé par l'algorithme de construction : l'arbre reste toujours en mode statique.
	 */
	public void setDynamic(boolean dynamic) {
		isDynamic = dynamic;
	}

	public boolean isDynamic() {
		return this.isDynamic;
	}

	/**
	 * Si la racine doit étre visible ou non.
	 * @param visible booléen, vrai si la racine doit étre visible, faux sinon
	 */
	public void setRootVisible(boolean visible) {
		isRootVisible = visible;
		// theTree must exist, so call this after initialize().
		theTree.setRootVisible(isRootVisible);
	}

	public boolean isRootVisible(){
		return isRootVisible;
	}

	public boolean isRootSelected(){
		return isRootSelected;
	}

	public void selectRoot(){
		TreePath rootPath = new TreePath(rootNode);
		// Only the JTree selection changes; treeTable is left as is and no notification is posted.
		theTree.setSelectionPath(rootPath);
	}

	public void setEnabled(boolean enabled){
		theTree.setEnabled(enabled);
		theTree.validate();
	}

	public void setRestrictionQualifier(EOQualifier theQualifier){
		restrictionQualifier=theQualifier;
	}

	public void setQualifierForFirstColumn(EOQualifier theQualifier){
		qualifierForFirstColumn=theQualifier;
	}

	/**
	 * Définir le champ de la table à afficher dans les nœuds.
	 * 
	 * @param fieldName Attribut de la table à placer dans les nœuds.
	 */
	public void setFieldForDisplay(String fieldName) {
		fieldForDisplay = fieldName;
	}

	/**
	 * Objets situés sur la branche correspondant au nœud sélectionné.
	 * <p>
	 * De la racine, vers le nœud sélectionné.
	 * 
	 * @return Tableau contenant tous les valeurs des composantes de la sélections (le nœud courant compris).
	 */
	public NSArray pathElements() {
		TreePath lePath = theTree.getSelectionPath();

		// The array starts with the root node. A selection must exist, since a null selection path
		// cannot be read.
		return new NSArray(lePath.getPath());
	}

	/**
	 * TreePath du nœud sélectionné.
	 * 
	 * @return Tree Path du nœud courant sélectionné. 
	 */
	public TreePath selectedPath() {
		return theTree.getSelectionPath();
	}

	/**
	 * Sélectionner le chemin.
	 * <p>
	 * @param aTreePath Chemin vers le nœud à sélectionner.
	 */
	public void setSelectedPath(TreePath aTreePath) {
		selectAndShowPath(aTreePath);
	}

	/**
	 * Objet record sélectionné (de la table).
	 * 
	 * @return l'objet sélectionné.
	 */
	public EOGenericRecord selectedObject(){
		return (EOGenericRecord)treeTable.selectedObject();
	}

	/**
	 * Si l'objet sélectionné est une feuille.
	 * @return true si l'objet sélectionné est une feuille
	 */
	public boolean selectedObjectIsLeaf(){
		CRITreeNode theNode = (CRITreeNode)theTree.getLastSelectedPathComponent();
		return theNode.isLeaf();
	}

	/**
	 * Nœud sélectionné.
	 * 
	 * @return Objet nœud courant.
	 */
	public CRITreeNode selectedNode() {
		return (CRITreeNode)theTree.getLastSelectedPathComponent(); 
	}

	/**
	 * Nœud correspondant à un chemin donné.
	 * 
	 * @param aPath Le chemin du nœud recherché.
	 * @return Nœud recherché
	 */
	public CRITreeNode nodeAtPath(TreePath aPath){
		return (CRITreeNode)aPath.getLastPathComponent();
	}

	/**
	 * Valeur clef du nœud sélectionné.
	 * 
	 * Obtenir la valeur clef de l'objet (de la table) sélectionné.
	 * 
	 * @return La clef en cours
	 */
	public Object selectedKey() {
		if(key != null){
			if(treeTable.selectedObject() != null)
				return ((EOGenericRecord)treeTable.selectedObject()).valueForKey(key);
			else return null;
		}else{
			NSLog.out.appendln("La valeur de key est nulle, impossible de retourner selectedKey().");
			return null;
		}
	}

	/**
	 * Sélectionner un objet connaissant sa clef (valeur clef).
	 * <p>
	 * Le compare de l'egalite se fait via un equals.
	 * <p>
	 * Parcours toute l'arborescence 
	 * 
	 * @param value Valeur clef correspondant à l'objet recherché 
	 */
	public void selectKey(Object value) {
		CRITreeNode currentNode = null;
		boolean found=false;
		if(key != null){
			// recherche en parcourant l'arborescence
			Enumeration enumeration = rootNode.depthFirstEnumeration();
			while( (enumeration.hasMoreElements())) {
				currentNode = (CRITreeNode)enumeration.nextElement();
				if((currentNode!=rootNode)&&(currentNode.keyValue().equals(value))){
					found=true;
					break;
				}
			}
			// When no node matches, the root is selected, which clears treeTable's selection.
			if(!found)currentNode=rootNode;
		}else{
			NSLog.out.appendln("La valeur de key est nulle, impossible de selectionner l'objet.");
			return;
		}

		TreePath leTreePath;
		if(currentNode != null){
			if(currentNode != rootNode){
				TreeNode[] lePath = currentNode.getPath();
				leTreePath = new TreePath(lePath);
			}
			else leTreePath = new TreePath(rootNode);
		}else{
			leTreePath = new TreePath(rootNode);
		}
		// on selectionne et montre
		selectAndShowPath(leTreePath);
	}

	/**
	 * Sélectionner un objet dans l'arbre.
	 * <p>
	 * L'objet est recherché dans l'arborescence et sélectionné.
	 * @param anObject Objet recherché.
	 */
	public void selectObject(Object anObject) {
		CRITreeNode currentNode = null;
		boolean found=false;
		// recherche en parcourant l'arborescence
		Enumeration enumeration = (rootNode.depthFirstEnumeration());
		while( (enumeration.hasMoreElements())) {
			currentNode = (CRITreeNode)enumeration.nextElement();
			// Matches by identity, so anObject must be the same record instance held by a node.
			if((currentNode!=rootNode)&&(currentNode.record()==anObject)){
				found=true;
				break;
			}
		}
		if(!found)currentNode=rootNode;
		TreePath leTreePath;
		if(currentNode != null){
			if(currentNode != rootNode){
				TreeNode[] lePath = currentNode.getPath();
				leTreePath = new TreePath(lePath);
			}
			else leTreePath = new TreePath(rootNode);
		}else{
			leTreePath = new TreePath(rootNode);
		}
		// on selectionne et montre
		selectAndShowPath(leTreePath);
	}

	/**
	 * Selection + show.
	 * <p>
	 * Sélectionne le chemin et actualise l'affichage de l'arbre pour afficher le mieux le segment sélectionné.
	 *
	 */
	private void selectAndShowPath(TreePath aPath){
		int visualRow,originRow,destinationRow;

		// -1 when nothing is selected, so the first selection always takes the scrolling-down
		// branch.
		originRow=theTree.getMinSelectionRow();

		theTree.setSelectionPath(aPath);
		// Expanding a path also expands its ancestors, so the node has a row and getRowForPath
		// does not return -1.
		theTree.expandPath(aPath);

		destinationRow=theTree.getRowForPath(aPath);

		// ici on monte 
		if(destinationRow<=originRow){
			// décall de la moitiée de la hauteur pour l'illumination !
			visualRow=destinationRow-theTree.getVisibleRowCount()/2;
			if(visualRow<0) visualRow=0;
			// on montre verticalement en s'assurant d'un cadre de visibilité
			theTree.scrollRowToVisible(visualRow);
			// ici on descend 
		}else{
			visualRow=destinationRow+theTree.getVisibleRowCount()/2;
			// visrow trop grand :s
			if(visualRow>=theTree.getRowCount()) visualRow=theTree.getRowCount()-1;
			// on montre verticalement en s'assurant d'un cadre de visibilité
			theTree.scrollRowToVisible(visualRow);
		}

		// Declenche le changement d'item qui va selectionner l'objet associé dans la table 
		treeViewDidClick((CRITreeNode)theTree.getLastSelectedPathComponent());
	}

	/**
	 * #update# Re-créer l'arborescence.
	 * <p>
	 * Remplir l'arborescence en fonction de la table.
	 * @param aTreePath Le chemin pour lequel il faut remplir l'arborescence.
	 */
	public void update(TreePath aTreePath) {
		CRITreeNode updateNode;
		NSArray childs;

		// With a path, theTree must already exist and only that node's subtree is rebuilt.
		if(aTreePath == null) updateNode = rootNode;
		else {			
			theTree.invalidate();
			// Sélectionner le chemin donné
			theTree.setSelectionPath(aTreePath);
			// A partir du nœud sélectionné
			updateNode = (CRITreeNode)theTree.getLastSelectedPathComponent();
		}

		// Ici, fetch la table avant de recréer les noeuds
		fetchTreeTable();

		//Vider les enfants au niveau du nœud de départ
		updateNode.removeAllChildren();    	

		//Création de tous les nœuds, niveau par niveau, à partir du nœud de départ

		NSArray previousLevel=new NSArray(updateNode);

		// Builds the tree breadth-first, one level per pass, until a level has no children. A
		// cycle longer than one record (A parent of B, B parent of A) keeps producing levels, so
		// the loop never ends.
		do{
			NSMutableArray currentLevel = new NSMutableArray();

			// A partir du niveau précédent
			// générer le niveau courant et ajouter les nœuds générés dans le tableau courant.
			int levelMax=previousLevel.count();
			for(int itLevel=0;itLevel < levelMax;itLevel++){
				// Recuperer nœud du niveau précédent
				CRITreeNode currentNode=(CRITreeNode)previousLevel.objectAtIndex(itLevel);

				// Mettre en place les enfants de ce nœud courant
				childs = findChilds(currentNode);            
				int childMax=childs.count();    
				for(int itChilds=0;itChilds < childMax;itChilds++){
					CRITreeNode newNode = new CRITreeNode((EOGenericRecord)childs.objectAtIndex(itChilds), key, parentKey,fieldForDisplay);
					currentNode.add(newNode);        			                
					currentLevel.addObject(newNode);
				}
			}
			previousLevel=currentLevel;			

		}while(previousLevel.count() > 0);

		// Only updateNode's descendants were replaced; the nodes from the root down to updateNode
		// are the same objects. So aTreePath still resolves in the new JTree, and it is reselected
		// because a new JTree starts with no selection or expansion.
		createTree(false);

		if( aTreePath!=null ) {
			setSelectedPath(aTreePath);
		}

	}

	/**
	 * L'arbre Swing.
	 * @return Le JTree affiché par le composant.
	 */
	public JTree tree(){
		return theTree;
	}

	/**
	 * Méthode de debugging. 
	 * Obtenir la réprésentation de l'arbre en chaine de caractères
	 * 
	 * @return Un string contenant une représentation arborescente des valeurs récupérée par displayValue();
	 */
	public String treeRepresentation(){
		return childrenRepresentation(rootNode);
	}

	public String childrenRepresentation(TreeNode node){
		StringBuffer buffer = new StringBuffer();
		TreeNode[] lePath;
		CRITreeNode leNode;
		int i;

		Enumeration enumeration = node.children();

		//Tant qu'il y a des nœuds enfants d'un nœud courant
		while( (enumeration.hasMoreElements()) ) {
			leNode = (CRITreeNode)enumeration.nextElement();            
			// Prints each display value to standard output as it builds the string.
			System.out.println(leNode.displayValue());

			lePath = leNode.getPath();
			// Indents four spaces per level below the first. A path of length 4 (root, A, B, node)
			// gives 8 spaces then "/node".
			for(i=0;i<lePath.length;i++){
				if(i<lePath.length-1){
					if(i!=0) buffer.append("    ");
				}else{
					buffer.append("/"+((CRITreeNode)lePath[i]).displayValue()+"\n");
				}
			}

			if(!childrenRepresentation(leNode).equals("")) buffer.append(childrenRepresentation(leNode));
		}       
		return buffer.toString();
	}


	/**
	 * #behavior# Action sur click d'un item dans l'arborescence.
	 * 
	 * méthode exécutée après un click sur un item dans l'arborescence. 
	 * 
	 * La méthode positionne l'élément correspondant dans la table sur la valeur envoyée.
	 * 
	 * @param node Le nœud sur lequel on a clické
	 */
	protected void treeViewDidClick(CRITreeNode node){ 

		// The root has no record: the table selection is cleared and the notification carries only
		// isLeaf.
		if ( node == rootNode) {
			treeTable.setSelectedObject(null);
			isRootSelected=true;
			//read - envoi de message description :
			NSArray keyArray=new NSArray(new Object[] { "isLeaf" });
			// isLeaf is sent as the string "TRUE" or "FALSE", not a Boolean.
			NSArray valueArray=new NSArray(new Object[] { "FALSE" });
			NSDictionary userDictionary=new NSDictionary(valueArray,keyArray);
			NSNotificationCenter.defaultCenter().postNotification(TREE_VIEW_DID_CLICK,this,userDictionary);			
		}else{
			isRootSelected=false;
			// If the record is not among treeTable's objects, nothing is posted.
			if ( !treeTable.selectObject(node.record()) ) {
		        NSLog.out.appendln(this.getClass().getName()+"ERREUR : selection treeTable a echoue");
		        return;
		    }else{
				//read - envoi de message description :
				NSArray keyArray=new NSArray(new Object[] { "selectedRecord", "isLeaf" });
				NSArray valueArray=new NSArray(new Object[] { node.record(), node.isLeaf()?"TRUE":"FALSE" });
				NSDictionary userDictionary=new NSDictionary(valueArray,keyArray);
				NSNotificationCenter.defaultCenter().postNotification(TREE_VIEW_DID_CLICK,this,userDictionary);
			}
		}
	}

	/**
	 * #comportement# Action sur double click d'un item dans l'arborescence
	 * <p>
	 * Identique a treeViewDidClick, mais une notification de double-clic est envoyée pour un nœud autre que la racine.
	 * @param node Le nœud sur lequel on a clické
	 */
	protected void treeViewDidDoubleClick(CRITreeNode node){ 
		if ( node == rootNode) {
			treeTable.setSelectedObject(null);
			isRootSelected=true;
			//read - envoi de message description :
			NSArray keyArray=new NSArray(new Object[] { "isLeaf" });
			NSArray valueArray=new NSArray(new Object[] { "FALSE" });
			NSDictionary userDictionary=new NSDictionary(valueArray,keyArray);
			// A double click on the root posts the single-click notification.
			NSNotificationCenter.defaultCenter().postNotification(TREE_VIEW_DID_CLICK,this,userDictionary);			
		}else{	
			if ( !treeTable.selectObject(node.record()) ) {
		        NSLog.out.appendln(this.getClass().getName()+"ERREUR : selection treeTable a echoue");
		        return;
		    
			}else{
				//read - envoi de message description :
				NSArray keyArray=new NSArray(new Object[] { "selectedRecord", "isLeaf" });
				NSArray valueArray=new NSArray(new Object[] { node.record(), node.isLeaf()?"TRUE":"FALSE" });
				NSDictionary userDictionary=new NSDictionary(valueArray,keyArray);
				NSNotificationCenter.defaultCenter().postNotification(TREE_VIEW_DID_DOUBLE_CLICK,this,userDictionary);            
			}                
		}		
	}


	/**
	 * Ajouter un écouteur sur la JTree (admin)
	 * @param l Écouteur
	 */
	public void addMouseListener(MouseListener l){
		// Listeners go to the current JTree, which must exist; they are lost when createTree
		// builds a new one.
		theTree.addMouseListener(l);
	}

	// Protected Classes ------------------------------------------------------------------------
	/**
	 * Ecoute sur l'arbre, au moment ou le bouton de la souris est pressé.
	 * <p>
	 * La méthode déclenche les actions de click et de double click.
	 * 
	 * 
	 */
	private static class CRITreeMouseListener extends MouseAdapter {

		private final CRITreeView treeView;

		private CRITreeMouseListener(CRITreeView treeView) {
			super();
			this.treeView = treeView;
		}

		/**
		 * Ecoute sur l'arbre, au moment ou le bouton de la souris est pressé.
		 * <p>
		 * La méthode déclenche les actions de click (1) et de double click (2).
		 * 
		 */
		public void mousePressed(MouseEvent e) {

			// A disabled tree ignores presses.
			if (!treeView.theTree.isEnabled()) {
				return;
			}      
			
			if (e.getButton() == MouseEvent.BUTTON1) {
				int selRow = treeView.theTree.getRowForLocation(e.getX(), e.getY());
				// -1 means the press hit no row. The node used is the current selection; click
				// counts above 2 do nothing.
				if (selRow != -1) {
					CRITreeNode node = (CRITreeNode)treeView.theTree.getLastSelectedPathComponent();

					// appel les méthodes sur click et double click selon le nombre de click effectif
					if (node == null){
						return;
					}
					if (e.getClickCount() == 1) {
						treeView.treeViewDidClick(node);
					}else if (e.getClickCount() == 2) {
						treeView.treeViewDidDoubleClick(node);
					}
				}
			}
		}//mousePressed
	}// private classe CRITreeMouseListener



}
