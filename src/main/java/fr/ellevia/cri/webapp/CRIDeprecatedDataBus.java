/*
 * Adds helpers that load fetch results into WODisplayGroup tables. The fetchTable overloads take
 * their editing context from the display group's data source, fall back to the bus's own, and end
 * in fetchArray. The refetch methods reuse the group's current qualifier and sort orderings, and
 * one of them keeps the current selection row where possible.
 */
package fr.ellevia.cri.webapp;

import com.webobjects.appserver.WODisplayGroup;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

public class CRIDeprecatedDataBus extends CRIBasicDataBus {
	public CRIDeprecatedDataBus(EOEditingContext editingContext) {
		super(editingContext);
	}

    /**
     * The display group may have no data source, or one without an editing context; either case
     * falls back to the bus's context.
     */
    private EOEditingContext econtextForTable(WODisplayGroup table) {
        EOEditingContext econtext = null;
        if (table.dataSource() != null){ econtext = table.dataSource().editingContext();}
        if (econtext == null){
             econtext = editingContext();
        }
        return econtext;
    }

    public void fetchTable(WODisplayGroup table,String nomTable,String condition,NSArray arguments,NSArray sort,boolean selectFirst) {
        EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(condition,arguments);
        fetchTable(econtextForTable(table),table,nomTable,qualifier,sort,selectFirst,true);
    }

    public void fetchTable(WODisplayGroup table,String nomTable, EOQualifier qualifier, NSArray sort, boolean selectFirst) {
        fetchTable(econtextForTable(table),table,nomTable,qualifier,sort,selectFirst,true);
    }

    public void fetchTable(EOEditingContext econtext,WODisplayGroup table,String nomTable, EOQualifier qualifier, NSArray sort, boolean selectFirst) {
        fetchTable(econtext,table,nomTable,qualifier,sort,selectFirst,true);
    }

    public void fetchTable(EOEditingContext econtext,WODisplayGroup table,String nomTable, EOQualifier qualifier,NSArray sort, boolean selectFirst,boolean usesDistinct) {
        // The select-first flag is set before the new object array is assigned.
        table.setSelectsFirstObjectAfterFetch(selectFirst);
        table.setObjectArray(this.fetchArray(econtext,nomTable,qualifier,sort,usesDistinct));
    }

    /**
     * Passes false for selectFirst, so a refetch does not force the first row to be selected.
     */
    public void refetchTable(WODisplayGroup aTable,String aTableName){
	    fetchTable(aTable,aTableName,aTable.qualifier(),aTable.sortOrderings(),false);
	}

	/**
	 * Keeps only the first selected index and clamps it to the new row count. For example, index 5
	 * with 3 rows after the refetch selects index 2. With no selection, index 0 is used. Does
	 * nothing when no rows are displayed, and selects nothing when the refetch gives none.
	 */
	public void refetchWithSameSelection(WODisplayGroup aTable,String aTableName){
        if (aTable.displayedObjects().count() == 0){return;}
		// Wrapping the inner refetch keeps its stopsWorking from reaching the listener until the
		// selection is restored.
		startsWorking();
		NSArray indexes   = aTable.selectionIndexes();
		if (indexes.count() == 0){
            indexes = new NSArray(new Integer(0));
        }
		refetchTable(aTable,aTableName);

		if (aTable.displayedObjects().count() <= ((Number)indexes.objectAtIndex(0)).intValue()){
            indexes = (aTable.displayedObjects().count() == 0 ? new NSArray() : new NSArray(new Integer(aTable.displayedObjects().count()-1)));
        }else{
            indexes = new NSArray(indexes.objectAtIndex(0));
        }
		aTable.setSelectionIndexes(indexes);
		stopsWorking();
	}
}
