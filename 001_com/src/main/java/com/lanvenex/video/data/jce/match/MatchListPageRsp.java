/*
 * Response holding an OttHead result and a list of MatchList days, plus three ints named for focus
 * index, day count and play index, at JCE tags 1 to 5. Tags 1 and 2 are required on read, so input
 * missing either fails to decode, and writeTo emits them without the null checks used elsewhere.
 */
package com.lanvenex.video.data.jce.match;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class MatchListPageRsp extends JceStruct
{
    private static final long serialVersionUID = 0L;

    static OttHead cache_result = new OttHead();
    public OttHead result = null;
    static ArrayList<MatchList> cache_vecMatchList = new ArrayList<MatchList>();
    public ArrayList<MatchList> vecMatchList = null;
    public int iFocusIdx = 0;
    public int iDayNum = 0;
    public int iPlayIdx = 0;

    public MatchListPageRsp()
    {
    }

    public MatchListPageRsp(OttHead result, ArrayList<MatchList> vecMatchList, int iFocusIdx, int iDayNum, int iPlayIdx)
    {
        this.result = result;
        this.vecMatchList = vecMatchList;
        this.iFocusIdx = iFocusIdx;
        this.iDayNum = iDayNum;
        this.iPlayIdx = iPlayIdx;
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        this.result = ((OttHead)_is.read(cache_result, 1, true));
        this.vecMatchList = ((ArrayList<MatchList>)_is.read(cache_vecMatchList, 2, true));
        // Each optional int falls back to its current value; a fresh object read from input
        // without tag 4 reports iDayNum as 0.
        this.iFocusIdx = _is.read(this.iFocusIdx, 3, false);
        this.iDayNum = _is.read(this.iDayNum, 4, false);
        this.iPlayIdx = _is.read(this.iPlayIdx, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.result, 1);
        _os.write(this.vecMatchList, 2);
        _os.write(this.iFocusIdx, 3);
        _os.write(this.iDayNum, 4);
        _os.write(this.iPlayIdx, 5);
    }

    /**
     * The template element lets tag 2 decode into MatchList structs; it must be in place before
     * readFrom runs, which class initialisation ensures.
     */
    static
    {
        cache_vecMatchList.add(new MatchList());
    }
}
