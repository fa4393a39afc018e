package fr.ellevia.cri.util;

/**
 * Classe mere de fr.ellevia.cri.util.wo5.DateCtrl, les outils de dates en java.util.Date.
 */
public class JavaDateCtrl {
}
