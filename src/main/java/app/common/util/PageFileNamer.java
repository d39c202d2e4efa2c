/*
 * Converts between page type plus page number and the page file names of a book folder.
 * buildFileName pads the number with zeros after the type's prefix to six characters, and
 * getChapter and getPageNumber read both values back from a name.
 */
package app.common.util;

/**
 * Names of the page files of a PDG book folder: body pages (type 6) are "000001.pdg", the other
 * page types carry a prefix (cov, bok, leg, fow, !, att, bac); an online PDZ book keeps its pages
 * by the rule file InfoRule.dat.
 */
public class PageFileNamer {

    /**
     * The index is the page type: 0 has no prefix, 6 (body) has an empty one, and 9 is "ins"; a
     * body page name is therefore all digits.
     */
    private static final String[] PREFIXES = {null, "cov", "bok", "leg", "fow", "!", "", "att", "bac", "ins"};

    /** The file name of a page; pdz != 0 gives the ".pdz" page of an online book. */
    public static String buildFileName(int pageType, int pageNo, int pdz) {
        String prefix = PREFIXES[pageType];
        String number = String.valueOf(pageNo);
        // Pads until prefix and number fill six characters, e.g. type 1 with page 5 gives "cov005"
        // and type 5 with page 12 gives "!00012"; a longer number is kept whole.
        while (prefix.length() + number.length() < 6) {
            number = "0" + number;
        }
        return prefix + number + (pdz != 0 ? ".pdz" : ".pdg");
    }

    /** 51 for an online book's rule file, 50 for a page file of a PDG folder. */
    public static int getFileType(String fileName) {
        return fileName.equalsIgnoreCase("InfoRule.dat") ? 51 : 50;
    }

    /** The page type (1–9) a page file name tells; 0 when it is no page file. */
    public static int getChapter(String fileName) {
        String name = fileName.toLowerCase();
        for (int type = 1; type < PREFIXES.length; type++) {
            // Type 6 is skipped because its empty prefix matches every name; prefixes are tested
            // in index order on the lower-cased name, so "Cov003.pdg" gives 1.
            if (type != 6 && name.startsWith(PREFIXES[type])) {
                return type;
            }
        }
        // A name starting with a digit is a body page, e.g. "000001.pdg"; "InfoRule.dat" matches
        // no prefix and gives 0.
        return name.length() > 0 && Character.isDigit(name.charAt(0)) ? 6 : 0;
    }

    /** The page number of a page file name; 0 when it has none. */
    public static int getPageNumber(String fileName) {
        int type = getChapter(fileName);
        if (type == 0) {
            return 0;
        }
        // Takes the text between the prefix and the first dot, so "cov005.pdg" gives "005", which
        // is 5; a name with no dot is read to its end.
        String digits = fileName.substring(type == 6 ? 0 : PREFIXES[type].length(), fileName.indexOf('.') < 0 ? fileName.length() : fileName.indexOf('.'));
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
