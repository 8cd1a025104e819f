// Stand-in for the Facebook SDK 3.x (a sign-in service that can't be reached here).
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    JSONObject getInnerJSONObject();

    Object getProperty(String propertyName);

    /** A graph object over a JSON object; it serves as a GraphUser too. */
    class Impl implements GraphUser {
        private final JSONObject json;

        public Impl(JSONObject json) {
            this.json = json;
        }

        public JSONObject getInnerJSONObject() {
            return json;
        }

        public Object getProperty(String propertyName) {
            return json.opt(propertyName);
        }

        public String getId() {
            return json.optString("id");
        }

        public String getFirstName() {
            return json.optString("first_name");
        }

        public String getLastName() {
            return json.optString("last_name");
        }
    }
}
