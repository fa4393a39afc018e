package fr.ellevia.cri.util;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * These are static helpers over java.io.File. Most methods catch every Throwable, print its stack
 * trace and return false, null, -1 or "" instead of throwing, so callers must check the result.
 */
public class FileCtrl {
    /**
     * Built paths in this class append a literal "/" rather than this constant. Parsing accepts
     * both "/" and "\\".
     */
    public final static String SEPARATOR = "/";

    /**
	 *  Vérifie si le fichier correspondant au path existe.
	 */
    public static boolean existsFile(String path) {
        try {
            return new File(path).exists();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
	 *  Supprime un fichier donné
	 * 
	 * @param filePath
	 *            chemin complet du fichier
	 * @return true si le fichier a été supprimé, false sinon
	 */
    public static boolean deleteFile(String filePath) {
        try {
            return new File(filePath).delete();
        } catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
	 * Supprime un ou plusieurs fichiers donnés.
	 * 
	 * @param filesPattern
	 *            chemin complet des fichiers avec masque possible (?,*)
	 * @return true si tous les fichiers on été supprimés, faux sinon.
	 */
    public static boolean deleteFiles(String filesPattern) {
        boolean noErrors = true;

        try {
            String[] files = listDir(getParentDirectory(filesPattern), getFileName(filesPattern), true);
            // A directory that is missing or cannot be listed gives null. Deletion is then skipped
            // and the method returns true.
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // Deletion continues after a failure. The result only says whether every file
                    // went.
                    if (!deleteFile(files[i])) {
                        noErrors = false;
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            noErrors = false;
        }
        return noErrors;
    }

    /**
     * Supprime un repertoire, et ses sous-repertoires
     * 
     * @param dirPath
     *            le repertoire a supprimer
     * @param recursive
     *            si true, les sous-repertoires seront egalement supprimes
     * @return true si l'operation a reussi, false sinon
     */
    public static boolean deleteDir(String dirPath, boolean recursive) {
        try {
            File f = new File(dirPath);
            // le chemin doit designer un dossier
            if (!f.isDirectory()) {
                return false;
            }

            String subFiles[] = f.list();
            // Without recursion, a non-empty directory is refused before any delete is attempted.
            if (!recursive && (subFiles.length > 0)) {
                return false;
            }

            if (recursive) {
                // vider le dossier avant de le supprimer
                return cleanDir(dirPath, true);
            }
            else {
                // supprimer que le dossier lui-meme
                return FileCtrl.deleteFile(dirPath);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Supprime un fichier, ou un dossier avec son contenu
     * 
     * @param path
     *            chemin a supprimer
     * 
     * @return true si la suppression a eu lieu sans erreur ou si le chemin
     *         n'existe pas, false sinon
     */
    public static boolean deletePath(String path) {
        if (existsFile(path)) {
            if (isDirectory(path)) {
                return deleteDir(path, true);
            }
            else {
                return deleteFile(path);
            }
        }
        else {
            // A missing path counts as success, so repeated calls give the same result.
            return true;
        }

    }

    /**
     * This empties the directory but keeps the directory itself.
     */
    public static boolean cleanDir(String dirPath) {
        return cleanDir(dirPath, false);
    }

    /**
     * Nettoie un repertoire en terminant par suppression sur demande du
     * repertoire.
     * 
     * @param dirPath
     * @param deleteDir
     */
    private static boolean cleanDir(String dirPath, boolean deleteDir) {
        boolean hasError = false;

        try {
            File f = new File(dirPath);
            if (!f.isDirectory()) {
                return false;
            }
            // A link to a directory is deleted itself; what it points to is left alone.
            if (deleteDir && Files.isSymbolicLink(f.toPath())) {
                return f.delete();
            }

            String subFiles[] = f.list();
            // This guarantees a trailing separator so child names can simply be appended.
            String absPath = normalizeDirName(dirPath);

            // Children are handled before the directory itself, because File.delete only removes
            // an empty directory.
            for (int i = 0; i < subFiles.length; i++) {
                String path = absPath + subFiles[i];
                f = new File(path);
                if (f.isDirectory()) {
                    // Subdirectories are always removed, even when only the top directory is meant
                    // to be kept.
                    if (!cleanDir(path, true)) {
                        hasError = true;
                    }
                }
                else {
                    if (!FileCtrl.deleteFile(path)) {
                        hasError = true;
                    }
                }
            }

            // A failure on one entry does not stop the loop. The final delete is still tried, and
            // it fails if anything remained.
            if (deleteDir) {
                if (!(new File(dirPath).delete())) {
                    hasError = true;
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        }
        return !hasError;
    }

    /**
     * Liste le contenu d'un dossier
     * 
     * @param dirPath
     *            repertoire énuméré
     * @return tableau des fichiers du dossier donné.
     */
    public static String[] listDir(String dirPath) {
        // This lists all entries as bare names, not full paths.
        return listDir(dirPath, "*", false);
    }

    /**
     * Liste le contenu d'un dossier, avec masque de nom de fichier
     * 
     * @param dirPath
     *            repertoire énuméré
     * @param fileNamePattern
     *            masque du fichier
     * @return tableau de fichiers correspondant au masque du dossier donné.
     */
    public static String[] listDir(String dirPath, String fileNamePattern, boolean useFullPath) {
        try {
            File dir = new File(dirPath);

            if (!dir.isDirectory()) {
                // null means dirPath is not a listable directory. This is distinct from an empty
                // array, which means an empty directory.
                return null;
            }

            if (fileNamePattern == null) {
                // A null mask matches every name.
                fileNamePattern = "*";
            }

            String[] files = dir.list(new FileListFilter(fileNamePattern));
            if (useFullPath) {
                for (int i = 0; i < files.length; i++) {
                    // For example, "/tmp" and "a.txt" give "/tmp/a.txt".
                    files[i] = normalizeDirName(dirPath) + files[i];
                }
            }
            return files;
        } catch (Throwable ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Recherche un ensemble de fichiers correspondant à un masque dans un
     * répertoire, en pouvant le balayer de manière récursive.
     * 
     * @param dirPath
     * @param filePattern
     * @param recursive
     */
    public static Vector findFiles(String dirPath, String filePattern, boolean recursive) {
        // This never returns null. An unlistable directory gives an empty vector.
        Vector files = new Vector();
        Vector subFiles = new Vector();
        // Everything is listed so that subdirectories are found even when their names don't match.
        // The mask is applied to names afterwards.
        String[] dirContent = FileCtrl.listDir(dirPath, "*", true);

        if (dirContent != null) {
            for (int i = 0; i < dirContent.length; i++) {
                // A directory whose name matches is returned as well.
                if (StringCtrl.like(getFileName(dirContent[i]), filePattern)) {
                    files.addElement(dirContent[i]);
                }

                if (recursive && isDirectory(dirContent[i])) {
                    // appel récursif sur le sous-répertoire
                    Vector v = findFiles(dirContent[i], filePattern, recursive);
                    for (int j = 0; j < v.size(); j++) {
                        subFiles.addElement(v.elementAt(j));
                    }
                }
            }

            // mettre a la fin tous les fichiers de sous répertoires
            for (int i = 0; i < subFiles.size(); i++) {
                files.addElement(subFiles.elementAt(i));
            }

            return files;
        }
        else {
            // le répertoire n'a pas pu être listé
            return files;
        }
    }

    /**
     * Renomme ou deplace un fichier
     * 
     * @param oldPath
     *            ancien nom du fichier
     * @param newPath
     *            nouveau nom du fichier
     * @return true si l'operation a reussi, false sinon
     */
    public static boolean renameFile(String oldPath, String newPath) {
        try {
            File fileSource = new File(oldPath);
            File fileDest = new File(newPath);
            return fileSource.renameTo(fileDest);
        } catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Crée un dossier vide
     * 
     * @param dirName
     *            chemin absolu du dossier
     * @return true si le dossier a été créé
     */
    public static boolean makeDir(String dirName) {
        try {
            // mkdir creates only the last level. It returns false if that level exists or a parent
            // is missing.
            return new File(dirName).mkdir();
        } catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Crée un ou plusieurs dossiers donnés par le chemin complet. Si le chemin
     * existe déjà en partie, seuls seront créés les dossiers nécessaires.
     * S'arrête à la première erreur. On peut fournir un path d'un dossier qui
     * doit exister avant la création des dossiers.
     * 
     * @param path
     *            chemin complet des dossiers à créer
     * @param mustExistPath
     *            dossier qui doit exister pour une partie
     * @return true si tous les répertoires ont pu être créés. false sinon
     */
    public static boolean makeDirs(String path, String mustExistPath) {
        // vérifier si la partie qui doit exister existe bien
        if ((mustExistPath != null)
                && (!FileCtrl.existsFile(mustExistPath) || !path.startsWith(mustExistPath))) {
            // The check compares strings only: mustExistPath must exist and be a literal prefix of
            // path, with no normalisation of separators.
            return false;
        }

        String subPath;
        // A leading separator is kept as "/" so the rebuilt path stays absolute. Separators
        // further in are always rebuilt as "/".
        if ((path.startsWith("/") || path.startsWith("\\"))) {
            subPath = "/";
        }
        else {
            subPath = "";
        }

        Vector vpath = pathToVector(path);

        try {
            // créer tous les répertoires nécessaires
            for (int i = 0; i < vpath.size(); i++) {
                // This adds a separator between segments, but not after the root "/" and not
                // before the first segment of a relative path. For example, "/a/b" is built as
                // "/a" and then "/a/b".
                if ((subPath.length() > 0) && !subPath.equals("/")) {
                    subPath = subPath + "/";
                }

                subPath = subPath + (String) vpath.elementAt(i);
                // Levels that already exist are skipped. The first failed mkdir returns false, and
                // the levels created before it are left in place.
                if (!FileCtrl.existsFile(subPath)) {
                    if (!(new File(subPath)).mkdir()) {
                        return false;
                    }
                }
            }

            return true;
        } catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Donne la taille d'un fichier
     * 
     * @param fileName
     *            chemin complet du fichier
     * @return la taille du fichier, -1 s'il n'existe pas
     */
    public static long getFileSize(String fileName) {
        try {
            // -1 separates a missing file from an empty one, which gives 0.
            if (!FileCtrl.existsFile(fileName)) {
                return -1;
            }
            return new File(fileName).length();
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Donne le chemin complet d'un fichier Utilise la méthode
     * File.getAbsolutePath
     * 
     * @param fileName
     *            nom du fichier
     * @return chemin absolu du fichier
     * @see File#getAbsolutePath()
     */
    public static String getFullPath(String fileName) {
        try {
            // A relative name resolves against the process's working directory.
            return new File(fileName).getAbsolutePath();
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Donne le nom du fichier (la dernière partie d'un chemin)
     * 
     * @param path
     *            chemin complet du fichier
     * @return le nom du fichier avec son extension
     */
    public static String getFileName(String path) {
        return getFileName(path, false);
    }

    /**
     * Donne le nom du fichier (la dernière partie d'un chemin)
     * 
     * @param path
     *            chemin complet du fichier
     * @param stripExtention
     *            précise si la partie extension doit être supprimée ou non
     * @return le nom du fichier sans l'extension si stripExtention est true. Le
     *         nom complet du fichier sinon.
     */
    public static String getFileName(String path, boolean stripExtention) {
        try {
            path = path.trim();

            // A trailing separator names a directory, so there is no file name.
            if (path.endsWith("/") || path.endsWith("\\")) {
                return "";
            }

            // Only the last token is kept, e.g. "C:\\docs/rep.tar.gz" gives "rep.tar.gz".
            StringTokenizer st = new StringTokenizer(path, "/\\");
            while (st.hasMoreTokens()) {
                path = st.nextToken();
            }

            if (path != null) {
                if (stripExtention) {
                    if (path.indexOf('.') >= 0) {
                        // This cuts at the first dot, not the last: "rep.tar.gz" gives "rep" and
                        // ".profile" gives "".
                        path = path.substring(0, path.indexOf('.'));
                    }
                }
                return path;
            }
            else {
                return "";
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @param fullPath
     *            chemin complet du fichier
     * @return le chemin complet du repertoire parent (la dernière partie du chemin
     *         supprimée)
     */
    public static String getParentDirectory(String fullPath) {
        String path = fullPath;
        try {
            // One trailing separator is dropped, so "/a/b/" is read as "/a/b".
            if (path.endsWith("/") || path.endsWith("\\")) {
                path = path.substring(0, path.length() - 1);
            }

            StringTokenizer st = new StringTokenizer(path, "/\\");
            while (st.hasMoreTokens()) {
                path = st.nextToken();
            }

            if ((path == null) || (path.length() == 0)) {
                path = fullPath;
            }
            else {
                // The parent is cut at the last occurrence of the final segment, e.g. "/a/b/c"
                // gives "/a/b/" and then "/a/b", and "/file.txt" gives "/". A bare name such as
                // "file.txt" has the working directory "." as parent.
                int i = fullPath.lastIndexOf(path);
                if (i > 0) {
                    path = fullPath.substring(0, i);
                }
                else {
                    path = ".";
                }
            }

            // A trailing separator is stripped, except from a lone root "/".
            if (path.length() > 1) {
                if (path.endsWith("/") || path.endsWith("\\")) {
                    path = path.substring(0, path.length() - 1);
                }
            }
            return path;
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Donne un nouveau nom de fichier dans un répertoire
     * 
     * @param dir
     *            repertoire dans lequel on chercher un nouveau nom
     * @return un nom de fichier (sans le chemin absolu) qui n'existe pas
     *         encore.
     */
    public static String getNewNameInDir(String dir) {
        // The name has the form YYMMDDhhmm. Only the name is returned and nothing is created.
        String s = currentDateForName().substring(2); // on ne prend pas le siècle
        int i = 0;
        // dir is concatenated as given, so it must end with a separator. The first free ".0",
        // ".1", … suffix wins.
        while (FileCtrl.existsFile(dir + s + "." + i)) {
            i++;
        }
        return s + "." + i;
    }

    /**
     * Donne un nouveau nom de fichier dans un répertoire
     * 
     * @param dir
     *            repertoire dans lequel on chercher un nouveau nom
     * @return un nom de fichier (sans le chemin absolu) qui n'existe pas
     *         encore.
     */
    public static String getNewNameInDir(String dir, String defaultPrefix) {
        // A null or empty dir means names are checked relative to the working directory.
        if ((dir == null) || (dir.length() == 0)) {
            dir = "";
        }
        else {
            dir = normalizeDirName(dir);
        }

        // For example, "report" becomes "report.<milliseconds>".
        defaultPrefix = defaultPrefix + "." + Long.toString((new Date()).getTime());
        // A ".i" counter is added only when the timestamped name is already taken.
        if (FileCtrl.existsFile(dir + defaultPrefix)) {
            int i = 0;
            while (FileCtrl.existsFile(dir + defaultPrefix + "." + i)) {
                i++;
            }
            return defaultPrefix + "." + i;
        }
        return defaultPrefix;
    }

    /**
     * Donne la date courante dans un format utilisable pour nom de fichier.
     */
    private static String currentDateForName() {
        Calendar cal = new GregorianCalendar();
        StringBuffer sb = new StringBuffer("");

        // The year is not padded. The other fields are zero-padded to two digits so names sort in
        // time order.
        sb.append(cal.get(Calendar.YEAR));
        sb.append(StringCtrl.get0Int(cal.get(Calendar.MONTH)+1, 2)); // les mois vont de 0 à 11
        sb.append(StringCtrl.get0Int(cal.get(Calendar.DAY_OF_MONTH), 2));
        sb.append(StringCtrl.get0Int(cal.get(Calendar.HOUR_OF_DAY), 2));
        sb.append(StringCtrl.get0Int(cal.get(Calendar.MINUTE), 2));

        return sb.toString();
    }

    /**
     * @param fileName
     *            nom du fichier ou chemin complet
     * @param prefix
     *            un préfixe pour le nouveau fichier
     * @param suffix
     *            un suffix pour le nouveau fichier
     * @param unique
     *            si le nouveau nom doit être rendu unique dans le répertoire
     *            pour éviter des conflits de nom de fichier
     * @return un nom de fichier basé sur celui fourni.
     */
    public static String getNewNameFromName(String fileName, String prefix, String suffix,
            boolean unique) {
        String dir = getParentDirectory(fileName);

        String newName = "";
        if (prefix != null) {
            newName = prefix;
        }
        newName = newName + getFileName(fileName);
        if (suffix != null) {
            newName = newName + suffix;
        }

        // dir always ends with a separator here. With unique, prefix "old_", file "a.txt" and
        // suffix ".bak" give "old_a.txt.bak.<milliseconds>".
        dir = normalizeDirName(dir);
        if (unique) {
            return dir + getNewNameInDir(dir, newName);
        }
        else {
            return dir + newName;
        }
    }

    /**
     * @param fileName
     *            nom du fichier ou chemin complet
     * @param prefix
     *            un préfixe pour le nouveau fichier
     * @param suffix
     *            un suffix pour le nouveau fichier
     * @return un nom de fichier basé sur celui fourni.
     */
    public static String getNewNameFromName(String fileName, String prefix, String suffix) {
        // Names are made unique by default.
        return getNewNameFromName(fileName, prefix, suffix, true);
    }

    public static class FileListFilter implements FilenameFilter {
        private String pattern;

        public FileListFilter(String pattern) {
            this.pattern = pattern;
        }

        public boolean accept(File dir, String fileName) {
            // Only the bare name is matched; the directory argument is ignored.
            return StringCtrl.like(fileName, pattern);
        }
    }

    /**
     * Ajoute le caractere / s'il n'y est pas à la fin du nom de repertoire
     * 
     * @param dirName
     */
    public static String normalizeDirName(String dirName) {
        if (dirName == null) {
            return null;
        }

        // Either separator counts as present, e.g. "/tmp" becomes "/tmp/" and "C:\\tmp\\" is
        // unchanged.
        if (!dirName.endsWith("/") && !dirName.endsWith("\\")) {
            dirName = dirName + "/";
        }
        return dirName;
    }

    /**
     * 
     * @return true si le nom de fichier est inchangé par
     *         StringCtrl.toBasicString.
     */
    public static boolean isBasicName(String fileName) {
        return StringCtrl.toBasicString(fileName).equals(fileName);
    }

    /**
     * 
     * @return true si chaque élément du chemin est un nom simple (voir
     *         isBasicName).
     */
    public static boolean isBasicPath(String path) {
        // Empty segments are skipped, so an empty path counts as basic.
        Vector vpath = pathToVector(path);
        for (int i = 0; i < vpath.size(); i++) {
            if (!isBasicName((String) vpath.elementAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Décompose un chemin en un vecteur pour mieux le manipuler.
     * 
     * @param path
     *            chemin a décomposer.
     * @return vecteur contenant une chaîne pour chaque élément du chemin.
     */
    public static Vector pathToVector(String path) {
        Vector vpath = new Vector();
        // Leading, trailing and doubled separators are dropped: "/a//b/" gives [a, b]. Once split,
        // an absolute path can no longer be told from a relative one.
        StringTokenizer st = new StringTokenizer(path, "\\/");
        while (st.hasMoreElements()) {
            vpath.addElement(st.nextToken());
        }
        return vpath;
    }

    public static boolean isAbsolutePath(String path) {
        try {
            // What counts as absolute follows the platform rules of File.isAbsolute.
            return (new File(path).isAbsolute());
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isDirectory(String path) {
        try {
            return (new File(path).isDirectory());
        } catch (Throwable e) {
            return false;
        }
    }
}
