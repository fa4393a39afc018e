package fr.ellevia.cri.planning;

/** Regroupe les constantes necessaires. 
 * <BR>
 * Affectations possibles : <b>AFF_PUBLIC</b>, <b>AFF_PRIVEE</b> et <b>AFF_CONFIDENTIEL</b>.*/
public abstract class SPConstantes {
	
	/** Format des dates. */
	public static final String DATE_FORMAT = "%d/%m/%Y %H:%M";

	/** Cle du parametre donnant l'url du serveur de planning. */
	protected static final String SP_KEY_URL="GRHUM_PLANNING_URL";

	/** Utilise par idkey pour reconnaitre une occupation de type individu. */
	public static final Integer IDKEY_INDIVIDU = new Integer(1);
	/**
	 * Each LABEL_ value sits beside the IDKEY_ of the same kind. isDisponible compares idkey by
	 * its text, so IDKEY_INDIVIDU matches any Number printing "1" and selects the working-hours
	 * check.
	 */
	public static final String LABEL_INDIVIDU = "individu";
	/** Utilise par idkey pour reconnaitre une occupation de type OBJET. */
	public static final Integer IDKEY_OBJET = new Integer(2);
	public static final String LABEL_OBJET = "objet";
	/** Utilise par idkey pour reconnaitre une occupation de type salle. */
	public static final Integer IDKEY_SALLE = new Integer(3);
	public static final String LABEL_SALLE = "salle";
	/** Utilise par idkey pour reconnaitre une occupation de type diplome. */
	public static final Integer IDKEY_DIPLOME = new Integer(4);
	public static final String LABEL_DIPLOME = "diplome";
	/** Utilise par idkey pour reconnaitre une occupation de type groupe etudiant. */
	public static final Integer IDKEY_GROUPE_ETUDIANT = new Integer(5);
	public static final String LABEL_GROUPE_ETUDIANT = "groupeEtudiant";
	/** Utilise par idkey pour reconnaitre une occupation de type Groupe predefini (chorale, tennis, etc.). */
	public static final Integer IDKEY_GROUPE = new Integer(6);
	public static final String LABEL_GROUPE = "groupe";
	
	/**Affectation public. */
	public static final String AFF_PUBLIC = "PUBLIC";
	/**Affectation private. */
	public static final String AFF_PRIVEE = "PRIVATE";
	/**Affectation confidential. */
	public static final String AFF_CONFIDENTIEL = "CONFIDENTIAL";

	/**parametre 1 ayant un key (pour les methodes autre que les connexions). */
	public static final String PAR1_METHCLIENT = "nomclient";
	/**<i>statut</i> pour le booleen indiquant le statut. */
	public static final String PROP_STATUT = "statut";
	/**<i>erreur</i> pour la String indiquant l'erreur rencontree. */
	public static final String PROP_ERREUR = "erreur";
	/**Resultat pour un booleen boolean.*/
	public static final String PROP_BOOL = "boolean";
	/**Resultat pour un nombre number.*/
	public static final String PROP_NUMB = "number";
	/**Resultat pour le nombre d'occupations *nbOcc*. */
	public static final String PROP_OC_NB = "nbOcc";
	/** Resultat pour le detail du nombre d'occupations *detail*. */
	public static final String PROP_OC_DETAIL = "detail";
	/**<i>affichage</i> pour l'affichage de l'occupation. */
	public static final String PROP_OC_AFF = "affichage";
	/**<i>debut</i> pour la date de début de l'occupation. */
	public static final String PROP_OC_DEB = "debut";
	/**<i>fin</i> pour la date de fin l'occupation. */
	public static final String PROP_OC_FIN = "fin";
	/**<i>idval</i> pour les clés des varObjects contenu dans l'occupation. */
	public static final String PROP_OC_IDVAL = "idval";
	/**<i>idkey</i> pour les keys des varObjects contenu dans l'occupation. */
	public static final String PROP_OC_IDKEY = "idkey";
	/**<i>type</i> pour le type de l'occupation. */
	public static final String PROP_OC_TYPE = "type";
	/**<i>message</i> pour l'info retournee par le serveur. */
	public static final String PROP_MESSAGE = "message";
	/**<i>urlCaller</i> pour l'url de l'appelant. */
	public static final String PROP_CALLER = "urlCaller";
	
	/**
	 * Property read from the isDisponible response. The value "false" makes isDisponible skip the
	 * working-hours check and treat the period as within hours, while any other value or no value
	 * leads to reading the planning.
	 */
	public static final String PROP_IS_DISPONIBLE_CONNECTED = "isDisponibleConnected";
	
	// Les types de modification.
	/**Type mission : MIS. */
	public static final String SPOCC_TYPE_MISSION = "MIS";
	/**Type DT. */
	public static final String SPOCC_TYPE_DT = "DT";
	
	/**
	 * Occupation type codes are sent as the type<n> value of each occupation. isDisponible always
	 * sends SPOCC_TYPE_MISSION, whatever the real purpose of the period.
	 */
	public static final String SPOCC_TYPE_ABSENCE = "ABS";
	public static final String SPOCC_TYPE_PRESENCE = "PRE";
	
	/**
	 * Type code kept alongside the other occupation types. Its value is sent as given, so changing
	 * it changes what the planning server receives.
	 */
	public static final String SPOCC_TYPE_ICS = "ICS";
	
	
	// Les methodes usuelles de direct action.
	/**Pour DirectActionPlanning correspond a DIRECT_ACTION_WO_ALIVE. */
	public static final String DIRECT_ACTION_WOALIVE = "WOAliveCheck";
	/**Pour DirectActionPlanning correspond a DIRECT_ACTION_IS_DISPONIBLE. */
	public static final String DIRECT_ACTION_IS_DISPONIBLE = "isDisponible";
	/**Pour DirectActionPlanning correspond a DIRECT_ACTION_READ_PLANNING.*/
	protected static final String DIRECT_ACTION_READ_PLANNING = "servPlan";
	/**Pour DirectActionPlanning correspond a DIRECT_ACTION_CHANGE_PLANNING.*/
	protected static final String DIRECT_ACTION_CHANGE_PLANNING = "modifPlan";
	/** Utilise pour les demandes de modification. */
	protected static final String METHOD_NAME_CLIENT_MODIF = "clientModif";

	
	//  Les constantes pour les qualifiers (types).
	public static final int TYPE_BOOLEAN = 3;
	/**
	 * Qualifier type codes follow the TYPE_BOOLEAN pattern. Each must stay distinct, since one int
	 * identifies the type, and the numbering leaves gaps between groups.
	 */
	public static final int TYPE_NUMBER = 10;
	public static final int TYPE_INTEGER = 11;
	public static final int TYPE_BIG_DECIMAL = 13;
	public static final int TYPE_BIG_INTEGER = 14;
	public static final int TYPE_FLOAT = 15;
	public static final int TYPE_REAL = 16;
	public static final int TYPE_SHORT = 17;
	public static final int TYPE_LONG = 18;
	/**
	 * Code for a qualifier whose value is an SPOccupation, set apart from the numeric codes above.
	 */
	public static final int TYPE_SP_OCCUPATION = 31;
}
