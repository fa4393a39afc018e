package fr.ellevia.cri.util;

/**
 * Classe mere de fr.ellevia.cri.util.wo5.DateCtrl, les outils de dates en java.util.Date.
 * Aucun de ses membres n'est appele : elle reste vide.
 */
public class JavaDateCtrl {
}
