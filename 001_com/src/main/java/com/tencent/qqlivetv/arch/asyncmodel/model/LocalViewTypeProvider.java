/*
 * Declares how a model reports its local view type.
 */
package com.tencent.qqlivetv.arch.asyncmodel.model;

public interface LocalViewTypeProvider {

    int getLocalViewType();

}
