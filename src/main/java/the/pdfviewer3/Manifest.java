/*
 * Holds the app's custom permission name as a string constant so code can refer to it.
 */
package the.pdfviewer3;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "the.pdfviewer3.permission.C2D_MESSAGE";
    }
}
