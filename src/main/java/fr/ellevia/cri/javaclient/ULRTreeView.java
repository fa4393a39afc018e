/*
 * Builds a Swing JTree from the records of one EODisplayGroup, where each record names its parent
 * through a key/parentKey attribute pair, and reports tree clicks to the rest of the client
 * through the default notification center. The setters must run before initialize, which checks
 * the required attributes, optionally fetches, sorts by the display field and then calls update
 * and createTree. update rebuilds the nodes level by level by re-qualifying that same display
 * group again and again, so the group's qualifier is state shared by findChilds, findFirstColumn
 * and the click handlers. A nested mouse listener routes presses into treeViewDidClick or
 * treeViewDidDoubleClick, which select the node's record in the group and post a notification.
 */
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
import com.webobjects.foundation.NSLog;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSNotificationCenter;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ULRTreeView {

    /**
     * Notification names posted with this view as the object; the user info always holds "isLeaf"
     * as the string "TRUE" or "FALSE", plus "selectedRecord" when the node is not the root.
     */
    public static final String TREE_VIEW_DID_CLICK = "ULRTreeViewDidClick";
    public static final String TREE_VIEW_DID_DOUBLE_CLICK = "ULRTreeViewDidDoubleClick";

    // Interface Builder Outlets
    public EOView treeView;
    /**
     * One display group serves both for building the tree and for the selection, and every query
     * here overwrites its qualifier.
     */
    public EODisplayGroup treeTable;

    // Internal variables
    protected JScrollPane theScrollPane;
    protected JTree theTree;
    /**
     * Top of the tree; initialize creates an empty-labelled node when neither constructor supplied
     * one.
     */
    protected ULRTreeNode rootNode;
    /**
     * key, parentKey and fieldForDisplay are required by initialize; tableName is only required
     * when the group does not fetch on load.
     */
    String key;
    String parentKey;
    String fieldForDisplay;
    String tableName;
    boolean isDynamic;
    boolean isRootVisible;
    boolean isRootSelected;
    /**
     * ANDed into every child query and set alone on each click; null means no restriction.
     */
    EOQualifier restrictionQualifier;
    /**
     * Selects the top-level rows; setKeyParentKey defaults it to records whose key equals their
     * parentKey, i.e. records that are their own parent.
     */
    EOQualifier qualifierForFirstColumn;

    public ULRTreeView() {
        rootNode = null;
        isDynamic = false;
        isRootVisible = false;
    }

    /**
     * The given object is wrapped as the root node, and initialize keeps it rather than creating
     * the default one.
     */
    public ULRTreeView(Object rootObject) {
        isDynamic = false;
        isRootVisible = false;
        rootNode = new ULRTreeNode(rootObject);
    }

    /**
     * Returns false and logs a message when the group or a required attribute is missing.
     * Registering this view as the group's delegate makes displayGroupShouldFetch apply to it.
     */
    public boolean initialize(boolean selectFirst) {
        if (treeTable == null) {
            NSLog.out.appendln(this.getClass().getName() + " : La table 'treeTable' n'est pas definie");
            return false;
        } else if ((key == null) || (parentKey == null) || (fieldForDisplay == null)) {
            NSLog.out.appendln(this.getClass().getName() + " : Un ou plusieurs attributs obligatoires ne sont pas definis");
            return false;
        } else {
            treeTable.setDelegate(this);
            if (!treeTable.fetchesOnLoad()) {
                if (tableName == null) {
                    NSLog.out.appendln(this.getClass().getName() + " - Erreur : TableName doit etre renseigne lorsque fetchOnLoad est desactive");
                    return false;
                }
                // Fetches with the restriction qualifier, no sort and no automatic selection of
                // the first object.
                fetchTableAndSelectFirst(treeTable, tableName, restrictionQualifier, null, false); // false : don't select first obj
            }
            // displayedObjects applies these sort orderings, so each node's children come out of
            // findChilds in ascending display-field order.
            treeTable.setSortOrderings(new NSArray(new EOSortOrdering(fieldForDisplay, EOSortOrdering.CompareAscending)));
            treeTable.redisplay();
            treeTable.allObjects();

            if (rootNode == null) {
                rootNode = new ULRTreeNode("");
            }
            update(null);
            createTree(selectFirst);
            return true;
        }
    }

    /**
     * Each call builds a new JTree and scroll pane around rootNode and attaches a new mouse
     * listener. Only the first call sets the layout and the titled border; later calls remove the
     * previous content of treeView and add the new pane.
     */
    private void createTree(boolean selectFirst) {
        if (theScrollPane == null) {
            theTree = new JTree(rootNode);
            theTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            theTree.setRootVisible(isRootVisible);
            theTree.setScrollsOnExpand(true);
            theTree.addMouseListener(new ULRTreeMouseListener(this));
            theScrollPane = new JScrollPane(theTree);
            treeView.setLayout(new BorderLayout());
            treeView.setBorder(new TitledBorder(BorderFactory.createEmptyBorder(), "Catégorie", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.BELOW_TOP, Font.getFont("swing.plaf.metal.smallFont")));
            treeView.add(theScrollPane);
            treeView.validate();
        } else {
            theTree = new JTree(rootNode);
            theTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            theTree.setRootVisible(isRootVisible);
            theTree.setScrollsOnExpand(true);
            theTree.addMouseListener(new ULRTreeMouseListener(this));
            theScrollPane = new JScrollPane(theTree);
            treeView.removeAll();
            treeView.add(theScrollPane);
            treeView.validate();
        }
        if (selectFirst && (theTree.getRowCount() > 0)) {
            // Row 0 is the root when it is visible, otherwise its first child; an empty tree
            // with a hidden root has no row 0 and nothing is selected.
            theTree.setSelectionRow(0);
            treeViewDidClick((ULRTreeNode) theTree.getLastSelectedPathComponent());
        }
    }

    /**
     * When there is no restriction the single first-column qualifier is still wrapped in an AND of
     * one element, so the group's qualifier is an EOAndQualifier in both cases.
     */
    protected NSArray findFirstColumn() {
        EOQualifier currentQualifier;
        if (restrictionQualifier != null) {
            currentQualifier = new EOAndQualifier(new NSArray(new Object[] {
                    restrictionQualifier, qualifierForFirstColumn
                        }));
        } else {
            currentQualifier = new EOAndQualifier(new NSArray(qualifierForFirstColumn));
        }
        treeTable.setQualifier(currentQualifier);
        treeTable.updateDisplayedObjects();
        return treeTable.displayedObjects();
    }

    protected NSArray findChilds(ULRTreeNode theNode) {
        EOQualifier baseQualifier;
        // Children of the root are the top-level rows chosen by the first-column qualifier.
        if (theNode == rootNode) {
            baseQualifier = qualifierForFirstColumn;
        } else {
            // Matches rows whose parentKey equals this node's key but excludes rows that are their
            // own parent. Example: a top-level record with key 5 and parentKey 5 satisfies
            // parentKey=5 under node 5, but key<>parentKey rejects it, so it is not added as its
            // own child and update can reach an empty level.
            baseQualifier = EOQualifier.qualifierWithQualifierFormat(parentKey + "=%@ and " + key + "<>" + parentKey, new NSArray(theNode.keyValue()));
        }

        if (restrictionQualifier != null) {
            EOAndQualifier globalQualifier = new EOAndQualifier(new NSArray(new Object[] {
                    restrictionQualifier, baseQualifier
                        }));
            treeTable.setQualifier(globalQualifier);
        } else {
            treeTable.setQualifier(baseQualifier);
        }
        treeTable.updateDisplayedObjects();
        return treeTable.displayedObjects();
    }

    public void setTreeTable(EODisplayGroup aTable) {
        treeTable = aTable;
    }

    public void setTableName(String name) {
        tableName = name;
    }

    /**
     * The default first-column qualifier is only set when none exists, so a qualifier given
     * earlier through setQualifierForFirstColumn is kept, and one given later replaces the
     * default.
     */
    public void setKeyParentKey(String keyValue, String parentKeyValue) {
        key = keyValue;
        parentKey = parentKeyValue;
        if (qualifierForFirstColumn == null) {
            qualifierForFirstColumn = EOQualifier.qualifierWithQualifierFormat(keyValue + "=" + parentKeyValue, null);
        }
    }

    public void setDynamic(boolean dynamic) {
        isDynamic = dynamic;
    }

    public boolean isDynamic() {
        return isDynamic;
    }

    public void setRootVisible(boolean visible) {
        isRootVisible = visible;
        // theTree exists only after initialize, so this must be called after it.
        theTree.setRootVisible(isRootVisible);
    }

    public boolean isRootVisible() {
        return isRootVisible;
    }

    public boolean isRootSelected() {
        return isRootSelected;
    }

    /**
     * Changes the JTree selection only; treeViewDidClick is not called, so the display group,
     * isRootSelected and listeners are left as they were.
     */
    public void selectRoot() {
        TreePath rootPath = new TreePath(rootNode);
        theTree.setSelectionPath(rootPath);
    }

    public void setEnabled(boolean enabled) {
        theTree.setEnabled(enabled);
        theTree.validate();
    }

    public void setRestrictionQualifier(EOQualifier theQualifier) {
        restrictionQualifier = theQualifier;
    }

    /*
     * Qualifier pour récuperer les objets de la premiere colonne Par défaut : key = parentKey
     */
    public void setQualifierForFirstColumn(EOQualifier theQualifier) {
        qualifierForFirstColumn = theQualifier;
    }

    public void setFieldForDisplay(String fieldName) {
        fieldForDisplay = fieldName;
    }

    /**
     * Elements run from the root to the selected node; a selection must exist, since
     * getSelectionPath returns null without one.
     */
    public NSArray pathElements() {
        TreePath lePath = theTree.getSelectionPath();

        return new NSArray(lePath.getPath());
    }

    public TreePath selectedPath() {
        return (theTree.getSelectionPath());
    }

    /**
     * Calling treeViewDidClick after selecting keeps the display group in step with the tree and
     * posts the click notification, as a real click would.
     */
    public void setSelectedPath(TreePath aTreePath) {
        theTree.setSelectionPath(aTreePath);
        theTree.scrollPathToVisible(aTreePath); // scroll down to selected path
        theTree.expandPath(aTreePath);
        treeViewDidClick((ULRTreeNode) theTree.getLastSelectedPathComponent());
    }

    /**
     * Kept in step by treeViewDidClick; it is null after the root has been selected.
     */
    public EOGenericRecord selectedObject() {
        return ((EOGenericRecord) treeTable.selectedObject());
    }

    public boolean selectedObjectIsLeaf() {
        ULRTreeNode theNode = (ULRTreeNode) theTree.getLastSelectedPathComponent();
        return theNode.isLeaf();
    }

    public Object selectedKey() {
        if (treeTable.selectedObject() != null) {
            return ((EOGenericRecord) treeTable.selectedObject()).valueForKey(key);
        } else {
            return null;
        }
    }

    /**
     * depthFirstEnumeration is postorder, so the root is the last element visited. A match among
     * the other nodes breaks out while the root is still unread; with no match every element, root
     * included, is consumed and the root path is selected. Comparison uses equals, so value must
     * be of the same type as the node's key value.
     */
    public void selectKey(Object value) {
        ULRTreeNode currentNode = null;
        TreePath leTreePath;

        Enumeration enumeration = rootNode.depthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            currentNode = (ULRTreeNode) enumeration.nextElement();
            if (currentNode == rootNode) {
                continue;
            }
            if (currentNode.keyValue().equals(value)) {
                break;
            }
        }
        if (!enumeration.hasMoreElements()) {
            currentNode = rootNode;
        }

        if ((currentNode == null) || (currentNode == rootNode)) {
            leTreePath = new TreePath(rootNode);
        } else {
            TreeNode[] lePath = currentNode.getPath();
            leTreePath = new TreePath(lePath);
        }

        theTree.setSelectionPath(leTreePath);
        theTree.scrollPathToVisible(leTreePath); // scroll down to selected path
        theTree.expandPath(leTreePath);

        // Synchronises the display group and notifies listeners as for a user click.
        treeViewDidClick((ULRTreeNode) theTree.getLastSelectedPathComponent());
    }

    /**
     * A null path rebuilds the whole tree from the root; otherwise the path is selected and only
     * the subtree under its last node is rebuilt. Objects are invalidated in the editing context
     * and refetched first, so changes made on the server appear.
     */
    public void update(TreePath aTreePath) {
        ULRTreeNode updateNode;

        if (aTreePath == null) {
            updateNode = rootNode;
        } else {
            theTree.invalidate();
            theTree.setSelectionPath(aTreePath);
            updateNode = (ULRTreeNode) theTree.getLastSelectedPathComponent();
        }

        // Rafraichissement des donnees depuis le server
        ULRUtilities.invalidateObjects(treeTable.dataSource().editingContext(), treeTable.allObjects());
        treeTable.fetch();

        // Détruit tout l'arbre a partir du noeud concerne
        updateNode.removeAllChildren();

        // Reconstruction de l'arbre a partir du noeud concerne
        NSArray previousLevel = new NSArray(updateNode);

        // Boucle sur les niveaux
        do {
            NSMutableArray currentLevel = new NSMutableArray();
            int levelMax = previousLevel.count();

            // Boucle sur les elements du niveau
            for (int itLevel = 0; itLevel < levelMax; itLevel++) {
                ULRTreeNode currentNode = (ULRTreeNode) previousLevel.objectAtIndex(itLevel);
                NSArray childs = findChilds(currentNode);
                int childMax = childs.count();
                // Boucle sur les enfants
                for (int itChilds = 0; itChilds < childMax; itChilds++) {
                    // Each child node keeps its record and the key names, which findChilds later
                    // uses through keyValue().
                    ULRTreeNode newNode = new ULRTreeNode((EOGenericRecord) childs.objectAtIndex(itChilds), key, parentKey, fieldForDisplay);
                    currentNode.add(newNode);
                    currentLevel.addObject(newNode);
                }
            }
            previousLevel = currentLevel;
        } while (previousLevel.count() > 0);
        // The rebuilt tree replaces the JTree, losing its selection and expansion state, so the
        // given path is selected, shown and expanded again afterwards; the nodes on that path
        // survive because only their descendants were removed.
        createTree(false);
        if (aTreePath != null) {
            setSelectedPath(aTreePath);
        }
    }

    public String treeRepresentation() {
        return (childrenRepresentation(rootNode));
    }

    /**
     * Each descendant gets one line of four spaces per level below the root's children followed by
     * "/" and its display value. Example: path [root, A, B] gives no indent for A ("/A") and one
     * indent for B ("    /B"). A node without children yields an empty string, so nothing is
     * appended for it. Each display value is also printed to standard output.
     */
    public String childrenRepresentation(TreeNode node) {
        StringBuffer buffer = new StringBuffer();
        Enumeration enumeration = node.children();
        while (enumeration.hasMoreElements()) {
            ULRTreeNode leNode = (ULRTreeNode) enumeration.nextElement();
            System.out.println(leNode.displayValue());
            TreeNode[] lePath = leNode.getPath();
            for (int i = 0; i < lePath.length; i++) {
                if (i < (lePath.length - 1)) {
                    if (i != 0) {
                        buffer.append("    ");
                    }
                } else {
                    buffer.append("/" + ((ULRTreeNode) lePath[i]).displayValue() + "\n");
                }
            }
            if (!childrenRepresentation(leNode).equals("")) {
                buffer.append(childrenRepresentation(leNode));
            }
        }
        return (buffer.toString());
    }

    /**
     * Setting the restriction qualifier alone makes every permitted record displayed again,
     * whatever child query ran last, so selectObject can find the node's record.
     */
    protected void treeViewDidClick(ULRTreeNode node) {
        // Dans la displayGroup : synchronisation avec la selection dans le TreeView, lancement d'une notification
        // Dans le treeView : Erreur si la selection n'a pu etre faite dans le treeView
        treeTable.setQualifier(restrictionQualifier);
        treeTable.updateDisplayedObjects();
        if (node == rootNode) {
            // The root has no record, so the group's selection is cleared and only "isLeaf" is
            // sent.
            treeTable.setSelectedObject(null);
            isRootSelected = true;
            NSArray keyArray = new NSArray(new Object[] {
                    "isLeaf"
                });
            NSArray valueArray = new NSArray(new Object[] {
                    "FALSE"
                });
            NSDictionary userDictionary = new NSDictionary(valueArray, keyArray);
            NSNotificationCenter.defaultCenter().postNotification(ULRTreeView.TREE_VIEW_DID_CLICK, this, userDictionary);
        } else {
            isRootSelected = false;
            // When the record cannot be selected the method logs and returns without posting any
            // notification.
            if (!treeTable.selectObject(node.record())) {
                NSLog.out.appendln("ERREUR - [ULRTreeView].treeViewDidClick() - Selection treeTable a echoue");
                return;
            }
            NSArray keyArray = new NSArray(new Object[] {
                    "selectedRecord", "isLeaf"
                });
            NSArray valueArray = new NSArray(new Object[] {
                    node.record(), ((node.isLeaf()) ? "TRUE" : "FALSE")
                });
            NSDictionary userDictionary = new NSDictionary(valueArray, keyArray);
            NSNotificationCenter.defaultCenter().postNotification(ULRTreeView.TREE_VIEW_DID_CLICK, this, userDictionary);
        }
    }

    /**
     * Mirrors treeViewDidClick; for the root it clears the selection and posts
     * TREE_VIEW_DID_CLICK, while other nodes post TREE_VIEW_DID_DOUBLE_CLICK once their record is
     * selected.
     */
    protected void treeViewDidDoubleClick(ULRTreeNode node) {
        // Dans la displayGroup : synchronisation avec la selection dans le TreeView, lancement d'une notification
        // Dans le treeView : Erreur si la selection n'a pu etre faite dans le treeView
        treeTable.setQualifier(restrictionQualifier);
        treeTable.updateDisplayedObjects();
        if (node == rootNode) {
            treeTable.setSelectedObject(null);
            isRootSelected = true;
            NSArray keyArray = new NSArray(new Object[] {
                    "isLeaf"
                });
            NSArray valueArray = new NSArray(new Object[] {
                    "FALSE"
                });
            NSDictionary userDictionary = new NSDictionary(valueArray, keyArray);
            NSNotificationCenter.defaultCenter().postNotification(ULRTreeView.TREE_VIEW_DID_CLICK, this, userDictionary);
        } else {
            if (!treeTable.selectObject(node.record())) {
                NSLog.out.appendln("ERREUR - [ULRTreeMouseListener].treeViewDidDoubleClick() - Selection treeTable a echoue");
                return;
            }

            NSArray keyArray = new NSArray(new Object[] {
                    "selectedRecord", "isLeaf"
                });
            NSArray valueArray = new NSArray(new Object[] {
                    node.record(), ((node.isLeaf()) ? "TRUE" : "FALSE")
                });
            NSDictionary userDictionary = new NSDictionary(valueArray, keyArray);
            NSNotificationCenter.defaultCenter().postNotification(ULRTreeView.TREE_VIEW_DID_DOUBLE_CLICK, this, userDictionary);
        }
    }

    /**
     * Empties the group first, then fetches the named entity with the given qualifier and sort.
     * setRefreshesRefetchedObjects(false) keeps the values of objects already held in the editing
     * context. The cast requires the group's data source to be an EODistributedDataSource.
     */
    protected void fetchTableAndSelectFirst(EODisplayGroup laTable, String leNomTable, EOQualifier leQualifier, NSArray leSort, boolean selectsFirst) {
        // Raz de la table
        viderTable(laTable);

        // Construction de l'EOFetchSpecificaton et rafraichissement des donnees
        laTable.setSelectsFirstObjectAfterFetch(selectsFirst);
        EOFetchSpecification leFetch = new EOFetchSpecification(leNomTable, leQualifier, leSort);
        leFetch.setRefreshesRefetchedObjects(false);
        ((EODistributedDataSource) (laTable.dataSource())).setFetchSpecification(leFetch);
        laTable.fetch();
        laTable.redisplay();
    }

    /**
     * Setting an empty object array and redisplaying clears the group and its display before a new
     * fetch.
     */
    private void viderTable(EODisplayGroup laTableAVider) {
        laTableAVider.setObjectArray(new NSArray());
        laTableAVider.redisplay();
    }

    /**
     * Display group delegate method: fetching is approved only for the tree's own group.
     */
    public boolean displayGroupShouldFetch(EODisplayGroup group) {
        if (group == treeTable) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Static nested class holding an explicit reference to the view, so each new JTree gets a
     * listener bound to the same view.
     */
    private static class ULRTreeMouseListener extends MouseAdapter {

        private final ULRTreeView view;

        private ULRTreeMouseListener(ULRTreeView view) {
            this.view = view;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // getRowForLocation returns -1 when the press is outside every row, and such presses
            // are ignored.
            final int selRow = view.theTree.getRowForLocation(e.getX(), e.getY());
            if (selRow != -1) {
                // Reads the tree's current selection, not the row under the pointer. Each press
                // fires, so a double click first sends a click and then a double click. Counts
                // above two are ignored; a press that leaves no selection does nothing.
                final ULRTreeNode node = (ULRTreeNode) view.theTree.getLastSelectedPathComponent();
                if (node == null) {
                    return;
                }
                if (e.getClickCount() == 1) {
                    view.treeViewDidClick(node);
                } else if (e.getClickCount() == 2) {
                    view.treeViewDidDoubleClick(node);
                }
            }
        }
    }
}
