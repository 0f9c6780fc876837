/*
 * Sends one HTTP request with string parameters encoded as form fields and turns the response body
 * into a JSONObject. request always returns an object: either the parsed reply, or a built one
 * with success "0" and a message when there is no network, no response or a body that is not valid
 * JSON. The connection, buffers and result are fields overwritten on every call, so one instance
 * should not run two requests at the same time. Before each networked request it reads the
 * bypass_callhome flag that CallHomeTask sets, then writes it back as "NO".
 */
package com.ixvavik.airqualityalarmeurope;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpParser
{

    private Context context;
    /**
     * Used both to URL-encode parameter values and as the Accept-Charset header. The response
     * itself is read with the platform's default charset.
     */
    String encoding = "UTF-8";
    HttpURLConnection connection;
    DataOutputStream outputStream;
    StringBuilder responseBuilder;
    StringBuilder paramsBuilder;
    URL url;
    /**
     * Holds the last POST body. GET requests leave it unchanged.
     */
    String requestBody;
    JSONObject json = null;

    // Constructor
    public JsonHttpParser() {

        requestBody = "";
    }

    /**
     * method is matched exactly against "POST" and "GET". Any other value opens no connection, so
     * responseBuilder stays null and the result is the success "0" object.
     */
    public JSONObject request(final Context context, final String url_address, String method, HashMap<String, String> params) {

        Log.v("JSON Parser", "Arrancando :" + url_address);

        this.context = context;
        // nada de una peticion anterior de esta instancia pasa a esta
        connection = null;
        responseBuilder = null;
        json = null;

        // With no network the method returns before it touches preferences or opens a connection,
        // so the bypass flag keeps its value in that case.
        if (!PreferenceUtils.isNetworkAvailable(this.context)) {

            try {
                json = new JSONObject();

                json.put("success", "0");
                json.put("message", "No hay red");

                return json;

            } catch (JSONException e) {
                Log.e("JSON Parser", "Error: "+"No hay red"+ e.toString());

            }

        }

                EncryptedPreferences pref = new EncryptedPreferences(context, "preferencias", "PLACEHOLDER_SECRET_KEY", true);

                String bypass_callhome = pref.getValue("bypass_callhome");

                // A missing flag counts as "NO". For example, "OK" stored by
                // CallHomeTask.onPreExecute makes bypassok true.
                if (PreferenceUtils.isEmpty(bypass_callhome)) {
                    bypass_callhome = "NO";
                }

                // After this comparison the flag is written back as "NO", so only the first
                // networked request after CallHomeTask sets the flag sees "OK".
                boolean bypassok = false;
                if (bypass_callhome.equals("OK")) {
                    bypassok = true;
                }

                // Reseteo el bypass
                pref.putValue("bypass_callhome", "NO");

            // Parametros de la peticion en formato clave=valor separados por &
            paramsBuilder = new StringBuilder();
            // The counter only decides whether to prepend "&". HashMap iteration order sets the
            // order of the pairs, so {a=1, b=x y} may become "b=x+y&a=1".
            int i = 0;
            for (String key : params.keySet()) {
                try {
                    if (i != 0) {
                        paramsBuilder.append("&");
                    }

                    // Keys are appended unencoded. Values must be non-null, because
                    // URLEncoder.encode throws NullPointerException on null and this catch does
                    // not cover that.
                    paramsBuilder.append(key).append("=")
                            .append(URLEncoder.encode(params.get(key), encoding));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                i++;
            }

            // The body is written after connect(). The 10-second read timeout is set only on the
            // POST branch.
            if (method.equals("POST")) {
                try {
                    url = new URL(url_address);

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Accept-Charset", encoding);
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(25000);
                    connection.connect();
                    requestBody = paramsBuilder.toString();

                    outputStream = new DataOutputStream(connection.getOutputStream());
                    outputStream.writeBytes(requestBody);
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if(method.equals("GET")){
                // request method is GET

                    String getUrl = url_address;
                    // For GET the same encoded pairs become the query string. An empty map leaves
                    // the URL unchanged.
                    if (paramsBuilder.length() != 0) {
                        getUrl += "?" + paramsBuilder.toString();
                    }

                    try{
                        url = new URL(getUrl);

                        connection = (HttpURLConnection) url.openConnection();
                        connection.setDoOutput(false);
                        connection.setRequestMethod("GET");
                        connection.setRequestProperty("Accept-Charset", encoding);
                        connection.setConnectTimeout(25000);
                        connection.connect();

                    }catch(IOException e){
                        Log.e("JSON Parser 150", "Error: "+"Problems con la conexion");
                        e.printStackTrace();

                    }

            }

            // connection stays null only when building the URL or opening the connection failed.
            if (connection != null) {
                try {

                    // getInputStream throws IOException for HTTP error statuses. That leaves
                    // responseBuilder null and leads to the success "0" object below.
                    BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    responseBuilder = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a multi-line JSON body is joined without
                    // separators, which JSON parsing tolerates.
                    while ((line = reader.readLine()) != null) {
                        responseBuilder.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                connection.disconnect();
            }

            try {
                if (responseBuilder != null) {
                    json = new JSONObject(responseBuilder.toString());
                }
            } catch (JSONException e) {

                Log.e("JSON Parser", "Error parsing data " + e.toString());

            }

            // A null responseBuilder means nothing was read at all. This case returns before the
            // parse-failure check below.
            if (responseBuilder == null) {
                try {
                    json = new JSONObject();
                    // no ha llegado respuesta
                    json.put("success", "0");
                    json.put("message", "el JSON esta vacio -a mano desde el JSONParserNEW-");

                    return json;

                } catch (JSONException e) {
                    // put con claves fijas no falla
                }
            }

            // A null json with a body present means the body was not valid JSON, for example an
            // HTML error page.
            if (json == null) {
                try {
                        json = new JSONObject();
                        // ha dado error el el response data
                        json.put("success", "0");
                        json.put("message", "el JSON esta vacio -a mano desde el JSONParserNEW-");

                    return json;

                } catch (JSONException e) {
                    // put con claves fijas no falla
                }

            }

        // Reached only with the parsed reply.
        return json;
    }

}
