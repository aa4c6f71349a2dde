/*
 * Lays out a grid of adapter-supplied cell views inside a frame, placing each by top and left
 * margins and drawing grid lines as thin coloured child views. Table size, first column width,
 * line stroke, colour and outline flag come from XML attributes read once in the constructor.
 * setAdapter triggers a full rebuild that removes every child, fills the grid column by column and
 * records the cells in that order. Without outlineShow only inner lines are drawn; with it the
 * left, top, bottom and right edges are added too.
 */
package com.tencent.qqlivetv.model.sports;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;

import java.util.ArrayList;

public class TableGridLayout extends TVCompatFrameLayout {
    /**
     * Supplies the counts and cell views; the grid is built only when it is passed through
     * setAdapter.
     */
    protected TableAdapter adapter;

    private int lineColor = Color.GRAY;
    private int lineStroke = 1;
    /**
     * Pixel sizes; the defaults of 800 x 200 hold when the attributes are absent.
     */
    private int tableWidth = 800;
    private int tableHeight= 200;
    /**
     * Zero means every column shares the width equally.
     */
    private int firstColumnWidth =0;
    /**
     * Set by buildTable, true only when a first column width is given and there are at least two
     * columns.
     */
    private boolean hasFirstColumn = false;
    private boolean outlineShow = false;
    /**
     * Cell views in the order they were added: all rows of column 0, then all rows of column 1,
     * and so on.
     */
    private ArrayList<View> cells = new ArrayList<View>();


    public TableGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public TableGridLayout(Context context) {
        this(context, null);
    }

