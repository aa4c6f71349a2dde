/*
 * Holds one module object of type T, which subclasses forward calls to. In Local or Plugin_Local
 * run mode the constructor creates it by reflection from the subclass's moduleClass(). In any
 * other mode it stays null until setModule supplies one. Every forwarding method checks for null
 * first, so calls made before a module is set do nothing.
 */
package com.lanvenex.icsdk.impl;

import com.lanvenex.icbase.config.ICAgentConfig;
import com.lanvenex.icbase.log.ICLog;

/**
 * BaseModuleProxy
 * module代理类基类，负责操作module实例对象
 */

public abstract class BaseModuleProxy<T> {

    ICAgentConfig.RunModel runModel;
    T module; // 模块对象，其内部对外提供各种方法

    /**
     * BaseModuleProxy
     * @param runModel 运行模式，本地或插件本地模式下直接实例化模块对象，其余情况通过setModule传入
     */
    BaseModuleProxy(ICAgentConfig.RunModel runModel) {
        this.runModel = runModel;
        // The modes are compared by their model field rather than by enum identity.
        if (runModel.model == ICAgentConfig.RunModel.Local.model
                || runModel.model == ICAgentConfig.RunModel.Plugin_Local.model) {
            // moduleClass() runs here, inside the base constructor, before subclass fields are
            // initialised, so implementations must return a constant and not read instance state.
            module = instanceModel(moduleClass());
        }
    }

    /**
     * instanceModel
     * 实例化插件对应的module
     * @param clazz module的class对象
     * @return 插件对象，失败时返回null
     */
    <T> T instanceModel(Class<T> clazz) {
        T obj;
        try {
            // This needs an accessible no-argument constructor; if instantiation fails, the method
            // returns null and the module stays unset.
            obj = clazz.newInstance();
            ICLog.i("BaseModuleProxy", "instanceModel success");
            return obj;
        } catch (InstantiationException e) {
            ICLog.e("BaseModuleProxy", "instanceModel InstantiationException: " + e);
        } catch (IllegalAccessException e) {
            ICLog.e("BaseModuleProxy", "instanceModel IllegalAccessException: " + e);
        }
        return null;
    }

    /**
     * 获取属于该模块管理类的class对象
     * @return class对象
     */
    abstract Class<T> moduleClass();


    /**
     * This replaces any existing module, including one created in the constructor.
     */
    public void setModule(T module) {
        this.module = module;
    }
}
