/*
 * Mutable namespace, source and type triple that serializes to JSON as ns, src and t. It can
 * absorb another entry that has the same namespace.
 */
package com.tencent.tads.report;

import org.json.JSONObject;

public class ReportSourceInfo {

    private String namespace;

    private String source;

    private String type;

    public String getNamespace() {
        return namespace;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ns", namespace);
            json.put("src", source);
            json.put("t", type);
        } catch (Exception e) {
            // Exceptions are printed, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean merge(ReportSourceInfo source) {
        if (null == source) {
            return false;
        }

        // Merges only when this namespace is non-null and equal to the other one. For example, src
        // "a" plus "b" becomes "a,b" and true is returned; a different namespace returns false and
        // leaves this entry unchanged.
        if (null != namespace && namespace.equals(source.namespace)) {
            this.source += ("," + source.source);
            this.type += ("," + source.type);
            return true;
        }

        return false;
    }

}
