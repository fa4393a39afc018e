package fr.ellevia.cri.util;

import java.io.BufferedWriter;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  <code>LRXMLWriter</code> permet de produire des fichiers XML de manière
 * aisée.
 */
public class LRXMLWriter {
    /**
     * This is written in the XML declaration, and is the charset of the writer that the stream and
     * file constructors make. setEncoding changes only the declaration.
     */
    public static final String DEFAULT_ENCODING = "ISO-8859-1";
    public static final String DEFAUL_IDENT_CHARS = "  ";

    /**
     * Only elements still open are kept in elements, keyed by id. They form a chain through
     * parentId from currentElementId up to the root.
     */
    private BufferedWriter writer;
    private Hashtable elements;
    private Object currentElementId;
    private String identChars;
    private String encoding;
    private String dtdReference;
    private String xmlnsURI;
    private String xmlnsQName;
    /**
     * This is shared by all instances and created on first use in specCharsClass.
     */
    private static SpecChars specCharsClass;
    private boolean useCompactMode;
    private boolean escapeSpecChars;
    private String escapeChars;

    /**
     * 
     * <br>
     * <code>public LRXMLWriter(java.io.Writer w)</code><br>
     * Crée un <code>LRXMLWriter</code> basé sur un writer.<br>
     * 
     * @param w
     *            le writer sur lequel va être écrit le fichier XML
     */
    public LRXMLWriter(java.io.Writer w) {
        // Output is buffered; nothing reaches w until the buffer fills or close or forceClose
        // runs.
        writer = new BufferedWriter(w);
        elements = new Hashtable();
        currentElementId = null;
        dtdReference = "";
        identChars = DEFAUL_IDENT_CHARS;
        encoding = DEFAULT_ENCODING;
        xmlnsQName = null;
        xmlnsURI = null;
        useCompactMode = false;
        escapeSpecChars = true;
        // By default only '<' and '>' are escaped among ASCII chars.
        escapeChars = "<>";
    }

    /**
     * 
     * <br>
     * <code>public LRXMLWriter(java.io.OutputStream out)</code><br>
     * Crée un <code>LRXMLWriter</code> basé sur un outputStream.<br>
     * 
     * @param out
     *            l'outputStream dans lequel va être écrit le fichier
     */
    public LRXMLWriter(java.io.OutputStream out) throws java.io.IOException {
        // The bytes are in the encoding the declaration gives by default.
        this(new java.io.OutputStreamWriter(out, DEFAULT_ENCODING));
    }

    /**
     * 
     * <br>
     * <code>public LRXMLWriter(String filePath)</code><br>
     * Crée un LRXMLWriter écrivant dans le fichier donné.
     * 
     * @param filePath
     *            le chemin absolu du fichier de sortie
     */
    public LRXMLWriter(String filePath) throws java.io.IOException {
        // The file is written in the encoding the declaration gives by default, and an existing
        // file is truncated.
        this(new java.io.FileWriter(filePath, java.nio.charset.Charset.forName(DEFAULT_ENCODING)));
    }

    /**
     * 
     * <br>
     * <code>public void setIdentChars(String newIdentChars)</code><br>
     * Définit les caractères d'indentation d'un niveau<br>
     * 
     * @param newIdentChars
     */
    public void setIdentChars(String newIdentChars) {
        if (newIdentChars == null) {
            // null means no indentation.
            identChars = "";
        }
        else {
            identChars = newIdentChars;
        }
    }

    /**
     * <br>
     * <code>public void setUseCompactMode(boolean useCompactMode)</code><br>
     * 
     * @param useCompactMode
     */
    public void setUseCompactMode(boolean useCompactMode) {
        this.useCompactMode = useCompactMode;
    }

    /**
     * <br>
     * <code>public void setEncoding(String encoding)</code><br>
     * Définit l'encodage utilisé par le fichier XML.<br>
     * Si l'encodage est vide, il n'est pas indiqué dans l'en-tête.
     * 
     * @param encoding
     *            l'encodage utilisé par le fichier XML.
     */
    public void setEncoding(String encoding) {
        // An empty result leaves the encoding out of the declaration.
        this.encoding = StringCtrl.normalize(encoding);
    }

