// Stand-in for the platform's JSON library: a small working replacement.
package com.zalberio.midev.json;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONObject;

/**
 * Builds JSON responses.
 */
public final class JSONUtilities {

    private JSONUtilities() {
    }

    /**
     * @return a response with that status and the body {@code {"message": message}}
     */
    public static Response createJsonResponse(Response.Status status, String message) {
        String body = new JSONObject().put("message", String.valueOf(message)).toString();
        return Response.status(status).entity(body).type(MediaType.APPLICATION_JSON_TYPE).build();
    }
}
