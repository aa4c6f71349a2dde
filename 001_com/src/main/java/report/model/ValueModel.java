package report.model;

import java.util.ArrayList;
import java.util.Map;

/**
 * One action argument as it comes in JSON: valueType tells which field holds the value
 * (1 int, 2 float, 3 string, 4 bool, 5 object, 6 array).
 */
public class ValueModel {
    public int valueType;
    public long intVal;
    public double floatVal;
    public String strVal;
    public boolean boolVal;
    public Map<String, ValueModel> objVal;
    public ArrayList<ValueModel> arrVal;
}