    /**
     * Ajoute une spécification de DTD.<br>
     * 
     * @param dtdXMLRoot
     *            référence DTD
     * @param dtdFileRef
     *            fichier DTD
     */
    public void setDTD(String dtdXMLRoot, String dtdFileRef) {
        dtdXMLRoot = StringCtrl.normalize(dtdXMLRoot);
        dtdFileRef = StringCtrl.normalize(dtdFileRef);

        // Both parts are required, otherwise no DOCTYPE is written.
        if ((dtdXMLRoot.length() > 0) && (dtdFileRef.length() > 0)) {
            dtdReference = "<!DOCTYPE " + dtdXMLRoot + " SYSTEM \"" + dtdFileRef + "\">";
        }
        else {
            dtdReference = "";
        }
    }

    public void setDTD(String dtdReference) {
        // This form takes a complete DOCTYPE line, written as is.
        this.dtdReference = StringCtrl.normalize(dtdReference);
    }

    public void setNamespace(String qName, String uri) {
        // Both values must be non-empty, otherwise the namespace is cleared. Once set, every
        // element name is prefixed with "qName:".
        if ((StringCtrl.normalize(qName).length() > 0) && (StringCtrl.normalize(uri).length() > 0)) {
            xmlnsQName = qName;
            xmlnsURI = uri;
        }
        else {
            xmlnsQName = null;
            xmlnsURI = null;
        }
    }

    /**
     * <br>
     * <code>public void setEscapeSpecChars(boolean escape)</code><br>
     * Spécifie si les chaînes passées en paramètre seront traitées par la
     * méthode <code>escapeSpecChars</code> ou non. Cette fonction étant
     * appelée avant chaque écriture sur le <code>Writer</code>.
     * <code>Defaut = true</code>.
     * 
     * @param escape
     */
    public void setEscapeSpecChars(boolean escape) {
        escapeSpecChars = escape;
    }

    /**
     * 
     * <br>
     * <code>public void setCharsToEscape(String chars)</code><br>
     * 
     * @param chars
     */
    public void setCharsToEscape(String chars) {
        // null leaves only the rule for chars above 127.
        escapeChars = chars;
    }

    /**
     * <br>
     * <code>public SpecChars specCharsClass()</code><br>
     * Donne la classe de caractères spéciaux<br>
     */
    public SpecChars specCharsClass() {
        if (specCharsClass == null) {
            specCharsClass = new SpecChars();
        }
        return specCharsClass;
    }

    /**
     * 
     * <br>
     * <code>public SpecChars specChar()</code><br>
     * Raccourci de <code>specCharsClass()</code><br>
     */
    public SpecChars specChar() {
        return specCharsClass();
    }

    /**
     * 
     * <br>
     * <code>private void writeLn(String line)</code><br>
     * pas du tout synchronise
     * 
     * @param line
     * @throws IOException
     */
    private void writeLn(String line) throws java.io.IOException {
        // null writes just the line break, or nothing at all in compact mode.
        if (line != null) {
            writer.write(line);
        }
        if (useCompactMode == false) {
            writer.newLine();
        }
    }

    private void write(String line) throws java.io.IOException {
        writer.write(line);
    }

    private StringBuffer appendElementName(StringBuffer line, String name) {
        if (xmlnsQName != null) {
            line.append(xmlnsQName).append(":");
        }
        return line.append(name);
    }

    private Dictionary prepareAttributes(Dictionary attributes) {
        // The xmlns declaration is added only while no element is open, so the root and any other
        // top-level element get it. The caller's dictionary is changed in place. setNamespace must
        // therefore come before the first startElement.
        if (xmlnsQName != null && currentElementId == null) {
            if (attributes == null) {
                attributes = new Hashtable();
            }
            attributes.put("xmlns:" + xmlnsQName, xmlnsURI);
        }
        return attributes;
    }

