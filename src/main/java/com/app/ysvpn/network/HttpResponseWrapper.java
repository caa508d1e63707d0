/*
 * Holds one HTTP result: the raw body, status code and transport success as given, plus the body
 * parsed as a JSON object when that parse succeeds.
 */
package com.app.ysvpn.network;

import org.json.JSONObject;

public class HttpResponseWrapper
{
    private final String HTTPResponse;
    private final boolean HTTPRequestSuccess;
    private final int HTTPCode;

    private JSONObject JSONResponse;
    /**
     * True only when the body parsed as a JSON object, whatever the HTTP code was; when parsing
     * fails, JSONResponse stays null.
     */
    private boolean APIResponseSuccess;

    public HttpResponseWrapper(boolean isSuccess, int HTTPCode, String HTTPResponse)
    {
        this.HTTPCode = HTTPCode;
        this.HTTPResponse = HTTPResponse;
        this.HTTPRequestSuccess = isSuccess;

        try
        {
            JSONResponse = new JSONObject(HTTPResponse);
            APIResponseSuccess = true;
        }
        catch (Exception e)
        {
            APIResponseSuccess = false;
        }
    }

    public String getHTTPResponse()
    {
        return HTTPResponse;
    }

    public int getHTTPCode()
    {
        return HTTPCode;
    }

    public boolean isHTTPRequestSuccess()
    {
        return HTTPRequestSuccess;
    }

    public JSONObject getJSONResponse()
    {
        return JSONResponse;
    }

    public boolean isAPIResponseSuccess()
    {
        return APIResponseSuccess;
    }
}