    public TableGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    protected void readAttributes(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TableGridLayout);
        setTableSize(a);
        setTableLine(a);
        // The TypedArray is recycled here, so setTableSize and setTableLine must read everything
        // they need before returning.
        a.recycle();
    }

    public void setTableSize(TypedArray a){
        // Each attribute is read only when present, so an absent one keeps the field default.
        if(a.peekValue(R.styleable.TableGridLayout_tableWidth)!=null)
            tableWidth= a.getLayoutDimension(R.styleable.TableGridLayout_tableWidth,800);
        if(a.peekValue(R.styleable.TableGridLayout_tableHeight)!=null)
            tableHeight= a.getLayoutDimension(R.styleable.TableGridLayout_tableHeight,200);
        if(a.peekValue(R.styleable.TableGridLayout_firstColumnWidth)!=null)
            firstColumnWidth = a.getLayoutDimension(R.styleable.TableGridLayout_firstColumnWidth,0);
    }
    private void setTableLine(TypedArray a){
        if(a.peekValue(R.styleable.TableGridLayout_lineStroke)!=null)
            lineStroke = a.getLayoutDimension(R.styleable.TableGridLayout_lineStroke,1);
        if(a.peekValue(R.styleable.TableGridLayout_lineColor)!=null)
            lineColor = a.getColor(R.styleable.TableGridLayout_lineColor,Color.GRAY);
        if(a.peekValue(R.styleable.TableGridLayout_outlineShow)!=null)
            outlineShow = a.getBoolean(R.styleable.TableGridLayout_outlineShow,false);
    }



    /**
     * Only forgets the recorded cells; the child views stay until removeAllViews.
     */
    public void clearCells(){
        this.cells.clear();
    }
    public void setAdapter(TableAdapter adapter){
        this.adapter = adapter;
        buildTable();
    }
    /**
     * Rebuilding starts from an empty frame, so calling setAdapter again replaces all cells and
     * lines.
     */
    private void buildTable(){
        clearCells();
        this.removeAllViews();

        // Without data, or with zero rows or columns, the frame is left empty.
        if(this.adapter.hasData()){
            int columnCount = this.adapter.getColumnCount();
            int rowCount = this.adapter.getRowCount();
            if(columnCount>0 && rowCount >0){
                int columnWidth = 0;
                int rowHeight = 0;
                if(firstColumnWidth!=0 && columnCount>1){
                    // With a first column, the other columns share what remains. For example,
                    // width 800, first column 200 and 4 columns give (800 - 200) / 3 = 200 each.
                    // Integer division drops any remainder, so 800 / 3 leaves 2 px unused.
                    columnWidth = (tableWidth - firstColumnWidth ) /(columnCount-1);
                    rowHeight = tableHeight/rowCount;
                    hasFirstColumn = true;
                }else{
                    columnWidth = tableWidth/columnCount;
                    rowHeight = tableHeight/rowCount;
                    hasFirstColumn = false;
                }
                int curColumnWidth = 0;
                int curRowHeight = 0;
                for(int ci=0; ci<columnCount;ci++){
                    curRowHeight = 0;
                    // Column 0's left edge is the table border, drawn only with outlineShow. Inner
                    // column lines are always drawn, inset by one stroke at the top and bottom.
                    if(outlineShow || (!outlineShow && ci!=0)) {
                        //show left border of the column
                        FrameLayout.LayoutParams paramsLine = new FrameLayout.LayoutParams(lineStroke, tableHeight - lineStroke*2,
                                Gravity.TOP | Gravity.LEFT);
                        paramsLine.setMargins(curColumnWidth, lineStroke, 0, lineStroke);
                        View line = new View(this.getContext());
                        line.setBackgroundColor(lineColor);
                        this.addView(line, paramsLine);
                    }
                    for(int ri=0; ri<rowCount;ri++){
                        // This row line spans the full table width minus a stroke on each side,
                        // and it is created in every column's pass at the same y.
                        if(outlineShow || (!outlineShow && ri!=0)) {
                            //show top border of the row
                            FrameLayout.LayoutParams paramsLine = new FrameLayout.LayoutParams(tableWidth-lineStroke*2, lineStroke,
                                    Gravity.TOP | Gravity.LEFT);
                            paramsLine.setMargins(lineStroke, curRowHeight, lineStroke, 0);
                            View line = new View(this.getContext());
                            line.setBackgroundColor(lineColor);
                            this.addView(line, paramsLine);
                        }

                        // A cell is one stroke narrower and shorter than its slot and offset by
                        // one stroke, so it sits just right of and below its lines. For example,
                        // with stroke 1 and a 200 px first column, a 200 px second column gets
                        // left margin 201 and width 199.
                        int width = columnWidth - lineStroke;
                        int height = rowHeight - lineStroke;
                        FrameLayout.LayoutParams params = null;
                        if(hasFirstColumn && ci==0){
                            width = firstColumnWidth -lineStroke;
                            params = new FrameLayout.LayoutParams(width,height,Gravity.TOP|Gravity.LEFT);
                        }else{
                            params = new FrameLayout.LayoutParams(width,height,Gravity.TOP|Gravity.LEFT);
                        }
                        params.setMargins(curColumnWidth+lineStroke, curRowHeight+lineStroke, 0,0);
                        // getCellView receives the column index first, then the row.
                        View cell=this.adapter.getCellView(ci, ri, this);
                        this.addView(cell, params);
                        this.cells.add(cell);


                        // curRowHeight is reset at the start of each column, so every column's
                        // rows start again at the top of the table.
                        curRowHeight += rowHeight;
                        // Like the row lines, the bottom border is added once in each column's
                        // pass.
                        if(ri==rowCount-1 && outlineShow){
                            //show far bottom
                            FrameLayout.LayoutParams paramsLine = new FrameLayout.LayoutParams(tableWidth, lineStroke,
                                    Gravity.TOP | Gravity.LEFT);
                            paramsLine.setMargins(0, tableHeight-lineStroke, 0, 0);
                            View line = new View(this.getContext());
                            line.setBackgroundColor(lineColor);
                            this.addView(line, paramsLine);
                        }
                    }
                    // Column 0 advances by firstColumnWidth when a first column is in use; every
                    // other column advances by the shared width.
                    if(hasFirstColumn && ci==0){
                        curColumnWidth += firstColumnWidth;
                    }else{
                        curColumnWidth += columnWidth;
                    }
                    if(ci==columnCount-1 && outlineShow){
                        //show far right
                        FrameLayout.LayoutParams paramsLine = new FrameLayout.LayoutParams(lineStroke, tableHeight,
                                Gravity.TOP | Gravity.LEFT);
                        // The right border hugs the table's right edge and is added after the last
                        // column's cells.
                        paramsLine.setMargins(tableWidth-lineStroke, 0, 0, 0);
                        View line = new View(this.getContext());
                        line.setBackgroundColor(lineColor);
                        this.addView(line, paramsLine);
                    }

                }
            }
        }
    }

}