    /**
     * Ecrit l'en-tête XML et, si elle est définie, la référence DTD.
     */
    public void startDocument() throws java.io.IOException {
        // écriture de l'en-tête
        if (encoding.length() == 0) {
            writeLn("<?xml version=\"1.0\"?>");
        }
        else {
            writeLn("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
        }

        if (dtdReference.length() > 0) {
            writeLn(dtdReference);
        }
        // This adds a blank line after the header, which is skipped in compact mode.
        writeLn(null); // ajouter un saut de ligne
    }

    /**
     * 
     * <br>
     * <code>public void endDocument()</code><br>
     * 
     * @throws IllegalStateException
     *             si un élément est commencé mais pas terminé
     */
    public void endDocument() throws IllegalStateException {
        // Nothing is written or flushed here. This only checks that every started element was
        // ended.
        if (currentElementId != null) {
            LocalXMLElement element = (LocalXMLElement) elements.get(currentElementId);
            throw new IllegalStateException(
                    "The element \"" + element.name + "\" is started but not ended");
        }
    }

    public void startElement(String name) throws java.io.IOException {
        startElement(name, null);
    }

    public void startElement(String name, Dictionary attributes) throws java.io.IOException {
        LocalXMLElement element = new LocalXMLElement();
        element.parentId = currentElementId;
        element.id = getNewId();
        element.level = getNextLevel(currentElementId); // le niveau d'indentation étant le niveau de profondeur +1
        element.name = name;

        attributes = prepareAttributes(attributes);

        StringBuffer line = new StringBuffer();
        line.append(getIdentForLevel(element.level)).append("<");
        appendElementName(line, element.name);
        // Attribute values are written with '&', '<' and '"' escaped.
        line.append(getAttributesLine(attributes)).append(">");
        writeLn(line.toString());
        // The element is registered only after its line is written, so its start tag uses the
        // parent's depth. It then becomes current, so later writes nest one level deeper.
        elements.put(element.id, element);
        currentElementId = element.id;
    }

    public void endElement() throws java.io.IOException {
        if (currentElementId == null) {
            // Extra calls are ignored.
            return; // on est au root
        }

        LocalXMLElement element;
        element = (LocalXMLElement) elements.get(currentElementId);
        elements.remove(element.id);
        // The element is popped back to its parent before writing. The closing tag uses the
        // element's own level so it lines up with its start tag.
        currentElementId = element.parentId;

        StringBuffer line = new StringBuffer();
        line.append(getIdentForLevel(element.level)).append("</");
        appendElementName(line, element.name).append(">");

        writeLn(line.toString());
    }

    public void writeElement(String name, String chars) throws java.io.IOException {
        writeElement(name, null, chars);
    }

    public void writeElement(String name, Dictionary attributes, String chars)
            throws java.io.IOException {
        // This is written at child depth and does not change the current element.
        int level = getNextLevel(currentElementId);

        StringBuffer line = new StringBuffer();
        attributes = prepareAttributes(attributes);

        line.append(getIdentForLevel(level)).append("<");
        appendElementName(line, name);
        line.append(getAttributesLine(attributes)).append(">");
        // Only the text and the attribute values are escaped, not the name.
        if (escapeSpecChars) {
            chars = escapeSpecChars(chars);
        }
        line.append((chars == null) ? "" : chars).append("</");
        appendElementName(line, name).append(">");

        writeLn(line.toString());
    }

    public void writeElement(String name, Dictionary attributes) throws java.io.IOException {
        int level = getNextLevel(currentElementId);

        StringBuffer line = new StringBuffer();
        attributes = prepareAttributes(attributes);
        line.append(getIdentForLevel(level)).append("<");
        appendElementName(line, name);
        // This writes the empty-element form.
        line.append(getAttributesLine(attributes)).append("/>");

        writeLn(line.toString());
    }

    public void writeCharacters(String chars) throws java.io.IOException {
        int level = getNextLevel(currentElementId);

        if (escapeSpecChars) {
            chars = escapeSpecChars(chars);
        }

        writeLn(getIdentForLevel(level) + ((chars == null) ? "" : chars));
    }

    public void writeComment(String comment) throws java.io.IOException {
        // Comments are dropped in compact mode, and their text is never escaped.
        if (useCompactMode == false) {
            int level = getNextLevel(currentElementId);

            writeLn(getIdentForLevel(level) + "<!-- " + comment + " -->");
        }
    }

    public void writeString(String line) throws java.io.IOException {
        // This is raw output with no indent or escaping.
        writeLn(line);
    }

    public void close() throws java.io.IOException {
        writer.flush();
        // Closing the BufferedWriter also closes the wrapped writer.
        writer.close();
    }

    public void forceClose() {
        try {
            this.close();
        } catch (Throwable e) {
            try {
                // If flush fails, the writer is still closed so the file is released. All errors
                // are swallowed.
                writer.close();
            } catch (Throwable e1) {
                ;
            }
        }
    }

    /**
     * 
     * <br>
     * <code>private String getAttributesLine(Dictionary attributes)</code><br>
     * 
     * @param attributes
     */
    private String getAttributesLine(Dictionary attributes) {
        StringBuffer line = new StringBuffer();
        if (attributes != null) {
            // Attribute order follows the dictionary's enumeration, which is unspecified for a
            // Hashtable.
            Enumeration keys = attributes.keys();

            while (keys.hasMoreElements()) {
                Object attrName = keys.nextElement();
                line.append(" ").append(attrName).append("=\"");
                String value = String.valueOf(attributes.get(attrName));
                value = StringCtrl.replace(StringCtrl.replace(value, "&", "&#38;"), "<", "&#60;");
                line.append(StringCtrl.replace(value, "\"", "&#34;")).append("\"");
            }
        }
        return line.toString();
    }

    /**
     * This returns the smallest integer not used by an open element. Since only open elements are
     * stored, ids are reused after endElement and the loop runs at most depth + 1 times.
     */
    private Object getNewId() {
        int i = 0;
        Object key;

        while (true) {
            key = new Integer(i);
            if (!elements.containsKey(key)) {
                return key;
            }
            i++;
        }
    }

    private int getLevel(Object elementId) {
        if (elementId == null) {
            return 0;
        }
        LocalXMLElement element = (LocalXMLElement) elements.get(elementId);
        if (element == null) {
            return 0;
        }

        return element.level;
    }

    private int getNextLevel(Object elementId) {
        if (elementId != null) {
            // Top-level elements are at level 0 and each child is one deeper.
            return getLevel(elementId) + 1;
        }
        else {
            return 0;
        }
    }

    private String getIdentForLevel(int level) {
        if (useCompactMode) {
            return "";
        }

        // The capacity assumes two chars per level; longer indent strings just grow the buffer.
        StringBuffer indents = new StringBuffer(level * 2);
        for (int i = 0; i < level; i++) {
            indents.append(identChars);
        }
        return indents.toString();
    }

    /**
     * Remplace les caracteres non ASCII et ceux de escapeChars par leur
     * reference numerique (&#code;).
     * 
     * @param chaine
     *            chaîne à traiter. Si chaine == null renvoie null.
     * @return la chaîne dont les caractères spéciaux sont remplacés.
     */
    private String escapeSpecChars(String chaine) {
        if (chaine == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < chaine.length(); i++) {
            int c = chaine.codePointAt(i);
            // Every char above 127 is always escaped when escaping is on; escapeChars only adds
            // ASCII chars, e.g. 'é' becomes "&#233;".
            boolean mustEscape = c > 127;
            if (mustEscape == false) {
                // Sinon, je vérifie une liste de caractères au cas par cas
                if (escapeChars != null) {
                    mustEscape = escapeChars.indexOf(c) >= 0;
                }
            }
            if (mustEscape) {
                // This writes the decimal code point, e.g. '<' gives "&#60;"; a character outside
                // the basic plane takes its two UTF-16 units in one reference.
                sb.append("&#").append(Integer.toString(c)).append(';');
                i += Character.charCount(c) - 1;
            }
            else {
                sb.append(chaine.charAt(i));
            }
        }

        return sb.toString();
    }

    // Classes utilitaires
    private class LocalXMLElement {

        public String name;
        public Object id;
        public Object parentId;
        public int level;
    }

    /**
     * These are already-escaped references. They pass through escapeSpecChars unchanged only while
     * '&' and '#' are not in the characters to escape.
     */
    public static class SpecChars {
        public static final String nbsp = "&#xA0;"; // &nbsp;
        public static final String euro = "&#x20AC;";
        public static final String br = "&#x2028;"; // <br>
        public static final String amp = "&#x26;"; // &
        public static final String lt = "&#x3C;"; // <
        public static final String gt = "&#x3E;"; // >
        public static final String quot = "&#x22;"; // "
        public static final String backslash = "&#x2216;"; // \

        public static final String[] chars = { "\ufffd", "\ufffd", "\ufffd", "\ufffd", "\ufffd", "\ufffd",
                "\ufffd", "\ufffd", "\ufffd", "\ufffd", "\ufffd", "\ufffd", "\ufffd", "\ufffd", "\ufffd",
                "\ufffd", "\ufffd", "\ufffd", "\ufffd", "\ufffd", "\ufffd", "\ufffd", "\ufffd", "\ufffd",
                "\ufffd", "\ufffd" };

        /**
         * This has the same number of entries as chars, 26.
         */
        public static final String[] codes = { "&#xC0;", "&#xE0;", "&#xC1;", "&#xE1;", "&#xC2;",
                "&#xE2;", "&#xC7;", "&#xE7;", "&#xC8;", "&#xE8;", "&#xC9;", "&#xE9;", "&#xCA;",
                "&#xEA;", "&#xCE;", "&#xEE;", "&#xCF;", "&#xEF;", "&#xD4;", "&#xF4;", "&#xD9;",
                "&#xF9;", "&#xDB;", "&#xFB;", "&#xDC;", "&#xFC;" };
    }
}
