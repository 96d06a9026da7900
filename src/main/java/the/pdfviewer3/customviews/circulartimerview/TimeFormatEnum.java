/*
 * Time units whose canonical string is the constant name, so fromCanonicalForm reverses
 * canonicalForm exactly.
 */
package the.pdfviewer3.customviews.circulartimerview;

public enum TimeFormatEnum {
    MILLIS, SECONDS, MINUTES, HOUR, DAY;

    public String canonicalForm() {
        return name();
    }

    /**
     * Enum.valueOf throws when the name matches no constant exactly.
     */
    public static TimeFormatEnum fromCanonicalForm(String name) {
        return Enum.valueOf(TimeFormatEnum.class, name);
    }
}
