/*
 * Implementations handle both outcomes, and onFailure carries only a text, with no exception or
 * status code.
 */
package json;

import org.json.JSONObject;

/**
 * Answer of an {@link api.ApiClient} request: the service's JSON object, or why it failed.
 */
public interface JsonCallback {

    void onSuccess(JSONObject jsonObject);

    void onFailure(String error);
}
