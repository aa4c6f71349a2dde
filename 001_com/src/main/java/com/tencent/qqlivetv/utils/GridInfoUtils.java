/*
 * Static accessors that pull the view, film-list grid, background, report data and first sub-grid
 * items out of a GridInfo, returning null instead of throwing when a level is missing. When a
 * one-refresh grid view is present, it takes priority over the plain grid view for both the view
 * and the report. getFilmListGrid decodes the grid from the view's raw bytes on first use and
 * caches the result on the view, and getBackground builds on it.
 */
package com.tencent.qqlivetv.utils;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListBackgroundInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListGrid;
import com.qq.taf.jce.JceStruct;

import app.detail2.ListUtils;

import db.convertor.JceCommonConvertor;

import java.util.ArrayList;

public class GridInfoUtils {

    /**
     * 获取GridInfo中的具体View信息
     *
     * @return View
     */
    public static View getView(GridInfo item){
        if(item == null){
            return null;
        }

        //支持单区刷新的view
        if(item.specOneRefreshGridView != null && null != item.specOneRefreshGridView.viewInfo){
            return item.specOneRefreshGridView.viewInfo.view;
        }

        //在区结构下返回View
        if (null == item.specGridView) {
            return null;
        }

        return item.specGridView.view;
    }

    /**
     * 获取GridInfo中的具体view的数据对象FilmListGrid
     *
     * @return FilmListGrid
     */
    public static FilmListGrid getFilmListGrid(GridInfo item) {
        View view = getView(item);
        //view不存在
        if(view == null){
            return null;
        }

        // mData acts as a cache: once it holds a FilmListGrid, later calls skip decoding.
        JceStruct obj = view.mData;
        //尝试返回FilmListGrid对象
        if(obj instanceof FilmListGrid){
            return (FilmListGrid)obj;
        }

        // Decodes viewData with JceCommonConvertor and stores the result on the view only when
        // decoding gives a non-null grid, so a failed decode is tried again on the next call.
        if(view.viewData != null) {
            JceCommonConvertor<FilmListGrid> convertor = new JceCommonConvertor<>(FilmListGrid.class);
            FilmListGrid gridItem = convertor.fromBytes(view.viewData);
            if (null != gridItem) {
                view.mData = gridItem;
            }
            return  gridItem;
        }

        //view无数据对象
        return (FilmListGrid)obj;
    }



    /**
     * 获取GridInfo中对应的背景信息
     *
     * @return BackgroundInfo
     */
    public static FilmListBackgroundInfo getBackground(GridInfo item) {
        FilmListGrid info = getFilmListGrid(item);

        // Returns a fresh empty FilmListBackgroundInfo when no grid is found; otherwise it returns
        // the grid's background field as it is.
        if (info == null) {
            return  new FilmListBackgroundInfo();
        }

        return info.background;
    }

    /**
     * 获取GridInfo中的Report
     *
     * @return Report信息
     */
    public static DTReportInfo getReportInfo(GridInfo item){
        if(item == null){
            return null;
        }

        //尝试返回单区刷新部分的上报数据
        if(item.specOneRefreshGridView != null && item.specOneRefreshGridView.report != null){
            return item.specOneRefreshGridView.report.dtReportInfo;
        }

        //在区结构下返回数据
        if(item.specGridView != null){
            return item.specGridView.dtReportInfo;
        }

        //默认返回空
        return null;
    }


    /**
     * 获取第一个子分区中的items
     *
     * @return items
     */
    public static ArrayList<ItemInfo> getSubGridItems(GridInfo item){

        if(item == null){
            return null;
        }

        //从第一个subGrid中获取items
        if(!ListUtils.isEmpty(item.subGrids)){
            GridInfo subGridInfo = item.subGrids.get(0);
            if(subGridInfo != null && !ListUtils.isEmpty(subGridInfo.items)){
                return subGridInfo.items;
            }
        }

        return null;
    }

    /**
     * 获取第一个子分区中的oneRefreshItems
     */
    public static ArrayList<OneRefreshItemInfo> getSubGridOneRefreshItems(GridInfo item){
        if(item == null){
            return null;
        }

        // Same rule as getSubGridItems, applied to the first sub-grid's oneRefreshItems.
        if(!ListUtils.isEmpty(item.subGrids)){
            GridInfo subGridInfo = item.subGrids.get(0);
            if (subGridInfo != null && !ListUtils.isEmpty(subGridInfo.oneRefreshItems)){
                return subGridInfo.oneRefreshItems;
            }
        }

        return null;
    }

}
