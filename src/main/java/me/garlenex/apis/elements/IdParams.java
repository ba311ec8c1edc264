/*
 * Builds a request map that targets one record by id or asks for all of them; callers set the
 * fields, then call buildParams.
 */
package me.garlenex.apis.elements;

import java.util.HashMap;
import java.util.Map;

public class IdParams {
    private int id;
    private boolean all;
    public Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        // Only a positive id is sent, so the default 0 leaves out "id". The "all" key is added as
        // "1" only when true and is never sent as "0".
        if (getId() > 0) {
            map.put("id", String.valueOf(getId()));
        }
        if (getAll()){
            map.put("all","1");
        }
        return map;
    }

    public boolean getAll(){return all;}
    public void setAll(boolean all){
        this.all = all;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
