/*
 * Groups event types; PremiumPurchased has no fields, so only its type carries meaning.
 */
package the.pdfviewer3.utils;

public class Events {

    public static class PremiumPurchased {

        public PremiumPurchased() {
        }
    }

}
