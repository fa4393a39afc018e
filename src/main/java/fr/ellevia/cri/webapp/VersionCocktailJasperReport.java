/*
 * Passes the fully qualified JasperReports engine class name to the VersionCocktailJar
 * constructor.
 */
package fr.ellevia.cri.webapp;

public class VersionCocktailJasperReport extends VersionCocktailJar {
	private static final String JASPER_REPORT_CLASS_NAME = "net.sf.jasperreports.engine.JasperReport";

	public VersionCocktailJasperReport() {
		super(JASPER_REPORT_CLASS_NAME);
	}

}
