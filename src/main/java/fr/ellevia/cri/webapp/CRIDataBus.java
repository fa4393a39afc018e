package fr.ellevia.cri.webapp;

import com.webobjects.eocontrol.EOEditingContext;

/**
 * Le bus de donnees utilise par les applications.
 */
public class CRIDataBus extends CRIDeprecatedDataBus {
	public CRIDataBus(EOEditingContext editingContext) {
		super(editingContext);
	}
}
