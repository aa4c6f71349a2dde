package node;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.datong.DatongReportHelper;

import java.util.Map;

/**
 * Holds one piece of data and the view made for it. The view is made on the first onBindView,
 * with the context of the container given; adding it to a container is left to the caller.
 *
 * @param <Data> the data shown
 * @param <V>    the view made for it
 */
public abstract class NodeHolder<Data, V extends View> {
    private Data data;
    private V nodeView;
    private Map<String, String> reportInfo;

    public abstract V createView(Context context);

    public void onBindView(ViewGroup container) {
        if (nodeView == null) {
            nodeView = createView(container.getContext());
            if (reportInfo != null) {
                DatongReportHelper.setElementParams(nodeView, reportInfo);
            }
        }
    }

    public V getView() {
        return nodeView;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The report params are set on the view now, or when it is made.
     */
    public void setReportInfo(Map<String, String> reportInfo) {
        this.reportInfo = reportInfo;
        if (nodeView != null) {
            DatongReportHelper.setElementParams(nodeView, reportInfo);
        }
    }
}
