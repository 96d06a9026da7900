/*
 * An API exception subtype whose constructors only pass the message and cause on to the parent.
 */
package com.nornera.android.core.exception;

public class NorneRaUnavailableException
        extends NorneRaAPIException
{
    public NorneRaUnavailableException()
    {
    }

    public NorneRaUnavailableException(String error)
    {
        super(error);
    }

    public NorneRaUnavailableException(String error, Exception e)
    {
        super(error, e);
    }
}
