/*
 * Applies a map of properties to a target object by calling its HippyControllerProps-annotated
 * setter methods, found by reflection. updateProps looks up the setter table for the target's
 * class in the static propCache and builds it through collectProps on a miss. Each key then goes
 * through applyProp, which either calls invokeSetter or, for a nested "style" map, recurses into
 * updateProps on the same target. collectPropsInto fills ancestors first, so a class's own method
 * replaces a parent entry that has the same annotation name.
 */
package evvivo.dom.cache;

import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.dom.node.StyleNode;
import com.tencent.mtt.hippy.utils.ArgumentUtils;
import com.tencent.mtt.hippy.utils.LogUtils;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ControllerUpdateManager<T>
{
  /**
   * Maps each class to its full setter table, own and inherited, keyed by annotation name; it is
   * shared by every instance.
   */
  static Map<Class, Map<String, ControllerPropInfo>> propCache = new HashMap();
  
  private void applyProp(T target, HippyMap props, Map<String, ControllerPropInfo> propInfos, String key)
  {
    ControllerPropInfo propInfo = propInfos.get(key);
    // Keys without a setter are ignored unless the key is "style" and holds a HippyMap. For
    // example, with setters named width and height, {width: 10, style: {height: 5}} calls the
    // width setter, then the height setter from the nested map.
    if (propInfo != null) {
      invokeSetter(target, props, key, propInfo);
    } else if (((props.get(key) instanceof HippyMap)) && (key.equals("style"))) {
      updateProps(target, (HippyMap)props.get(key));
    }
  }
  
  private Map<String, ControllerPropInfo> collectProps(Class<?> cls)
  {
    HashMap<String, ControllerPropInfo> result = new HashMap();
    collectPropsInto(cls, result);
    return result;
  }
  
  // 先收集父类（直到 StyleNode）的属性，再收集本类的，结果按类缓存
  private void collectPropsInto(Class<?> cls, Map<String, ControllerPropInfo> propInfos)
  {
    // Recursion stops only at StyleNode, so cls must be StyleNode or one of its subclasses.
    // Ancestors are collected before the class's own methods so that its entries overwrite
    // same-named parent entries.
    if (cls != StyleNode.class) {
      collectPropsInto(cls.getSuperclass(), propInfos);
    }
    Map<String, ControllerPropInfo> cached = propCache.get(cls);
    if (cached == null)
    {
      Method[] methods = cls.getDeclaredMethods();
      int count = methods.length;
      int i = 0;
      while (i < count)
      {
        Method method = methods[i];
        HippyControllerProps annotation = method.getAnnotation(HippyControllerProps.class);
        if (annotation != null)
        {
          String name = annotation.name();
          ControllerPropInfo propInfo = new ControllerPropInfo();
          propInfo.defaultNumber = annotation.defaultNumber();
          propInfo.defaultType = annotation.defaultType();
          propInfo.defaultString = annotation.defaultString();
          propInfo.defaultBoolean = annotation.defaultBoolean();
          propInfo.method = method;
          propInfo.paramTypes = method.getGenericParameterTypes();
          propInfos.put(name, propInfo);
        }
        i += 1;
      }
      // The stored copy already includes every inherited entry, so a later lookup of this class
      // alone yields the whole table.
      propCache.put(cls, new HashMap(propInfos));
    }
    else
    {
      // A cached ancestor table already holds that ancestor's own ancestors; merging them again
      // only rewrites the same keys.
      propInfos.putAll(cached);
    }
  }
  
  private void invokeSetter(T target, HippyMap props, String key, ControllerPropInfo propInfo)
  {
    try
    {
      // Keys come from props.keySet(), so this branch runs when a present key maps to null.
      if (props.get(key) == null)
      {
        // 未传值时按注解声明的默认值调用
        switch (propInfo.defaultType)
        {
        case "boolean": 
          ReflectMonitor.invoke(propInfo.method, target, new Object[] { Boolean.valueOf(propInfo.defaultBoolean) });
          break;
        case "number": 
          // Number defaults are kept as double and converted by ArgumentUtils.parseArgument
          // against the setter's first generic parameter type.
          ReflectMonitor.invoke(propInfo.method, target, new Object[] { ArgumentUtils.parseArgument(propInfo.paramTypes[0], Double.valueOf(propInfo.defaultNumber)) });
          break;
        case "string": 
          ReflectMonitor.invoke(propInfo.method, target, new Object[] { propInfo.defaultString });
          break;
        default: 
          // Any other defaultType passes a single null argument.
          ReflectMonitor.invoke(propInfo.method, target, new Object[] { null });
          break;
        }
      }
      else
      {
        ReflectMonitor.invoke(propInfo.method, target, new Object[] { ArgumentUtils.parseArgument(propInfo.paramTypes[0], props, key) });
      }
    }
    catch (Throwable e)
    {
      // A reflective or conversion failure is logged and swallowed, so updateProps goes on with
      // the remaining keys.
      LogUtils.e("ControllerUpdateManager", e.getMessage(), e);
    }
  }
  
  public void updateProps(T target, HippyMap props)
  {
    // A null props map is a no-op.
    if (props == null) {
      return;
    }
    Class<?> cls = target.getClass();
    Map<String, ControllerPropInfo> propInfos = propCache.get(cls);
    if (propInfos == null) {
      propInfos = collectProps(cls);
    }
    for (String key : props.keySet()) {
      applyProp(target, props, propInfos, key);
    }
  }
  
  /**
   * One annotated setter: the method, its generic parameter types and the defaults copied from the
   * annotation.
   */
  public static class ControllerPropInfo
  {
    Method method;
    String defaultType;
    String defaultString;
    double defaultNumber;
    boolean defaultBoolean;
    Type[] paramTypes;
  }
}
