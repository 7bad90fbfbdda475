/*
 * Holds one flow target (flow, page, fragment and element ids, an optional position and margin
 * filter, and active and done flags) and converts it to and from JSON. getFlowKey joins these ids
 * into a colon-separated identity string.
 */
package app.media;

import model.ElementPosition;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowElement {
    public String flowId;
    public String clientPageId;
    public String clientFragmentId;
    public String clientElementId;
    public ElementPosition position;
    public JSONArray marginFilter;
    public boolean active = false;
    public boolean done = false;

    public FlowElement(String flowId, String clientPageId, String clientFragmentId, String clientElementId, JSONArray marginFilter, ElementPosition position) {
        this.flowId = flowId;
        this.clientPageId = clientPageId;
        this.clientFragmentId = clientFragmentId;
        this.clientElementId = clientElementId;
        this.marginFilter = marginFilter;
        this.position = position;
    }

    /**
     * getString and getBoolean throw on a missing key, and the catch only logs, so fields after
     * the failing one keep their defaults (null, active false). position is never read here and
     * stays null.
     */
    public FlowElement(JSONObject obj) {
        try {
            this.flowId = obj.getString("flowId");
            this.clientPageId = obj.getString("clientPageId");
            this.clientFragmentId = obj.getString("clientFragmentId");
            this.clientElementId = obj.getString("clientElementId");
            this.active = obj.getBoolean("isActiveFlow");
            if (obj.has("marginFilter")){
                this.marginFilter = obj.getJSONArray("marginFilter");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isActive(){
        return active;
    }

    public boolean isDone(){
        return done;
    }

    /**
     * Example: ids f1, p1, fr1, e1 with no valid position give "f1:p1:fr1:e1"; a valid position
     * with container c, item i and index 3 gives "f1:p1:fr1:c:i:3", leaving out the element id.
     */
    public String getFlowKey() {
        if(!ElementPosition.isValid(this.position)) {
            return this.flowId + ":" + this.clientPageId + ":" + this.clientFragmentId + ":" + this.clientElementId;
        }
        return this.flowId + ":" + this.clientPageId + ":" + this.clientFragmentId + ":" + this.position.containerId + ":" + this.position.itemId + ":" + this.position.index;
    }

    public void setActive(boolean isActive) {
        this.active = isActive;
    }

    public void setDone(boolean isDone) {
        this.done = isDone;
    }

    /**
     * Writes the same keys the JSON constructor reads, so active survives a round trip while done
     * and position do not. With org.json, putting a null marginFilter removes that key.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
                try {
            obj.put("flowId", this.flowId);
            obj.put("clientPageId", this.clientPageId);
            obj.put("clientFragmentId", this.clientFragmentId);
            obj.put("clientElementId", this.clientElementId);
            obj.put("isActiveFlow", this.active);
            obj.put("marginFilter", this.marginFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
};
