/*
 * Holds fixed values for the log stream and crowdsourcing upload settings, plus a factory for a
 * GET request to a fixed empty-JSON resource.
 */
package com.nornera.android.core.communication;

import com.nornera.android.core.communication.util.RestfulMethod;

/**
 * <p/>
 * Quick reference for SDK API endpoints and constants.
 */
public final class APIConstants
{

    /**
     * Only static members are meant to be used; the private constructor blocks instances.
     */
    private APIConstants() {}

    public static final String LOG_CENTRAL_REGION_NAME = "us-east-1";
    public static final String LOG_CENTRAL_STREAM_NAME = "log-central-main-stream";
    /**
     * Credential strings are kept in encrypted form and used as given; nothing in this class
     * decodes them.
     */
    public static final String LOG_CENTRAL_ENCRYPTED_AWS_ACCESS_KEY = "no4Ppf6O1/3dlOufc/ESZ47CfTIcP/Lk0jvVFEseoi1=";
    public static final String LOG_CENTRAL_ENCRYPTED_AWS_SECRET_KEY = "QUiyxL/OJo176fXYUdxEowHbFOGAkDRd9tI1lbqjJu5az+9TdQORWI7DU7VbpcIQ";

    public static final String CROWDSOURCING_ENCRYPTED_AWS_S3_POLICY = "nGX0Wlx1F/fpNfcyn4kCRx9URInfbazfk0SqJznOyoY20k6MNkvcOx2J/vzUY2dte+oRAUNMuW1yRgi0AY80+JZTdpQEgFuxBPafT1bwyTqQOI9vLkA7vQDMh2KOn7hwTpNx3JO1zm0ts59CoaA4Czeqf1a8tUOItcay+ZkGwi4OrWK97lEHJY5Nt/Y8r/pu2fOr6mEnZkOr6ab4b3tFHZHe8KTrRbUdR2dXc3Evf8JuuZamPZNN3pnuS/BBhflg";
    public static final String CROWDSOURCING_ENCRYPTED_AWS_S3_SIGNATURE = "vSzKW1nMwPWd4sjPC4FHO3BxVjJdDkSV4DQ35GkWQ7g=";
    public static final String CROWDSOURCING_ENCRYPTED_AWS_S3_ACCESS_KEY = "G0c3NoPiN+n0ZfbJPL7YBUrgJJp5/JfwPM+qiKGeXHF=";

    /**
     * Builds a new RestfulMethod on every call rather than sharing one instance.
     */
    public static RestfulMethod emptyJsonM()
    {
        return new RestfulMethod(RestfulMethod.GET, "https://s3.amazonaws.com/mobile-api/Extras/empty_json.conf");
    }

}
