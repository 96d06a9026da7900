/*
 * Abstract holder of string constants for the terms-of-service page and support email.
 */
package the.pdfviewer3.utils;

public abstract class Constants {
    public static final String TERMS_OF_SERVICE_URL = "https://company.example/terms-of-service/";
    public static final String SUPPORT_EMAIL = "contact@company.example";
}
