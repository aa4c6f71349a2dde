/*
 * Holds one dynamically typed value in the JCE wire format: an integer valueType plus one slot
 * each for a long, a double, a string, a boolean, a string-keyed map of Values and a list of
 * Values, so maps and lists can nest Values recursively. writeTo emits the fields under tags 0 to
 * 7, and readFrom reads them back from the same tags, using the static sample containers to learn
 * the map and list element types. equals compares all eight fields, and the display methods print
 * them in tag order.
 */
package com.tencent.qqlive.core.model.jce.base_struct;

import android.support.annotation.Nullable;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Value extends JceStruct implements Cloneable {

    static int cache_valueType;
    /**
     * Sample containers handed to the stream on read so it knows the key and element types for
     * tags 5 and 6; they are built once in the static block and shared by every instance.
     */
    static Map<String, Value> cache_objVal;
    static ArrayList<Value> cache_arrVal;
    private static final long   serialVersionUID         = 0;
    public               int    valueType                = 0;
    public               long   intVal                   = 0;
    public               double floatVal                 = 0.0;
    /**
     * A null here makes writeTo leave tag 3 out.
     */
    @Nullable
    public               String strVal                   = "";
    public               boolean boolVal                 = true;
    /**
     * Null by default, so a fresh Value writes no tag 5 until a map is set.
     */
    @Nullable
    public               Map<String, Value> objVal       = null;
    /**
     * Null by default, so a fresh Value writes no tag 6 until a list is set.
     */
    @Nullable
    public               ArrayList<Value> arrVal         = null;
    public               boolean client_reserved         = true;

    static {
        cache_valueType = 0;

        // Each sample holds one default Value, which shows the stream that the elements are
        // Values; only the types of the entries matter, not their contents.
        cache_objVal = new HashMap<String, Value>();
        Value objValue = new Value();
        String key = "";
        cache_objVal.put(key, objValue);
        cache_arrVal = new ArrayList<Value>();
        Value arrValue = new Value();
        cache_arrVal.add(arrValue);
    }

    public Value() {

    }

    /**
     * Stores every argument as given, including nulls and the same map and list references,
     * without copying them.
     */
    public Value(int valueType, long intVal, double floatVal, String strVal, boolean boolVal, Map<String, Value> objVal, ArrayList<Value> arrVal, boolean client_reserved) {
        this.valueType = valueType;
        this.intVal = intVal;
        this.floatVal = floatVal;
        this.strVal = strVal;
        this.boolVal = boolVal;
        this.objVal = objVal;
        this.arrVal = arrVal;
        this.client_reserved = client_reserved;
    }

    public String className() {
        return "base_struct.Value";
    }

    public String fullClassName() {
        return "com.tencent.qqlive.core.model.jce.base_struct.Value";
    }

    public int getValueType() {
        return this.valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public long getIntVal() {
        return this.intVal;
    }

    public void setIntVal(long intVal) {
        this.intVal = intVal;
    }

    public double getFloatVal() {
        return this.floatVal;
    }

    public void setFloatVal(double floatVal) {
        this.floatVal = floatVal;
    }

    public String getStrVal() {
        return this.strVal;
    }

    public void setStrVal(String strVal) {
        this.strVal = strVal;
    }

    public boolean getBoolVal() {
        return this.boolVal;
    }

    public void setBoolVal(boolean boolVal) {
        this.boolVal = boolVal;
    }

    public Map<String, Value> getObjVal() {
        return this.objVal;
    }

    public void setObjVal(Map<String, Value> objVal) {
        this.objVal = objVal;
    }

    public ArrayList<Value> getArrVal() {
        return this.arrVal;
    }

    public void setArrVal(ArrayList<Value> arrVal) {
        this.arrVal = arrVal;
    }

    public boolean getClient_reserved() {
        return this.client_reserved;
    }

    public void setClient_reserved(boolean client_reserved) {
        this.client_reserved = client_reserved;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else {
            // The cast assumes other is a Value, and each field, including the nested map and
            // list, is compared through JceUtil.equals.
            Value value = (Value)other;
            return JceUtil.equals(this.valueType, value.valueType) && JceUtil.equals(this.intVal, value.intVal) && JceUtil.equals(this.floatVal, value.floatVal) && JceUtil.equals(this.strVal, value.strVal) && JceUtil.equals(this.boolVal, value.boolVal) && JceUtil.equals(this.objVal, value.objVal) && JceUtil.equals(this.arrVal, value.arrVal) && JceUtil.equals(this.client_reserved, value.client_reserved);
        }
    }

    @Override
    public int hashCode() {
        // Each call prints a stack trace and returns 0, so all Values get the same hash code.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object clone() {
        Object copy = null;

        // If super.clone throws CloneNotSupportedException, copy stays null, and with assertions
        // disabled null is returned.
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }

        return copy;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // These tags must match readFrom: 0 valueType, 1 intVal, 2 floatVal, 3 strVal, 4 boolVal,
        // 5 objVal, 6 arrVal, 7 client_reserved.
        stream.write(this.valueType, 0);
        stream.write(this.intVal, 1);
        stream.write(this.floatVal, 2);
        // Null reference fields are skipped rather than written, so a reader finds those tags
        // absent.
        if (this.strVal != null) {
            stream.write(this.strVal, 3);
        }

        stream.write(this.boolVal, 4);
        if (this.objVal != null) {
            stream.write(this.objVal, 5);
        }

        if (this.arrVal != null) {
            stream.write(this.arrVal, 6);
        }

        stream.write(this.client_reserved, 7);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // Only tag 0 is read as required; for the other primitives the current field value is
        // passed as the fallback, so a missing tag 4 leaves boolVal at its default true.
        this.valueType = stream.read(this.valueType, 0, true);
        this.intVal = stream.read(this.intVal, 1, false);
        this.floatVal = stream.read(this.floatVal, 2, false);
        this.strVal = stream.readString(3, false);
        this.boolVal = stream.read(this.boolVal, 4, false);
        // The static samples give the stream the map and list shapes, and the result is cast back
        // to the raw type before it is assigned.
        this.objVal = (Map)stream.read(cache_objVal, 5, false);
        this.arrVal = (ArrayList)stream.read(cache_arrVal, 6, false);
        this.client_reserved = stream.read(this.client_reserved, 7, false);
    }

    @Override
    public void display(StringBuilder builder, int level) {
        // Prints each field labelled with its name, in the same order as the wire tags.
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.valueType, "valueType");
        displayer.display(this.intVal, "intVal");
        displayer.display(this.floatVal, "floatVal");
        displayer.display(this.strVal, "strVal");
        displayer.display(this.boolVal, "boolVal");
        displayer.display(this.objVal, "objVal");
        displayer.display(this.arrVal, "arrVal");
        displayer.display(this.client_reserved, "client_reserved");
    }

    @Override
    public void displaySimple(StringBuilder builder, int level) {
        // Same field order as display, but without labels.
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.displaySimple(this.valueType, true);
        displayer.displaySimple(this.intVal, true);
        displayer.displaySimple(this.floatVal, true);
        displayer.displaySimple(this.strVal, true);
        displayer.displaySimple(this.boolVal, true);
        displayer.displaySimple(this.objVal, true);
        displayer.displaySimple(this.arrVal, true);
        displayer.displaySimple(this.client_reserved, false);
    }
}
