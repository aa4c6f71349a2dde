package com.tencent.qqlivetv.model.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Items of the player menu's definition row: one cell per definition key, showing the display
 * name from the definition map, or the key itself when the map has no name for it.
 */
public class DefinitionAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<String> definitionList;
    private Map<String, String> definitionMap;

    public DefinitionAdapter(Context context) {
        this.context = context;
    }

    public void setDefinitionList(ArrayList<String> definitionList) {
        this.definitionList = definitionList;
    }

    public ArrayList<String> getDefinitionList() {
        return definitionList;
    }

    public void setDefinitionMap(Map<String, String> definitionMap) {
        this.definitionMap = definitionMap;
    }

    @Override
    public int getCount() {
        return definitionList == null ? 0 : definitionList.size();
    }

    @Override
    public Object getItem(int position) {
        return definitionList == null ? null : definitionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TVCompatTextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0F);
            textView.setPadding(40, 20, 40, 20);
            textView.setBackgroundResource(R.drawable.sel_player_definition_select);
            textView.setFocusable(false);
        }
        String definition = (String) getItem(position);
        String name = definitionMap != null ? definitionMap.get(definition) : null;
        textView.setText(TextUtils.isEmpty(name) ? definition : name);
        return textView;
    }
}
