package com.nornera.android.core.exception;

import android.util.Log;

import com.nornera.android.core.Environment;
import com.nornera.android.core.communication.JSONMapping;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorHandlerManager
{
    private static final String logTag = ErrorHandlerManager.class.getSimpleName();

    private final List<ErrorHandler> handlers = new ArrayList<>();

    /**
     * Builds a new instance of {@link ErrorHandlerManager}
     */
    public ErrorHandlerManager()
    {

    }

    /**
     * Adds a new custom error handler.
     */
    public void addErrorHandler(ErrorHandler errorHandler)
    {
        handlers.add(errorHandler);
    }

    /**
     * Handles a JSON response containing an "errors" array in its body. Each of the array items will
     * be forwarded to each of the registered error handlers.
     *
     * @param responseBody The response body parsed as JSON.
     * @return An {@link NorneRaException} containing extra information about the error (if the
     * the error handler provided some) or <b>null</b> if no error could be detected.
     * @throws JSONException
     */
    public NorneRaException responseHandler(JSONObject responseBody) throws JSONException
    {
        NorneRaException extendedException = null;
        // No "errors" key, or an empty array, gives null.
        if (responseBody.has(JSONMapping.Error.KEY_ERRORS))
        {
            JSONArray responseBodyError = responseBody.getJSONArray(JSONMapping.Error.KEY_ERRORS);
            if (Environment.isCommunicationDebug())
            {
                Log.d(logTag, "Response errors: " + responseBodyError);
            }

            if (responseBodyError.length() > 0)
            {
                try
                {
                    // Every entry is decoded in order. The first handler that throws ends the
                    // loop, and that exception is returned with the whole body as extras.
                    for (int i = 0; i < responseBodyError.length(); i++)
                    {
                        decodeErrorMessage(responseBodyError.getString(i));
                    }
                    // When no handler throws, a generic exception naming only the first entry is
                    // returned.
                    extendedException = new NorneRaException("Request error: " + responseBodyError.getString(0));
                }
                catch (NorneRaException ex)
                {
                    extendedException = ex;
                    ex.setExtras(responseBody);
                }
            }
        }

        return extendedException;
    }

    /**
     * Decodes an error message and forwards it to the registered error handlers.
     *
     * @param errorMessage A string with the form <b>error_code#error_message</b>.
     * @throws NorneRaException Any error that might have been found while decoding.
     */
    public void decodeErrorMessage(String errorMessage) throws NorneRaException
    {
        // Keeps the code before the first "#": "ads.timeout#Took too long" gives "ads.timeout",
        // and the tag is "ads". An empty code, as in "#text", makes nextToken() throw
        // NoSuchElementException.
        String message = errorMessage.split("#", 2)[0];
        String serviceTag = new StringTokenizer(message, ".").nextToken();

        for (ErrorHandler errorHandler : handlers)
        {
            // Each matching handler gets the code, in the order they were added.
            if (errorHandler.shouldHandler(serviceTag))
            {
                errorHandler.handle(message);
            }
        }
    }
}
