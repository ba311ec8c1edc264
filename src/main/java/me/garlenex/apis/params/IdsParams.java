/*
 * Wraps a list of id strings and sends it as a single field, "data", holding Gson's JSON array
 * form, for example ["3","9"].
 */
package me.garlenex.apis.params;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdsParams {

    /**
     * The constructor replaces this empty list with the caller's list itself, so later changes to
     * that list show up in buildParams.
     */
    private  List<String> ids = new ArrayList<>();

    public IdsParams(List<String> ids) {
        this.setIds(ids);
    }

    public List<String> getIds() {
        return ids;
    }

    private void setIds(List<String> ids) {
        this.ids = ids;
    }

    public Map<String, String> buildParams() {
        Gson gson =  new Gson();
        Map<String, String> map = new HashMap<>();
        map.put("data",gson.toJson(ids));
        return map;
    }
}
